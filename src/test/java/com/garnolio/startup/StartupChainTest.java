/*
 * End-to-end start-up runs in which AppServer answers on port 8080 and NewSplashScreen runs its
 * chain until AnimeActivity opens. A first start must store the app-work data, both lists and the
 * episodes, and clear the first-run and update flags. A later start after an older version code
 * must merge only the shows the server marks updated into the stored SUB list and refresh the
 * matching bookmarks.
 */
package com.garnolio.startup;

import android.widget.ProgressBar;

import appserver.AppServer;
import com.garnolio.R;
import com.garnolio.activities.NewSplashScreen;
import com.garnolio.helpers.EpisodeReader;
import com.garnolio.helpers.Worker_AnimeList;
import com.garnolio.models.AnimeEpisode;
import com.garnolio.models.AnimeShow;
import com.garnolio.utility.SPManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartupChainTest extends StartupTestBase {

    @Test
    public void firstStartStoresServerDataAndOpensAnimeActivity() throws Exception {
        // The server goes into the base class's field so its @After stops it.
        server = AppServer.start(8080);
        NewSplashScreen splash = Robolectric.buildActivity(NewSplashScreen.class).setup().get();
        assertOpensAnimeActivity(splash);
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar_A_Splash)).getProgress());
        assertTrue(SPManager.readString(context, "app_work_model", "").contains("\"updateLog\""));
        Worker_AnimeList lists = new Worker_AnimeList(context);
        // The SUB list comes from the server in the server's order; DUB holds three shows.
        assertEquals(List.of("Sky Harbor Knights", "Paper Lantern Cafe", "Iron Tide"), names(lists.readAnimeList("SUB")));
        assertEquals(3, lists.readAnimeList("DUB").size());
        ArrayList<AnimeEpisode> episodes = new EpisodeReader(context).readEpisodesOfShow("103");
        assertEquals(4, episodes.size());
        // Show 103 has four episodes, and the fourth lists five video URLs.
        assertEquals(5, episodes.get(3).getVideoUrls().size());
        assertEquals(0, SPManager.readInt(context, SPManager.KEY_USER_DISABLED, -1));
        assertFalse(SPManager.readBool(context, "app_first_time_init", true));
        assertFalse(SPManager.readBool(context, "app_is_updated", true));
    }

    @Test
    public void laterStartMergesOnlyUpdatedShowsAndRefreshesTheirBookmarks() throws Exception {
        SPManager.saveBool(context, "app_first_time_init", false);
        // A stored version code of 0 makes the running version count as newer.
        SPManager.saveInt(context, "app_version_code", 0); // an older version ran last
        Worker_AnimeList lists = new Worker_AnimeList(context);
        // The stored SUB list holds 101 "Old" and 102 "Stale", both bookmarked below.
        lists.saveAnimeList("SUB", "[{\"animeID\":\"101\",\"name\":\"Old\"},{\"animeID\":\"102\",\"name\":\"Stale\"}]");
        SPManager.saveString(context, "bookmarked_shows", "[{\"animeID\":\"101\",\"name\":\"Old\",\"bookmarked\":true},"
                + "{\"animeID\":\"102\",\"name\":\"Stale\",\"bookmarked\":true}]");
        server = AppServer.start(8080);
        assertOpensAnimeActivity(Robolectric.buildActivity(NewSplashScreen.class).setup().get());
        // 101 and 103 are marked updated on the server, 102 is not
        assertEquals(List.of("Sky Harbor Knights", "Stale", "Iron Tide"), names(lists.readAnimeList("SUB")));
        // DUB ends up holding only "Moonlit Archive".
        assertEquals(List.of("Moonlit Archive"), names(lists.readAnimeList("DUB")));
        List<AnimeShow> bookmarks = new Gson().fromJson(SPManager.readString(context, "bookmarked_shows", ""),
                new TypeToken<ArrayList<AnimeShow>>() {}.getType());
        // Bookmarks are refreshed by id: 101 takes the server name, 102 stays "Stale", and the
        // bookmarked flag survives the refresh.
        assertEquals(List.of("Sky Harbor Knights", "Stale"), names(bookmarks));
        assertTrue(bookmarks.get(0).isBookmarked());
        assertTrue(SPManager.readBool(context, "app_is_updated", false));
    }

    private List<String> names(List<AnimeShow> shows) {
        return shows.stream().map(AnimeShow::getName).collect(Collectors.toList());
    }
}
