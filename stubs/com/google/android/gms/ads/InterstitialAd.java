// Stand-in for the ads SDK's full-screen ad: show() opens a plain dialog; closing it is the ad's close.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * loadAd sets the loaded flag from the fill at once, with none of the SDK's load callbacks; show()
 * opens a plain dialog, and dismissing it calls onAdClosed.
 */
public class InterstitialAd {
    private Context context;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = MobileAds.hasFill();
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Dialog adDialog = new Dialog(context);
        TextView adText = new TextView(context);
        adText.setText("Ad");
        adDialog.setContentView(adText);
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        adDialog.show();
    }
}
