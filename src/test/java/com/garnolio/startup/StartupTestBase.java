/*
 * Shared steps for the start-up tests: a context, a server field that @After stops, a scripted
 * server on port 8080 whose requests are counted, and bounded waits that pump the main looper.
 * nextDialog and assertOpensAnimeActivity build on waitFor, the first to catch a newly shown error
 * dialog and the second to confirm the chain stored "user_opened_my_app" and started
 * AnimeActivity.
 */
package com.garnolio.startup;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garnolio.R;
import com.garnolio.activities.AnimeActivity;
import com.garnolio.activities.NewSplashScreen;
import com.garnolio.utility.SPManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the start-up tests: a server on the app's port 8080 and bounded waits. */
abstract class StartupTestBase {
    Context context = RuntimeEnvironment.getApplication();
    HttpServer server;
    /**
     * Counts only requests handled by fakeServer; AppServer traffic is not counted.
     */
    AtomicInteger requests = new AtomicInteger();

    @After
    public void stopServer() {
        // Tests that stop the server themselves set the field to null first.
        if (server != null) server.stop(0);
    }

    /** A stand-in server answering each request URI with answer(uri), or 404 when that is null. */
    HttpServer fakeServer(Function<String, String> answer) throws Exception {
        // Port 8080 is the port the app's start-up requests reach, so only one such server can be
        // bound at a time.
        HttpServer fake = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        fake.createContext("/", exchange -> {
            requests.incrementAndGet();
            String body = answer.apply(exchange.getRequestURI().toString());
            // The length is the string's char count, which matches the bytes written only for
            // single-byte text such as the ASCII bodies used here.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length());
            if (body != null) exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        fake.start();
        return fake;
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms sleep give about 10 s; the looper is idled first in each round so
        // posted results are handled before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("start-up chain did not get there in 10 s");
    }

    Dialog nextDialog(Dialog previous) throws InterruptedException {
        // Waits until the latest dialog is a different object from the previous one; passing null
        // accepts any first dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textView_D_Error_Message)).getText().toString();
    }

    void assertOpensAnimeActivity(NewSplashScreen splash) throws InterruptedException {
        waitFor(() -> SPManager.readInt(context, "user_opened_my_app", 0) == 1);
        // Two more seconds of looper time let the delayed start of AnimeActivity happen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AnimeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
