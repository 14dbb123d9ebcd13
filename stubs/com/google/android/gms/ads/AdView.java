// Stand-in for the ads SDK's banner: a plain grey strip once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        if (MobileAds.hasFill()) {
            setBackgroundColor(Color.LTGRAY);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
