/*
 * Builds a dialog with no title from its layout, shows a default message that setErrorInfoMessage
 * can replace, and wires its two buttons to the listener. setInterfaceListener must be called
 * before either button is tapped, because both handlers call the listener directly. Each handler
 * dismisses the dialog before it calls back.
 */
package com.garnolio.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garnolio.R;
import com.garnolio.interfaces.I_NSS_TaskDone;

/**
 * Start-up error that cannot be cancelled: Try again runs the start-up chain again, Exit leaves
 * the app.
 */
public class ErrorDialog extends Dialog {

    private I_NSS_TaskDone i_nss_taskDone;
    private TextView textView_Message;
    private Button tryAgainButton, exitButton;

    public ErrorDialog(@NonNull Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error_app);
        // Back presses and taps outside the dialog don't close it, so it closes only through the
        // two buttons.
        setCancelable(false);

        textView_Message = findViewById(R.id.textView_D_Error_Message);
        tryAgainButton = findViewById(R.id.button_D_Error_TryAgain);
        exitButton = findViewById(R.id.button_D_Error_Exit);
        textView_Message.setText("Something went wrong, try again.");

        eventListeners();
    }

    public void setInterfaceListener(I_NSS_TaskDone interfaceListener) {
        i_nss_taskDone = interfaceListener;
    }

    public void setErrorInfoMessage(String message) {
        textView_Message.setText(message);
    }

    private void eventListeners() {
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so whatever the retry shows next is
                // not covered by this dialog.
                ErrorDialog.this.dismiss();
                i_nss_taskDone.onErrorTryAgain();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorDialog.this.dismiss();
                i_nss_taskDone.exitApp();
            }
        });
    }
}
