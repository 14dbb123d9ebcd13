package com.garnolio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.garnolio.R;
import com.garnolio.dialogs.VideoDialog;
import com.garnolio.interfaces.I_Video_Activity;
import com.garnolio.models.AnimeEpisode;
import com.garnolio.utility.SPManager;

/**
 * Plays the episode stored under anime_episode_to_watch_model in a WebView. VideoDialog picks one
 * of its five sources; without a rewarded-video reward an interstitial ad comes first.
 */
public class VideoActivity extends AppCompatActivity implements I_Video_Activity {
    private static final int REQUEST_REWARDED_VIDEO = 1;
    private AnimeEpisode episodeToWatch;
    private InterstitialAd mInterstitialAd;
    private VideoDialog videoDialog;
    private WebView webViewVideo;
    /**
     * The 1-based server picked in the dialog, played when the interstitial closes.
     */
    private int serverToWatch = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        webViewVideo = findViewById(R.id.webView_Video);
        // The video pages need JavaScript, and their links stay inside the WebView.
        webViewVideo.getSettings().setJavaScriptEnabled(true);
        webViewVideo.setWebViewClient(new WebViewClient());

        try {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    playVideo();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String jsonEpisode = SPManager.readString(this, "anime_episode_to_watch_model", "");
            episodeToWatch = new Gson().fromJson(jsonEpisode, AnimeEpisode.class);
            // One dialog for the whole screen: it is shown again after the rewarded video, so its
            // click count and disabled buttons carry over.
            videoDialog = new VideoDialog(this, episodeToWatch.getVideoUrls(), this);
            videoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playVideo() {
        webViewVideo.loadUrl(episodeToWatch.getVideoUrls().get(serverToWatch - 1));
    }

    @Override
    public void watchVideo(int serverNumber) {
        serverToWatch = serverNumber;
        // With the reward of a rewarded video the video plays at once; otherwise a loaded
        // interstitial is shown first and the video plays when it closes.
        if (!SPManager.readBool(this, "userWatchedAdVideoPremium", false) && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            playVideo();
        }
    }

    @Override
    public void watchRewardedVideo() {
        startActivityForResult(new Intent(this, RewardedVideoAdActivity.class), REQUEST_REWARDED_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rewarded screen always finishes without a result, so any return shows the dialog
        // again for picking a source.
        if (requestCode == REQUEST_REWARDED_VIDEO) {
            videoDialog.show();
        }
    }

    @Override
    public void resumeTimers() {
        webViewVideo.resumeTimers();
    }

    @Override
    public void exitFromVideoActivity() {
        finish();
    }

    @Override
    public void onPause() {
        webViewVideo.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webViewVideo.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        webViewVideo.destroy();
        super.onDestroy();
    }
}
