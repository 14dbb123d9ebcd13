/*
 * Main screen: a toolbar, two tabs over a view pager with "Anime list" selected at start, a banner
 * ad, and an options menu. onCreate runs a fixed sequence: a Wi-Fi warning, analytics, tabs, ads,
 * a post-update notice and a rating prompt. The stored AppWork JSON can replace app_rateUrl. The
 * share text, the rate actions and goRateApp all read app_rateUrl. A flag set when Settings is
 * opened makes onResume recreate the activity. Banner pause, resume and destroy follow the
 * activity lifecycle. Back opens an exit dialog instead of closing at once.
 */
package com.garnolio.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garnolio.R;
import com.garnolio.adapters.PagerAdapterAnimeList;
import com.garnolio.dialogs.RateAppDialog;
import com.garnolio.dialogs.WarningCustomMessageDialog;
import com.garnolio.global.GlobalAppData;
import com.garnolio.helpers.NetworkState;
import com.garnolio.interfaces.I_Rate_App;
import com.garnolio.models.AppWork;
import com.garnolio.utility.AppCacheClear;
import com.garnolio.utility.SPManager;

public class AnimeActivity extends AppCompatActivity implements I_Rate_App {
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private AdView adView_ActivityAnime_BANNER;
    private PagerAdapterAnimeList adapter;
    private AppWork appWorkObject;
    private Context context;
    private I_Rate_App i_rate_appInterface;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ShareActionProvider miShareAction;
    private ViewPager viewPager;
    private int countBackPressed = 0;
    /**
     * Default rating target. loadAppWorkObject replaces it only when the stored AppWork carries a
     * non-empty rating URL.
     */
    private String app_rateUrl = "https://play.google.com/store/apps/details?id=com.garnolio&hl=en";
    /**
     * Set when Settings is launched and cleared in onResume, which then recreates this activity
     * once on return.
     */
    private boolean val_settingsActivityOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.context = this;
        // The activity is its own I_Rate_App, so a RateAppDialog built in rateSystem calls back
        // into goRateApp here.
        this.i_rate_appInterface = this;
        checkWifiStrength();
        initFirebaseAnalytics();
        setUpTabs();
        setUpAds();
        // This loads the stored AppWork, which may change app_rateUrl. That happens before the
        // options menu builds its share text from the URL.
        tellUserUpdatedMessage();
        rateSystem();
    }

    // Asks for a rating only on certain app-open counts, until the user has rated
    private void rateSystem() {
        int countOpenedMyApp = SPManager.readInt(this.context, "user_opened_my_app", 0);
        // Example: a stored count of 12 falls through to the rated check, while 7 or 13 returns at
        // once. This activity only reads the counter and never increments it.
        switch (countOpenedMyApp) {
            case 6:
            case 12:
            case 20:
                break;
            default:
                return;
        }
        // goRateApp stores true under this key, so after the user chooses to rate, no later
        // matching count shows the dialog.
        boolean userRated = SPManager.readBool(this.context, "user_rate_app", false);
        if (!userRated) {
            RateAppDialog rateAppDialog = new RateAppDialog(this.context, this.i_rate_appInterface);
            rateAppDialog.show();
        }
    }

    private void tellUserUpdatedMessage() {
        try {
            loadAppWorkObject();
            // Nothing is shown unless the "app_is_updated" flag is true. When both messages are
            // enabled, the custom warning dialog wins over the update-log toast.
            boolean appUpdated = SPManager.readBool(this.context, "app_is_updated", false);
            if (appUpdated) {
                if (this.appWorkObject.isDisplayMyCustomWarningMessage()) {
                    WarningCustomMessageDialog warningCustomMessageDialog = new WarningCustomMessageDialog(this.context, this.appWorkObject.getMyCustomMessage(), this.appWorkObject.getApp_rating_url());
                    warningCustomMessageDialog.show();
                } else if (this.appWorkObject.isDisplayUpdateLogMessage()) {
                    Toast.makeText(this.context, this.appWorkObject.getUpdateLogMainToastMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this.context, "ERROR HAPPENED", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void loadAppWorkObject() {
        if (this.context != null) {
            try {
                // A default AppWork is assigned first. An empty stored string, or JSON that fails
                // to parse, leaves this default in place, because the parse throws before the
                // field is reassigned.
                this.appWorkObject = new AppWork();
                String jsonAppWork = SPManager.readString(this.context, "app_work_model", "");
                if (!jsonAppWork.isEmpty()) {
                    Gson gson = new Gson();
                    this.appWorkObject = gson.fromJson(jsonAppWork, AppWork.class);
                    if (!this.appWorkObject.getApp_rating_url().isEmpty()) {
                        this.app_rateUrl = this.appWorkObject.getApp_rating_url();
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkWifiStrength() {
        try {
            String statusSignal = NetworkState.getWifiSignalStatus(this.context);
            // Only the "NONE" and "Poor" statuses produce the long warning toast. Any failure
            // while reading the signal is only logged.
            if (statusSignal.equals("NONE") || statusSignal.equals("Poor")) {
                Toast.makeText(this.context, "! Warning: wifi strength signal: " + statusSignal, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFirebaseAnalytics() {
        try {
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpTabs() {
        Toolbar myToolbar = findViewById(R.id.toolbarAnimeList);
        setSupportActionBar(myToolbar);
        TabLayout tabLayout = findViewById(R.id.tab_layoutAnimeList);
        tabLayout.addTab(tabLayout.newTab().setText("Favorite Series"));
        tabLayout.addTab(tabLayout.newTab().setText("Anime list"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.viewPager = findViewById(R.id.pagerAnimeList);
        // The adapter receives the tab count, 2 here, so the pager and the tabs agree on the page
        // count.
        this.adapter = new PagerAdapterAnimeList(getSupportFragmentManager(), tabLayout.getTabCount());
        this.viewPager.setAdapter(this.adapter);
        // With two pages and a limit of one, the neighbouring page is kept alive, so both
        // fragments stay in memory.
        this.viewPager.setOffscreenPageLimit(1);
        // These two listeners keep the pager and the tab strip in sync in both directions. Swiping
        // moves the tab indicator, and tapping a tab moves the pager.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager));
        // Index 1 is "Anime list", so the screen opens on the full list rather than on the
        // favourites.
        TabLayout.Tab animelistTab = tabLayout.getTabAt(1);
        animelistTab.select();
    }

    private void setUpAds() {
        try {
            // Failures are logged and leave the activity running without ads. onResume calls this
            // again whenever the banner field is still null.
            MobileAds.initialize(this, APP_ID);
            this.adView_ActivityAnime_BANNER = findViewById(R.id.adView_ActivityMain_Banner);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView_ActivityAnime_BANNER.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        final Dialog exitDialog = new Dialog(this.context);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_exit_app);
        exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is not cancelable, so back or outside taps do not close it. Only the No and
        // Yes buttons dismiss it.
        exitDialog.setCancelable(false);
        Button noButton = exitDialog.findViewById(R.id.button_D_ExitApp_No);
        Button yesButton = exitDialog.findViewById(R.id.button_D_ExitApp_Yes);
        TextView titleTextView = exitDialog.findViewById(R.id.textView_D_ExitApp_Title);
        titleTextView.setText("Exit app");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is destroyed before finish so the ad stops at once. onDestroy checks
                // for null and calls destroy again on the same view.
                if (AnimeActivity.this.adView_ActivityAnime_BANNER != null) {
                    AnimeActivity.this.adView_ActivityAnime_BANNER.destroy();
                }
                exitDialog.dismiss();
                AnimeActivity.this.finish();
            }
        });
        exitDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean menuShown;
        try {
            getMenuInflater().inflate(R.menu.menu, menu);
            MenuItem item = menu.findItem(R.id.menu_item_share);
            this.miShareAction = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
            Intent shareInt = new Intent();
            shareInt.setAction(Intent.ACTION_SEND);
            // The share text is APP_SHARE joined directly to app_rateUrl, so it reflects any URL
            // loaded from the stored AppWork.
            shareInt.putExtra(Intent.EXTRA_TEXT, GlobalAppData.APP_SHARE + this.app_rateUrl);
            shareInt.setType("text/plain");
            setShareIntent(shareInt);
            menuShown = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false when inflation or provider lookup throws tells the framework not to
            // display the menu.
            menuShown = false;
        }
        return menuShown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_app_faq:
                try {
                    Intent intentFaq = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalAppData.URL_APP_FAQ));
                    // The FAQ and privacy items open a URL with a view intent. A failure to start
                    // it, such as no app to handle it, is only logged.
                    intentFaq.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intentFaq);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.action_app_policy:
                try {
                    Intent intentPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalAppData.URL_PRIVACY_POLICY_APP));
                    intentPolicy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intentPolicy);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.action_app_settings:
                Intent intent = new Intent(this.context, SettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Setting this flag after the launch makes onResume call recreate when the user
                // comes back, so the screen is rebuilt after any change made there.
                this.val_settingsActivityOpened = true;
                break;
            case R.id.action_clear_cache:
                try {
                    AppCacheClear.deleteCache(this.context);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case R.id.action_report:
                Intent intentReport = new Intent(this.context, ReportEpisodeMail.class);
                // A general report carries NORMAL_REPORT with an empty value. AnimeShowActivity
                // sends A_SHOW_REPORT with a show ID instead.
                intentReport.putExtra("NORMAL_REPORT", "");
                intentReport.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intentReport);
                break;
            case R.id.action_update_log:
                Intent intentUpdateLog = new Intent(this.context, UpdateLogActivity.class);
                startActivity(intentUpdateLog);
                break;
            default:
                // Ids not listed here are passed to the superclass, whose result becomes the
                // return value.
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

    /**
     * Opens app_rateUrl like goRateApp, but does not store the user_rate_app flag, so the rating
     * prompt can still appear later.
     */
    public void rateApp(MenuItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.app_rateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.adView_ActivityAnime_BANNER != null) {
            this.adView_ActivityAnime_BANNER.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from Settings the activity is recreated and the banner is not resumed.
        // The new instance builds its own ads in onCreate.
        this.context = this;
        if (this.val_settingsActivityOpened) {
            this.val_settingsActivityOpened = false;
            recreate();
        } else if (this.adView_ActivityAnime_BANNER != null) {
            this.adView_ActivityAnime_BANNER.resume();
        } else {
            setUpAds();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.adView_ActivityAnime_BANNER != null) {
            this.adView_ActivityAnime_BANNER.destroy();
        }
    }

    @Override
    public void goRateApp() {
        // The rated flag is saved before the store intent starts, so rateSystem stops prompting
        // even if the launch then fails.
        SPManager.saveBool(this.context, "user_rate_app", true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.app_rateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }
}
