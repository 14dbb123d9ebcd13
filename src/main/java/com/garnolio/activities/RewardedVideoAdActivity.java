/*
 * Shows one rewarded video ad and records the reward in preferences. onCreate initialises the ads
 * SDK, attaches this activity as the ad listener and starts loadRewardedVideoAd. That method shows
 * the ad at once if it is loaded, or else polls for up to five seconds before offering Retry and
 * Return buttons. onRewarded saves "userWatchedAdVideoPremium" as true, and closing the ad
 * finishes the screen. The back key is ignored unless SDK initialisation failed.
 */
package com.garnolio.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garnolio.R;
import com.garnolio.utility.SPManager;

public class RewardedVideoAdActivity extends AppCompatActivity implements RewardedVideoAdListener {

    // Global data
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Set in onRewarded; onRewardedVideoAdClosed finishes the screen whether or not it is set.
     */
    private boolean userIsRewarded = false;

    /**
     * True only when initialisation in onCreate threw; onBackPressed then lets the user leave.
     */
    private boolean adRewardError = false;

    /**
     * Kept as a field so the tick callback and onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;
    //UI
    private Button btnRetry, btnReturn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_video_ad);

        btnRetry = findViewById(R.id.buttonRetryRewVideo);
        // Both buttons stay hidden until a five-second wait ends without a loaded ad.
        btnRetry.setVisibility(View.GONE);

        btnReturn = findViewById(R.id.buttonRewVideoExit);
        btnReturn.setVisibility(View.GONE);


        userIsRewarded = false;

        try {
            // Use an activity context to get the rewarded video instance.
            MobileAds.initialize(this, APP_ID);
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);

            loadRewardedVideoAd();

        } catch (Exception e) {
            adRewardError = true;
            e.printStackTrace();
        }
    }

    private void loadRewardedVideoAd() {
        //try 5 seconds
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                    //cancel countdown
                    try {
                        // The cancel is posted to the main thread rather than done inside onTick,
                        // so it runs after this tick returns.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            public void run() {
                                try {
                                    countDownTimer.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFinish() {

                // Last check when time runs out: either show the ad or reveal Retry and Return.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();


                } else {
                    //not loaded, let user retry or exit
                    btnRetry.setVisibility(View.VISIBLE);
                    btnReturn.setVisibility(View.VISIBLE);

                }


            }
        };


        try {
            mRewardedVideoAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());

            // Shows immediately if an ad is already available; otherwise the timer does the
            // waiting.
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else {
                countDownTimer.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {

        try {
            userIsRewarded = true;
            // The preference write and toast are posted to the main thread, since the toast must
            // run there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        SPManager.saveBool(getApplicationContext(), "userWatchedAdVideoPremium", true);
                        Toast.makeText(getApplicationContext(), "You are rewarded! Watch episode without ads.", Toast.LENGTH_LONG).show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Both branches finish, so closing the ad always leaves this screen.
        if (userIsRewarded) {
            try {
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instance can be null when initialisation threw in onCreate.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(this);
        }
    }

    @Override
    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so it cannot call show or touch views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back does nothing while the ad loads or when it is
        // unavailable, unless adRewardError is set.
        try {

            //back only closes the screen if ads failed to init
            if (adRewardError) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------------------------
    //UI
    //-------------------------------

    public void loadRewarVideoBtn(View view) {
        btnRetry.setVisibility(View.GONE);
        btnReturn.setVisibility(View.GONE);

        try {
            loadRewardedVideoAd(); //0-5s
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        Toast.makeText(getApplicationContext(), "Error load reward video", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            e.printStackTrace();
        }

    }

    /**
     * Handler for the Return button, which is shown only after a failed wait.
     */
    public void exitFromRewVideo(View view) {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
