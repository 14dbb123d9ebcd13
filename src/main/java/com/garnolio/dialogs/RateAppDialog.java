/*
 * Builds a dialog with no title from its layout and attaches click handlers to its two buttons.
 * The listener comes in through the constructor, so it is always set before any tap.
 */
package com.garnolio.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garnolio.R;
import com.garnolio.interfaces.I_Rate_App;

/**
 * Asks the user to rate the app. Rate hands over to goRateApp; Later only closes the dialog.
 */
public class RateAppDialog extends Dialog {

    private I_Rate_App i_rate_app;
    private Button rateButton, laterButton;

    public RateAppDialog(@NonNull Context context, I_Rate_App interfaceListener) {
        super(context);
        i_rate_app = interfaceListener;
        // This must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_app);

        rateButton = findViewById(R.id.button_D_Rate_Rate);
        laterButton = findViewById(R.id.button_D_Rate_Later);

        eventListeners();
    }

    private void eventListeners() {
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goRateApp runs before dismiss, so the dialog is still showing while the listener
                // acts.
                i_rate_app.goRateApp();
                RateAppDialog.this.dismiss();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateAppDialog.this.dismiss();
            }
        });
    }
}
