/*
 * Robolectric tests for the show screen, fed from preferences seeded before each test: fast load
 * mode, show a1 stored under "anime_info", three episodes (two of a1, one of b1) and watched
 * records for b1 episode 5 and a1 episode 7. The tests check the info tab, the episode rows and
 * their counters, watch clicks that update "episodes_watched" and open VideoActivity, ads across
 * resumes, and the clear-watched menu item.
 */
package com.garnolio.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garnolio.R;
import com.garnolio.activities.AnimeShowActivity;
import com.garnolio.activities.VideoActivity;
import com.garnolio.helpers.EpisodeReader;
import com.garnolio.models.AnimeEpisode;
import com.garnolio.utility.SPManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnimeShowTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The TypeToken keeps the element type, so Gson fills AnimeEpisode objects rather than maps;
     * watched() reuses this parsing.
     */
    static ArrayList<AnimeEpisode> episodes(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<AnimeEpisode>>() {}.getType());
    }

    @Before
    public void store() {
        SPManager.saveString(app, SPManager.KEY_SETTINGS_ANIME_LIST_LOAD_MODE, "fast");
        // The seed text uses relaxed JSON syntax, with unquoted names and single quotes, which
        // Gson's default parsing accepts.
        SPManager.saveString(app, "anime_info", "{animeID:'a1',name:'Show One',genres:'Action, Comedy'}");
        // Episode 7 is number 2 and fixed, and episode 5 is number 1 and new; the b1 episode also
        // has id 5, so watch records must be matched on both the show id and the episode id.
        new EpisodeReader(app).saveEpisodes(episodes("[{animeID:'a1',episodeID:7,episodeNumb:2,fixed:true},"
                + "{animeID:'a1',episodeID:5,episodeNumb:1,newEpisode:true},{animeID:'b1',episodeID:5,episodeNumb:1}]"));
        // b1/5 was watched 3 times and a1/7 4 times; the field name wathchedTimes is spelled as
        // the stored JSON uses it.
        SPManager.saveString(app, "episodes_watched", "[{animeID:'b1',episodeID:5,wathchedTimes:3},{animeID:'a1',episodeID:7,wathchedTimes:4}]");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ArrayList<AnimeEpisode> watched() {
        return episodes(SPManager.readString(app, "episodes_watched", null));
    }

    @Test
    public void infoTabShowsStoredShowAndNoEpisodesTabWhenDisabled() {
        // With KEY_USER_DISABLED set to 1, only the info tab remains.
        SPManager.saveInt(app, SPManager.KEY_USER_DISABLED, 1);
        AnimeShowActivity activity = Robolectric.buildActivity(AnimeShowActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tab_layoutAnimeInfo)).getTabCount());
        assertEquals("Show One", ((TextView) activity.findViewById(R.id.textView_AI_Name)).getText().toString());
        assertEquals("Action, Comedy", ((TextView) activity.findViewById(R.id.textView_AI_Genres)).getText().toString());
    }

    @Test
    public void episodesListedCountedAndPlayed() {
        AnimeShowActivity activity = Robolectric.buildActivity(AnimeShowActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycleView_AnimeEpisodes);
        // Only a1's two episodes are listed, ordered by episode number even though episode 7
        // (number 2) is stored first.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Episode1", text(first, R.id.textV_RVEL_AnimeEpisodeName_Row));
        // An unwatched new episode reads "0 New", and the fixed episode 7 shows its stored count
        // of 4 with "fixed".
        assertEquals("0 New", text(first, R.id.textView_RVEL_Viewed));
        assertEquals("Episode2", text(list.getChildAt(1), R.id.textV_RVEL_AnimeEpisodeName_Row));
        assertEquals("4 fixed", text(list.getChildAt(1), R.id.textView_RVEL_Viewed));

        // Two watch clicks on episode 1, each followed by an idle so its work completes.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(0).findViewById(R.id.button_RVEL_Watch).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ArrayList<AnimeEpisode> watched = watched();
        // The first click appends an a1/5 record instead of touching b1/5, which stays at 3 at
        // index 0, and the second click raises the new record to 2.
        assertEquals(3, watched.size());
        assertEquals(3, watched.get(0).getWatchedTimes());
        assertEquals("a1", watched.get(2).getAnimeID());
        assertEquals(2, watched.get(2).getWatchedTimes());
        assertEquals("2", text(list.getChildAt(0), R.id.textView_RVEL_Viewed));
        // The clicked episode is handed to the player through the "anime_episode_to_watch_model"
        // preference.
        AnimeEpisode toWatch = new Gson().fromJson(SPManager.readString(app, "anime_episode_to_watch_model", ""), AnimeEpisode.class);
        assertEquals(5, toWatch.getEpisodeID());
        assertEquals("a1", toWatch.getAnimeID());
        assertEquals(VideoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerLoadsAndInterstitialShowsOnEveryThirdResume() {
        ActivityController<AnimeShowActivity> controller = Robolectric.buildActivity(AnimeShowActivity.class).setup();
        assertNotNull(controller.get().findViewById(R.id.adView_ActivityShow_Banner).getBackground());
        // Counting the resume in setup() as the first, the second resume shows no dialog and the
        // third shows the interstitial.
        controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clearWatchedRemovesOnlyThisShow() {
        AnimeShowActivity activity = Robolectric.buildActivity(AnimeShowActivity.class).setup().get();
        // Clearing must drop a1's record and leave b1's untouched.
        shadowOf(activity).clickMenuItem(R.id.action_ep_clear);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<AnimeEpisode> watched = watched();
        assertEquals(1, watched.size());
        assertEquals("b1", watched.get(0).getAnimeID());
    }
}
