/*
 * Tests for start-up failures: offline start, unparseable or missing server answers, and failed
 * list or app-info loads. They use fakeServer from the base class for scripted answers and
 * AppServer for real data. The first test retries the same splash screen through its error dialog
 * from offline, to garbage, to no server, and then to success. The rest call
 * Worker_InfoAndVideoControl, PhpAppJsonTask and PhpAnimeListUpdateTask directly, with a proxy in
 * place of the splash callback.
 */
package com.garnolio.startup;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import appserver.AppServer;
import com.garnolio.R;
import com.garnolio.activities.NewSplashScreen;
import com.garnolio.apptasks.PhpAnimeListUpdateTask;
import com.garnolio.apptasks.PhpAppJsonTask;
import com.garnolio.helpers.EpisodeReader;
import com.garnolio.helpers.Worker_AnimeList;
import com.garnolio.helpers.Worker_InfoAndVideoControl;
import com.garnolio.interfaces.I_NSS_TaskDone;
import com.garnolio.models.AnimeShow;
import com.garnolio.utility.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupErrorsTest extends StartupTestBase {

    @Test
    public void offlineGarbageAndServerDownShowErrorDialogUntilTryAgainSucceeds() throws Exception {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server = fakeServer(uri -> "garbage, not json");
        NewSplashScreen splash = Robolectric.buildActivity(NewSplashScreen.class).setup().get();
        // null means any first dialog counts.
        Dialog offline = nextDialog(null);
        assertEquals("Not connected to net! Check your connection", message(offline));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        offline.findViewById(R.id.button_D_Error_TryAgain).performClick();
        Dialog garbage = nextDialog(offline);
        assertEquals("Error, check connection", message(garbage));
        // The request counter shows the offline start sent nothing and only the retry reached the
        // server.
        assertEquals(1, requests.get()); // only the retry asked; the offline start sent nothing

        server.stop(0);
        // Set to null so the @After hook does not stop it again.
        server = null;
        garbage.findViewById(R.id.button_D_Error_TryAgain).performClick();
        Dialog down = nextDialog(garbage);
        assertEquals("Error, check connection", message(down));

        // A working server on the same port lets the third retry finish the chain on the same
        // splash.
        server = AppServer.start(8080);
        down.findViewById(R.id.button_D_Error_TryAgain).performClick();
        assertOpensAnimeActivity(splash);
    }

    @Test
    public void malformedAppInfoGivesFalseAndErrorDialogWhoseExitFinishesSplash() throws Exception {
        String malformed = "<html>Internal error</html>";
        // HTML instead of JSON makes the parse report false rather than throw.
        assertFalse(new Worker_InfoAndVideoControl(context).makeInfoAndVideoControl(malformed));
        // "/app_work.json" succeeds with "{}" while every other request gets the HTML, which leads
        // to the "try again" message.
        server = fakeServer(uri -> uri.equals("/app_work.json") ? "{}" : malformed);
        NewSplashScreen splash = Robolectric.buildActivity(NewSplashScreen.class).setup().get();
        Dialog dialog = nextDialog(null);
        assertEquals("Error, try again!", message(dialog));
        dialog.findViewById(R.id.button_D_Error_Exit).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedDubListFailsAFullLoadButNotAnUpdate() throws Exception {
        // SUB requests succeed and every other request gets a 404, so only the DUB part fails.
        server = fakeServer(uri -> uri.contains("type=SUB") ? "[{\"animeID\":\"7\",\"name\":\"Only SUB\"}]" : null);
        assertTrue(listTaskError(true));
        // The full load reports an error but still keeps the SUB list it received.
        assertEquals("Only SUB", new Worker_AnimeList(context).readAnimeList("SUB").get(0).getName());
        assertFalse(listTaskError(false));
    }

    @Test
    public void aFailedAppInfoKeepsTheStoredEpisodes() throws Exception {
        // One episode of show 101 is stored first; a failed app-info task must not wipe it.
        assertTrue(new Worker_InfoAndVideoControl(context).makeInfoAndVideoControl("{\"episodes\":[{\"animeID\":\"101\"}]}"));
        server = fakeServer(uri -> null);
        // get() blocks the test thread for up to 10 s while the task runs in the background.
        assertFalse(new PhpAppJsonTask(context, "APP_INFO_AND_VIDEO_CONTROL", silentSplash()).execute().get(10, TimeUnit.SECONDS));
        assertEquals(1, new EpisodeReader(context).readEpisodesOfShow("101").size());
    }

    @Test
    public void ongoingSubUpdateStoresItsListAndKeepsOnlyListedBookmarks() throws Exception {
        // Bookmark 999 is not in the server's lists and is dropped; 101 stays and takes its server
        // name.
        SPManager.saveString(context, "bookmarked_shows", "[{\"animeID\":\"999\"},{\"animeID\":\"101\"}]");
        server = AppServer.start(8080);
        assertTrue(new PhpAnimeListUpdateTask(context, "ANIME_LIST", silentSplash()).execute().get(10, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        // The SUB list is stored under "list_sub_horror_json".
        assertTrue(SPManager.readString(context, "list_sub_horror_json", "").contains("Sky Harbor Knights"));
        List<AnimeShow> bookmarks = new Worker_AnimeList(context).readBookmarkedShows();
        assertEquals(1, bookmarks.size());
        assertEquals("Sky Harbor Knights", bookmarks.get(0).getName());
    }

    private I_NSS_TaskDone silentSplash() {
        // Every call on the proxy does nothing and returns null, so the tasks' callbacks to the
        // splash are ignored.
        return (I_NSS_TaskDone) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{I_NSS_TaskDone.class}, (proxy, method, args) -> null);
    }

    private boolean listTaskError(boolean fullLists) throws Exception {
        List<Boolean> errors = new ArrayList<>();
        PhpAppJsonTask task = new PhpAppJsonTask(context, "ANIME_LIST", silentSplash());
        // Both flags get the same value, and the error flag arrives through the callback.
        task.multipleTaskAnimeList(fullLists, fullLists, errors::add);
        task.execute().get(10, TimeUnit.SECONDS);
        // The idle runs any callback posted to the main thread; if none arrives, errors.get(0)
        // throws.
        shadowOf(getMainLooper()).idle();
        return errors.get(0);
    }
}
