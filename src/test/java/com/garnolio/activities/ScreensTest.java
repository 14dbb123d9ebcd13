/*
 * Robolectric tests of the app's screens. Each test builds an activity through setup, so it is
 * created, started and resumed, then checks texts, stored preferences, started intents, dialogs
 * and toasts. Values are saved through SPManager before an activity is built, to choose the branch
 * it takes. Examples are the app_work_model JSON, the opening count and the updated flag.
 */
package com.garnolio.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.ShareActionProvider;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garnolio.R;
import com.garnolio.dialogs.RateAppDialog;
import com.garnolio.dialogs.WarningCustomMessageDialog;
import com.garnolio.global.GlobalAppData;
import com.garnolio.utility.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * This context reads and writes the same preferences file that the activities use.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // "1" for each checked box: SUB, DUB, normal, save-net
    private static String checks(Activity a) {
        // The boxes are read in a fixed order, so "0101" means DUB and save-net are checked and
        // SUB and normal are not.
        String s = "";
        for (int id : new int[]{R.id.checkedTextView_AS_SubSelect, R.id.checkedTextView_AS_DubSelect,
                R.id.checkedTextView_AS_LoadImagesWeb, R.id.checkedTextView_AS_LoadNoImages}) {
            s += ((CheckedTextView) a.findViewById(id)).isChecked() ? "1" : "0";
        }
        return s;
    }

    @Test
    public void settingsSaveAndShowTheChoice() {
        Activity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        a.findViewById(R.id.checkedTextView_AS_DubSelect).performClick();
        a.findViewById(R.id.checkedTextView_AS_LoadNoImages).performClick();
        // After the two clicks, only the clicked boxes are checked. The choice is saved as "dub"
        // under the first-load key and "fast" under the load-mode key.
        assertEquals("0101", checks(a));
        assertEquals("dub", SPManager.readString(c, SPManager.KEY_SETTINGS_FIRST_LOAD, ""));
        assertEquals("fast", SPManager.readString(c, SPManager.KEY_SETTINGS_ANIME_LIST_LOAD_MODE, ""));
        // A fresh SettingsActivity reads the saved values back and shows the same 0101.
        assertEquals("0101", checks(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
    }

    @Test
    public void updateLogShowsServerLogOrStoredOne() {
        // The model has no displayUpdateLogMessage, yet the screen still shows myCustomMessage and
        // the log.
        SPManager.saveString(c, "app_work_model", "{\"myCustomMessage\":\"Hi\",\"updateLogMainToastMessage\":\"New\",\"updateLog\":\"a-b\"}");
        Activity a = Robolectric.buildActivity(UpdateLogActivity.class).setup().get();
        assertEquals("Hi", text(a, R.id.textView_UpdateLogMyLOG));
        // The dash in "a-b" becomes a line break, and the toast message comes first, giving
        // "New\na\nb".
        assertEquals("New\na\nb", text(a, R.id.textView_UpdateLog));
        // With an empty model, the log text falls back to auto_update_log_message, the key
        // Worker_InfoAndVideoControl saves from the app info answer.
        SPManager.saveString(c, "app_work_model", "{}");
        SPManager.saveString(c, "auto_update_log_message", "stored log");
        a = Robolectric.buildActivity(UpdateLogActivity.class).setup().get();
        assertEquals("stored log", text(a, R.id.textView_UpdateLog));
    }

    @Test
    public void appInfoShowsVersionName() {
        Activity a = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        assertEquals("App version: 1.0", text(a, R.id.textView_AI_appversion));
    }

    // the mail inside the chooser that the report screen starts, or null when it starts nothing
    private static Intent mail(Intent extras) {
        // The chooser is started during setup, so it is taken from the shadow right after.
        Activity a = Robolectric.buildActivity(ReportEpisodeMail.class, extras).setup().get();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        if (chooser == null) return null;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser as its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void reportsBuildTheirMails() {
        // The plain report goes to TO_MAIL, and its text ends with a dash line followed by the
        // device block built below.
        Intent m = mail(new Intent().putExtra("NORMAL_REPORT", ""));
        assertEquals("Something is wrong", m.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{GlobalAppData.TO_MAIL}, m.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The device block holds the same Android release, brand and model text that the screen
        // writes, with the same spaces and line breaks.
        String device = " Android: " + Build.VERSION.RELEASE + "\n Device: " + Build.BRAND + "_" + Build.MODEL + "\n ";
        assertTrue(m.getStringExtra(Intent.EXTRA_TEXT).endsWith("-\n" + device));

        m = mail(new Intent().putExtra("A_SHOW_REPORT", "7").putExtra("AnimeID", "7"));
        assertEquals("Anime show problem", m.getStringExtra(Intent.EXTRA_SUBJECT));
        // A show report puts "Red App:Anime Show:" with the AnimeID after the device block.
        assertTrue(m.getStringExtra(Intent.EXTRA_TEXT).endsWith(device + "Red App:Anime Show: 7\n "));

        m = mail(new Intent().putExtra("EPISODE_REPORT", "").putExtra("AnimeID", "7").putExtra("EpisodeIDNumb", 3));
        assertEquals("Episode problem", m.getStringExtra(Intent.EXTRA_SUBJECT));
        // An episode report also adds the episode number, which it reads from EpisodeIDNumb as an
        // int extra.
        assertTrue(m.getStringExtra(Intent.EXTRA_TEXT).endsWith(device + "Red App:Anime Show: 7\n Episode: 3"));

        // With no report extra, the screen starts nothing, so mail returns null.
        assertNull(mail(new Intent()));
    }

    private static AnimeActivity open() {
        return Robolectric.buildActivity(AnimeActivity.class).setup().get();
    }

    private static Intent click(ShadowActivity s, int id) {
        // getNextStartedActivity removes the intent it returns, so each click sees only the
        // activity that this click started, or null.
        s.clickMenuItem(id);
        return s.getNextStartedActivity();
    }

    private static String screen(Intent i) {
        // This throws on an intent without a component, so it fits only explicit intents.
        return i.getComponent().getClassName();
    }

    @Test
    public void mainMenu() throws Exception {
        // The stored rating URL is what the share text appends to APP_SHARE.
        SPManager.saveString(c, "app_work_model", "{\"app_rating_url\":\"http://r\"}");
        AnimeActivity a = open();
        ShadowActivity s = shadowOf(a);
        Intent i = click(s, R.id.action_app_faq);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(GlobalAppData.URL_APP_FAQ, i.getDataString());
        assertEquals(GlobalAppData.URL_PRIVACY_POLICY_APP, click(s, R.id.action_app_policy).getDataString());

        // the share provider keeps its intent in the library's package-private chooser model
        Object model = callStaticMethod(Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
                from(Context.class, a), from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        // getIntent returns the share intent that the provider was given, the one the menu's share
        // action sends.
        Intent share = callInstanceMethod(model, "getIntent");
        assertEquals(GlobalAppData.APP_SHARE + "http://r", share.getStringExtra(Intent.EXTRA_TEXT));

        // A nested folder holding a file means clearing has to recurse before the cache listing
        // can be empty.
        File dir = new File(a.getCacheDir(), "d");
        assertTrue(dir.mkdirs() && new File(dir, "f").createNewFile());
        s.clickMenuItem(R.id.action_clear_cache);
        assertEquals(0, a.getCacheDir().list().length);

        // Each of these menu items starts its screen. The report item adds NORMAL_REPORT, the
        // extra that gives the plain report mail.
        assertEquals(SettingsActivity.class.getName(), screen(click(s, R.id.action_app_settings)));
        assertEquals(UpdateLogActivity.class.getName(), screen(click(s, R.id.action_update_log)));
        i = click(s, R.id.action_report);
        assertEquals(ReportEpisodeMail.class.getName(), screen(i));
        assertTrue(i.hasExtra("NORMAL_REPORT"));
    }

    @Test
    public void backAsksBeforeExit() {
        AnimeActivity a = open();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.button_D_ExitApp_No).performClick();
        // No closes the dialog and leaves the activity running.
        assertFalse(d.isShowing() || a.isFinishing());
        a.onBackPressed();
        // A second back press shows a new dialog, and its Yes finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_D_ExitApp_Yes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void ratePromptOnSixthOpening() {
        // With an opening count of 6 stored before opening, the rate dialog shows. Rate then saves
        // user_rate_app as true and opens the rating URL.
        SPManager.saveInt(c, "user_opened_my_app", 6);
        AnimeActivity a = open();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof RateAppDialog && d.isShowing());
        d.findViewById(R.id.button_D_Rate_Rate).performClick();
        assertTrue(SPManager.readBool(c, "user_rate_app", false));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(GlobalAppData.APP_BLODY_ANIME_URL_RATING, i.getDataString());

        // With a count of 7 and the rating flag reset, opening shows no dialog, so the latest
        // dialog is still the first one.
        SPManager.saveInt(c, "user_opened_my_app", 7);
        SPManager.saveBool(c, "user_rate_app", false);
        open();
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateMessageAfterAnUpdate() {
        // With the updated flag and the warning flag set, WarningCustomMessageDialog shows the
        // message and the rating link, and the update toast does not appear.
        SPManager.saveBool(c, "app_is_updated", true);
        SPManager.saveString(c, "app_work_model", "{\"dislplayMyCustomWarningMessage\":true,\"myCustomMessage\":\"Hello\","
                + "\"app_rating_url\":\"http://r\",\"displayUpdateLogMessage\":true,\"updateLogMainToastMessage\":\"Updated\"}");
        open();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof WarningCustomMessageDialog && d.isShowing());
        assertEquals("Hello", text(d, R.id.textView_D_W_CustomMessage));
        assertEquals("http://r", text(d, R.id.textView_D_W_App_Link));
        assertNotEquals("Updated", ShadowToast.getTextOfLatestToast());

        // Without the warning flag, the update toast appears and no new dialog is made.
        SPManager.saveString(c, "app_work_model", "{\"displayUpdateLogMessage\":true,\"updateLogMainToastMessage\":\"Updated\"}");
        open();
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
