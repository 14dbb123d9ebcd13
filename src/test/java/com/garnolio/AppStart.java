/*
 * A Robolectric run of a whole start. It starts AppServer on port 8080 and builds the launcher
 * activity from the manifest's launch intent. It then polls until the splash screen starts another
 * activity, printing each change in the visible text. After that it builds that activity, lets it
 * run for a while and prints its screen. The server is stopped in finally, even when a step
 * throws.
 */
package com.garnolio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host: the server replacement, then the manifest's launcher activity,
 * through the start-up chain to AnimeActivity, printing what each screen shows. Surefire's default
 * run leaves it out; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = AppServer.start(8080);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.garnolio");
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            String shown = "";
            Intent next = null;
            // Up to 1000 rounds of 20 ms each, about 20 seconds. The real sleep lets work on other
            // threads progress, and idleFor runs what the main looper has queued for that much
            // clock time.
            for (int i = 0; i < 1000 && next == null; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
                // The screen is printed only when its texts differ from the last print, so each
                // state appears once.
                if (!screen(splash).equals(shown)) {
                    shown = screen(splash);
                    System.out.println(shown);
                }
                // If nothing is started within the limit, next stays null and building the next
                // activity throws NullPointerException.
                next = shadowOf(splash).getNextStartedActivity();
            }
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // 100 rounds of 20 ms give the main screen about two seconds to load and lay out
            // before its texts are read.
            for (int i = 0; i < 100; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            System.out.println(screen(main));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Returns the simple class name, a colon, then one indented line for each visible non-empty
     * text in view-tree order.
     */
    private static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return activity.getClass().getSimpleName() + ":" + texts;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is hidden or gone skips its whole subtree, so texts inside invisible
        // containers are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
