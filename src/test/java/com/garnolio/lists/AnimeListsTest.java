/*
 * Robolectric tests that drive the anime list screen against SUB and DUB lists stored through
 * Worker_AnimeList before each test: three SUB shows and one DUB show. start builds a fresh screen
 * into the shared activity field, and the other helpers read that field. idle and waitList advance
 * the paused main looper so delayed and background work can land. row binds a new view holder
 * straight from a list's adapter, and names and bookmark read rows through it, so no layout pass
 * is needed. The last test records cover requests on a local HttpServer to compare the two load
 * modes.
 */
package com.garnolio.lists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garnolio.R;
import com.garnolio.activities.AnimeActivity;
import com.garnolio.activities.AnimeShowActivity;
import com.garnolio.helpers.Worker_AnimeList;
import com.garnolio.models.AnimeShow;
import com.garnolio.utility.SPManager;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimeListsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AnimeActivity activity;

    @Before
    public void storeLists() {
        // The SUB shows carry three distinct genres (Action, Comedy, Drama), and two of them
        // contain Action, which is what the genre dialog test counts and filters on.
        new Worker_AnimeList(app).saveAnimeList("SUB", "[" + show("1", "Naruto", "Action, Comedy", "") + ","
                + show("2", "Clannad", "Drama", "") + "," + show("3", "Bleach", "Action", "") + "]");
        // A single DUB show means a switch to DUB is seen as the list becoming exactly
        // ["Monster"].
        new Worker_AnimeList(app).saveAnimeList("DUB", "[" + show("4", "Monster", "Mystery", "") + "]");
    }

    /**
     * Values are pasted into the JSON text without escaping, so arguments must not contain quotes
     * or backslashes.
     */
    private static String show(String id, String name, String genres, String imageUrl) {
        return "{\"animeID\":\"" + id + "\",\"name\":\"" + name + "\",\"genres\":\"" + genres + "\",\"imageUrl\":\"" + imageUrl + "\"}";
    }

    private void start() {
        // setup() runs the screen through create, start and resume, and each call replaces the
        // field, so the helpers always read the newest screen.
        activity = Robolectric.buildActivity(AnimeActivity.class).setup().get();
    }

    private void idle(long millis) {
        // idleFor moves the paused looper clock forward and runs every task due in that span,
        // which is how delayed posts such as the search delay fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles until the list tab shows the given names (bounded), then returns what it shows. */
    private List<String> waitList(String... expected) throws InterruptedException {
        // At most 500 rounds, each giving 20 ms of looper time and 10 ms of real sleep so
        // background loads can finish; the names are returned even on a timeout, so the caller's
        // assertEquals shows what was actually listed.
        for (int i = 0; i < 500 && !names(R.id.recycleView_AnimeList).equals(Arrays.asList(expected)); i++) {
            idle(20);
            Thread.sleep(10);
        }
        return names(R.id.recycleView_AnimeList);
    }

    private RecyclerView.ViewHolder row(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        // View type 0 is used for every row, and the holder is never attached to the RecyclerView;
        // binding it reflects the adapter's current data even for rows not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private List<String> names(int listId) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(listId);
        // A list whose adapter is not set yet yields an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(listId, i).itemView.findViewById(R.id.textView_RVAL_Name)).getText().toString());
        }
        return names;
    }

    private ToggleButton bookmark(int listId, int position) {
        return row(listId, position).itemView.findViewById(R.id.toggleButton_RVAL_Bookmark);
    }

    private void showTab(int page) {
        ((ViewPager) activity.findViewById(R.id.pagerAnimeList)).setCurrentItem(page, false);
        // The jump skips smooth scrolling, and the idle lets the page-change work run before the
        // next read.
        idle(20);
    }

    @Test
    public void listTabShowsSubThenDubAndDubFirstFromSettings() throws Exception {
        start();
        // waitList serves both as the wait and as the value checked, so a timeout fails with the
        // names actually shown.
        assertEquals(Arrays.asList("Naruto", "Clannad", "Bleach"), waitList("Naruto", "Clannad", "Bleach"));
        ((Spinner) activity.findViewById(R.id.spinner_AL)).setSelection(1);
        assertEquals(Arrays.asList("Monster"), waitList("Monster"));

        // With "dub" stored as the first-load setting, a second screen built on the same
        // preferences opens on the DUB list.
        SPManager.saveString(app, SPManager.KEY_SETTINGS_FIRST_LOAD, "dub");
        start();
        assertEquals(Arrays.asList("Monster"), waitList("Monster"));
    }

    @Test
    public void aListArrivingAfterTheScreenIsDestroyedDoesNotCrash() {
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is captured instead of run, so the test decides when the list loads
        // finish.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<AnimeActivity> screen = Robolectric.buildActivity(AnimeActivity.class).setup();
        idle(20);
        // At least one load must have been queued, or the later run would test nothing.
        assertFalse(loads.isEmpty());
        screen.pause().stop().destroy();
        // The queued loads complete only after the screen is destroyed; the test passes if this
        // and the following idle throw nothing.
        loads.forEach(Runnable::run);
        idle(20);
    }

    @Test
    public void searchFiltersAfterDelayAndEmptyQueryBringsAllBack() throws Exception {
        start();
        waitList("Naruto", "Clannad", "Bleach");
        SearchView search = activity.findViewById(R.id.searchAnime);
        // The query "NAR" against "Naruto" shows the match ignores case; false means the query is
        // not submitted.
        search.setQuery("NAR", false);
        // A second of looper time covers the filter delay.
        idle(1000);
        assertEquals(Arrays.asList("Naruto"), names(R.id.recycleView_AnimeList));
        // An empty query restores all three shows in their stored order.
        search.setQuery("", false);
        idle(1000);
        assertEquals(Arrays.asList("Naruto", "Clannad", "Bleach"), names(R.id.recycleView_AnimeList));
    }

    @Test
    public void genreFilterLeavesThatGenreAndToasts() throws Exception {
        start();
        waitList("Naruto", "Clannad", "Bleach");
        activity.findViewById(R.id.button_AI_Filter).performClick();
        ListView genres = ShadowDialog.getLatestDialog().findViewById(R.id.listView_D_Filter_Genres);
        assertEquals("Action", genres.getAdapter().getItem(0));
        assertEquals(3, genres.getAdapter().getCount());
        // Clicking position 0 picks "Action"; the null view is accepted by performItemClick.
        genres.performItemClick(null, 0, 0);
        idle(20);
        // Only Naruto ("Action, Comedy") and Bleach ("Action") remain, and Clannad ("Drama") is
        // dropped.
        assertEquals(Arrays.asList("Naruto", "Bleach"), names(R.id.recycleView_AnimeList));
        assertEquals("Genre Action loaded", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bookmarkShowsInFavouritesAndRemovalClearsBothTabs() throws Exception {
        start();
        waitList("Naruto", "Clannad", "Bleach");
        assertEquals(Arrays.asList(), names(R.id.recycleView_ChoosedAnime));
        // Row 1 is Clannad; its toggle writes the show into the "bookmarked_shows" preference.
        bookmark(R.id.recycleView_AnimeList, 1).performClick();
        assertTrue(SPManager.readString(app, "bookmarked_shows", "").contains("Clannad"));

        // Page 0 is the favourites list read from recycleView_ChoosedAnime.
        showTab(0);
        assertEquals(Arrays.asList("Clannad"), names(R.id.recycleView_ChoosedAnime));
        ToggleButton mark = bookmark(R.id.recycleView_ChoosedAnime, 0);
        assertTrue(mark.isChecked());
        // Unchecking from favourites leaves the stored array empty, "[]".
        mark.performClick();
        assertEquals("[]", SPManager.readString(app, "bookmarked_shows", ""));

        showTab(1);
        // row() binds a new holder from the adapter's data, so this shows whether the list tab's
        // data also lost the bookmark.
        assertFalse(bookmark(R.id.recycleView_AnimeList, 1).isChecked());
    }

    @Test
    public void tappingRowSavesShowAndOpensIt() throws Exception {
        start();
        waitList("Naruto", "Clannad", "Bleach");
        // Row 2 is Bleach, whose id is "3".
        row(R.id.recycleView_AnimeList, 2).itemView.performClick();
        assertEquals("3", new Gson().fromJson(SPManager.readString(app, "anime_info", ""), AnimeShow.class).getAnimeID());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnimeShowActivity.class.getName(), started.getComponent().getClassName());
        // The started intent must carry the FLAG_ACTIVITY_NEW_TASK bit.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void coversAreRequestedOnlyInNormalMode() throws Exception {
        // Synchronized because the server's handler threads add paths while the test thread reads
        // them.
        final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back into url.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // A 404 with length -1 sends no body; only the recorded path matters.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort();
        try {
            SPManager.saveString(app, SPManager.KEY_SETTINGS_ANIME_LIST_LOAD_MODE, "fast");
            new Worker_AnimeList(app).saveAnimeList("SUB", "[" + show("1", "Naruto", "Action", url + "/fast") + "]");
            start();
            waitList("Naruto");
            // Binding the row is what would start a cover request in this mode.
            row(R.id.recycleView_AnimeList, 0);

            SPManager.saveString(app, SPManager.KEY_SETTINGS_ANIME_LIST_LOAD_MODE, "normal");
            new Worker_AnimeList(app).saveAnimeList("SUB", "[" + show("1", "Naruto", "Action", url + "/normal") + "]");
            start();
            waitList("Naruto");
            row(R.id.recycleView_AnimeList, 0);
            // Polls for up to 500 rounds until the normal-mode cover request arrives.
            for (int i = 0; i < 500 && !requested.contains("/normal"); i++) {
                idle(20);
                Thread.sleep(10);
            }
            assertTrue(requested.contains("/normal"));
            assertFalse(requested.contains("/fast"));
        } finally {
            // stop(0) closes the server at once, and it runs in finally so a failed assertion does
            // not leave the port open.
            server.stop(0);
        }
    }
}
