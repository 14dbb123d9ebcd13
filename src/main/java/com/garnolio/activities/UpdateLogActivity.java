/*
 * Shows a custom message and an update log taken from an AppWork object that Gson parses from the
 * JSON stored under "app_work_model". When that log is empty, it shows the text stored under
 * "auto_update_log_message" instead. Any failure is caught and printed, leaving the text views
 * unchanged.
 */
package com.garnolio.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garnolio.R;
import com.garnolio.models.AppWork;
import com.garnolio.utility.SPManager;

public class UpdateLogActivity extends AppCompatActivity {
    //local data
    private AppWork appWorkObject;

    //local data
    private Context context;

    //UI
    private TextView mainMymessage, logMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_log);


        context = this;

        mainMymessage = findViewById(R.id.textView_UpdateLogMyLOG);
        logMessages = findViewById(R.id.textView_UpdateLog);

        try {
            loadAppWorkObject();

            loadLogData();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void loadLogData() {

        try {

            // Every getter here runs on whatever loadAppWorkObject produced; an exception stops
            // the remaining updates.
            mainMymessage.setText(appWorkObject.getMyCustomMessage());

            //check if we need to update something
            if (appWorkObject.getUpdateLog().isEmpty()) {
                //read from stored place
                String autoLogMessage = SPManager.readString(context, "auto_update_log_message", "");
                logMessages.setText(autoLogMessage);

            } else {
                //we have new content

                String splitLog = appWorkObject.getUpdateLog().replace("-", "\n");


                logMessages.setText(appWorkObject.getUpdateLogMainToastMessage() + "\n" + splitLog);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAppWorkObject() {
        if (context != null) {
            // Starts from a default AppWork, so when no JSON is stored the defaults are displayed.
            appWorkObject = new AppWork();
            //read saved json from sp
            String jsonAppWork = SPManager.readString(context, "app_work_model", "");

            if (!jsonAppWork.isEmpty()) {
                Gson gson = new Gson();

                appWorkObject = gson.fromJson(jsonAppWork, AppWork.class);

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishes on stop so the log is rebuilt from storage each time it is opened.
        finish();
    }
}
