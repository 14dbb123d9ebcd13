/*
 * Shows the app's own versionName, read from the package manager, in a text view. If the package
 * lookup throws, the error is only logged and the text is left as the layout set it. onStop calls
 * finish, so leaving this screen ends it rather than keeping it on the back stack.
 */
package com.garnolio.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.garnolio.R;

public class AppInfoActivity extends AppCompatActivity {
    private TextView app_versionTextView;
    private String app_Version = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        this.app_versionTextView = findViewById(R.id.textView_AI_appversion);
        checkAppVersion();
    }

    private void checkAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            this.app_Version = pInfo.versionName;
            this.app_versionTextView.setText("App version: " + this.app_Version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop, including switching to another app, closes this screen, so it is never
        // returned to from the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
