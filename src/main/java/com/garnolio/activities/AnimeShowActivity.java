/*
 * Detail screen for one anime show, read from stored "anime_info" JSON, with an info tab and an
 * optional episodes tab. The episodes tab appears only when the user-disabled setting is 0. Ads
 * are set up at the end of tab setup: a banner, plus an interstitial that reloads after each
 * close. onResume shows the interstitial on a resume counter. The menu can clear this show's
 * entries from the stored watched-episode list and then recreate the screen. It can also check
 * Wi-Fi strength or open a report carrying the show's ID.
 */
package com.garnolio.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garnolio.R;
import com.garnolio.adapters.PagerAdapterAnimeShow;
import com.garnolio.global.GlobalAppData;
import com.garnolio.helpers.NetworkState;
import com.garnolio.models.AnimeEpisode;
import com.garnolio.models.AnimeShow;
import com.garnolio.utility.SPManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AnimeShowActivity extends AppCompatActivity {
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private AdView adView_AnimeShow_BANNER;
    private PagerAdapterAnimeShow adapterAnimeShow;
    private Context context;
    private AnimeShow loadedShow;
    private InterstitialAd mInterstitialAd;
    private ShareActionProvider miShareAction;
    private ViewPager viewPagerShow;
    /**
     * Counts resumes since the last interstitial attempt. It is reset to 0 on the third resume.
     */
    private int countToShowInterstitialAd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock applies only above KitKat. It is set before the layout is inflated.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_anime_show);
        this.context = this;
        // loadedShow is filled here, before any menu action reads its anime ID.
        loadAnimeShow();
        setUpTabs();
    }

    private void setUpTabs() {
        Toolbar toolbarAnimeShow = findViewById(R.id.toolbarAnimeInfo);
        setSupportActionBar(toolbarAnimeShow);
        // Any value other than 0 hides the episodes tab. The adapter then gets a count of 1
        // instead of 2.
        int disableEpisodes = SPManager.readInt(this.context, SPManager.KEY_USER_DISABLED, 0);
        TabLayout tabLayoutAnimeShow = findViewById(R.id.tab_layoutAnimeInfo);
        tabLayoutAnimeShow.addTab(tabLayoutAnimeShow.newTab().setText("Anime Info"));
        if (disableEpisodes == 0) {
            tabLayoutAnimeShow.addTab(tabLayoutAnimeShow.newTab().setText("Anime Episodes"));
        }
        tabLayoutAnimeShow.setTabGravity(TabLayout.GRAVITY_FILL);
        this.viewPagerShow = findViewById(R.id.pagerAnimeInfo);
        this.adapterAnimeShow = new PagerAdapterAnimeShow(getSupportFragmentManager(), tabLayoutAnimeShow.getTabCount());
        this.viewPagerShow.setAdapter(this.adapterAnimeShow);
        this.viewPagerShow.setOffscreenPageLimit(1);
        this.viewPagerShow.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutAnimeShow));
        tabLayoutAnimeShow.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPagerShow));
        // Ads are set up only after the pager and tabs exist, so a failure here, which is only
        // logged, leaves the screen usable.
        setUpAds();
    }

    private void setUpAds() {
        try {
            MobileAds.initialize(this, APP_ID);
            this.adView_AnimeShow_BANNER = findViewById(R.id.adView_ActivityShow_Banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView_AnimeShow_BANNER.loadAd(adRequest);
            this.mInterstitialAd = new InterstitialAd(this);
            this.mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            this.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // A fresh interstitial is requested each time one is closed, so a later third
                    // resume can find one loaded.
                    AnimeShowActivity.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_anime_show, menu);
        MenuItem item = menu.findItem(R.id.menu_item_show_share);
        this.miShareAction = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        Intent shareInt = new Intent();
        shareInt.setAction(Intent.ACTION_SEND);
        // The share text is APP_SHARE, a space, then the global rating URL. The stored AppWork URL
        // used by AnimeActivity is not used here.
        shareInt.putExtra(Intent.EXTRA_TEXT, GlobalAppData.APP_SHARE + " " + GlobalAppData.APP_BLODY_ANIME_URL_RATING);
        shareInt.setType("text/plain");
        setShareIntent(shareInt);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_ep_clear:
                // Removes the watched episodes of this show from the stored list
                try {
                    // With null as the default, Gson returns a null list when nothing is stored.
                    // That null is then serialized and saved back as JSON null.
                    String jsonEpisodesWatched = SPManager.readString(this.context, "episodes_watched", null);
                    Type listType = new TypeToken<ArrayList<AnimeEpisode>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<AnimeEpisode> temp_animeEpisodesWatched = gson.fromJson(jsonEpisodesWatched, listType);
                    if (temp_animeEpisodesWatched != null) {
                        // Walking backwards keeps the indices not yet visited valid after each
                        // removal. Example: with [A of show X, B of show Y, C of show X], x=2
                        // removes C, x=1 keeps B, and x=0 removes A, leaving [B].
                        for (int x = temp_animeEpisodesWatched.size() - 1; x >= 0; x--) {
                            if (temp_animeEpisodesWatched.get(x).getAnimeID().equals(this.loadedShow.getAnimeID())) {
                                temp_animeEpisodesWatched.remove(x);
                            }
                        }
                    }
                    String jsonEpisodeWatchedReset = gson.toJson(temp_animeEpisodesWatched);
                    SPManager.saveString(this.context, "episodes_watched", jsonEpisodeWatchedReset);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (this.context != null) {
                        Toast.makeText(this.context, "Failed to reset episode watched", Toast.LENGTH_SHORT).show();
                    }
                }
                try {
                    // The screen is recreated even after a parse failure, so the tabs rebuild from
                    // whatever list is now stored.
                    recreate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handled = true;
                break;
            case R.id.action_ep_wifi_signal:
                NetworkState.checkWifiStrength(this.context);
                handled = true;
                break;
            case R.id.action_show_report:
                Intent intentReport = new Intent(this.context, ReportEpisodeMail.class);
                // A_SHOW_REPORT here stands in contrast to the NORMAL_REPORT extra that
                // AnimeActivity sends for a general report.
                intentReport.putExtra("A_SHOW_REPORT", this.loadedShow.getAnimeID());
                intentReport.putExtra("AnimeID", this.loadedShow.getAnimeID());
                // The show ID goes under both A_SHOW_REPORT and AnimeID.
                intentReport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intentReport);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void setShareIntent(Intent shareIntent) {
        if (this.miShareAction != null) {
            this.miShareAction.setShareIntent(shareIntent);
        }
    }

    public void rateApp(MenuItem item) {
        try {
            // This uses the fixed global rating URL rather than a URL loaded from stored data.
            Intent intentRate = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalAppData.APP_BLODY_ANIME_URL_RATING));
            // A missing handler is only logged.
            intentRate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intentRate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAnimeShow() {
        if (this.context != null) {
            try {
                // A default AnimeShow stays in place when the stored string is empty or malformed,
                // because the parse throws before reassignment.
                this.loadedShow = new AnimeShow();
                String jsonAnimeShow = SPManager.readString(this.context, "anime_info", "");
                if (!jsonAnimeShow.isEmpty()) {
                    Gson gson = new Gson();
                    this.loadedShow = gson.fromJson(jsonAnimeShow, AnimeShow.class);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass pause runs.
        if (this.adView_AnimeShow_BANNER != null) {
            this.adView_AnimeShow_BANNER.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView_AnimeShow_BANNER != null) {
            this.adView_AnimeShow_BANNER.resume();
        }
        // Shows the interstitial ad on every third resume
        this.countToShowInterstitialAd++;
        // The counter resets even when no interstitial is loaded yet, so a missed show waits
        // another three resumes. Example: onResume after creation makes the count 1, two more
        // resumes reach 3, and the ad shows if ready.
        if (this.countToShowInterstitialAd == 3) {
            if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
                this.mInterstitialAd.show();
            }
            this.countToShowInterstitialAd = 0;
        }
    }

    @Override
    protected void onDestroy() {
        if (this.adView_AnimeShow_BANNER != null) {
            this.adView_AnimeShow_BANNER.destroy();
        }
        // The pager, adapter and context references are dropped before the superclass destroy, so
        // this instance no longer holds them.
        this.viewPagerShow = null;
        this.adapterAnimeShow = null;
        this.context = null;
        super.onDestroy();
    }
}
