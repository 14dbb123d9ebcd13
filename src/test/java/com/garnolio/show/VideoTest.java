/*
 * Robolectric tests for the video screen's server dialog, which opens at setup from an episode
 * stored with five video URLs, two of them empty. The tests cover button labels, a server choice
 * that loads its URL into the WebView only after the interstitial is dismissed, the exit button,
 * and the rewarded-video route, which sets "userWatchedAdVideoPremium" so later choices skip the
 * ad. The last test turns ad fill off to reach the retry and exit buttons of
 * RewardedVideoAdActivity.
 */
package com.garnolio.show;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.garnolio.R;
import com.garnolio.activities.RewardedVideoAdActivity;
import com.garnolio.activities.VideoActivity;
import com.garnolio.utility.SPManager;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final String URL1 = "https://vidstreaming.io/e1";
    private static final String URL2 = "https://www.mp4upload.com/e1";
    private final Context app = RuntimeEnvironment.getApplication();
    private VideoActivity activity;
    private Dialog dialog;

    @Before
    public void open() {
        SPManager.saveString(app, "anime_episode_to_watch_model",
                "{animeID:'a1',episodeID:5,videoUrls:['" + URL1 + "','" + URL2 + "','','','https://host.example/e1']}");
        activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // The chooser is the latest dialog right after setup, and the helpers read their buttons
        // from it.
        dialog = ShadowDialog.getLatestDialog();
    }

    @After
    public void fillBack() {
        // Fill is static state, so it is restored after each test for the ones that follow.
        MobileAds.setFill(true);
    }

    private Button button(int id) {
        return dialog.findViewById(id);
    }

    private void click(int id) {
        button(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String loadedUrl() {
        // The shadow WebView reports the last URL passed to loadUrl, or null before any load.
        return shadowOf((WebView) activity.findViewById(R.id.webView_Video)).getLastLoadedUrl();
    }

    @Test
    public void serversNamedAndPlayedAfterInterstitial() {
        assertEquals("server vidstreaming", button(R.id.buttonServer1).getText().toString());
        assertEquals("server mp4upload", button(R.id.buttonServer2).getText().toString());
        assertEquals("empty", button(R.id.buttonServer3).getText().toString());
        assertEquals("server 5", button(R.id.buttonServer5).getText().toString());
        click(R.id.buttonServer2);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, ad);
        // Nothing loads while the ad dialog is open; the URL is loaded only after it is dismissed.
        assertNull(loadedUrl());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL2, loadedUrl());
    }

    @Test
    public void exitFinishes() {
        click(R.id.button_D_V_Exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedVideoThenServerWithoutAd() {
        click(R.id.button_D_V_RewardedVideo);
        // The chooser is hidden while the rewarded screen is started for a result.
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RewardedVideoAdActivity.class.getName(), started.getComponent().getClassName());
        // The rewarded screen is built from the started intent; with fill on it finishes itself,
        // stores the premium flag and shows the reward toast.
        Activity rewarded = Robolectric.buildActivity(RewardedVideoAdActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rewarded.isFinishing());
        assertTrue(SPManager.readBool(app, "userWatchedAdVideoPremium", false));
        assertEquals("You are rewarded! Watch episode without ads.", ShadowToast.getTextOfLatestToast());

        // Even a cancelled result brings the chooser back with the rewarded button still enabled.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(dialog.isShowing());
        assertTrue(button(R.id.button_D_V_RewardedVideo).isEnabled());
        click(R.id.button_D_V_RewardedVideo);
        // A second rewarded click disables its own button.
        assertFalse(button(R.id.button_D_V_RewardedVideo).isEnabled());
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(dialog.isShowing());

        click(R.id.buttonServer1);
        // With the premium flag stored, server 1 loads at once and opens no ad dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(URL1, loadedUrl());
    }

    @Test
    public void rewardedVideoWithoutFillOffersRetryAndExit() {
        MobileAds.setFill(false);
        // Built without an intent, while fill is off.
        RewardedVideoAdActivity rewarded = Robolectric.buildActivity(RewardedVideoAdActivity.class).setup().get();
        View retry = rewarded.findViewById(R.id.buttonRetryRewVideo);
        View exit = rewarded.findViewById(R.id.buttonRewVideoExit);
        assertEquals(View.GONE, retry.getVisibility());
        // After 4 s the exit button is still hidden, and by 5 s both buttons show, so they appear
        // somewhere between 4 and 5 s after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, exit.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, exit.getVisibility());

        MobileAds.setFill(true);
        // With fill restored, retry hides exit again, stores the premium flag and finishes the
        // screen.
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, exit.getVisibility());
        assertTrue(SPManager.readBool(app, "userWatchedAdVideoPremium", false));
        assertTrue(rewarded.isFinishing());
    }
}
