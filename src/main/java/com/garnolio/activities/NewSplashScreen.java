/*
 * Runs the startup sequence: it checks the network, fetches the "app_work_model" JSON through
 * TaskJson, then hands control to PhpBaseLogic, and finally opens AnimeActivity. The activity is
 * its own I_NSS_TaskDone listener, so every stage reports back through the interface methods
 * below. appWorkFinished picks the first-run or regular path and creates phpBaseLogic.
 * appInfoFinished then uses that same object and flag, so it depends on a successful
 * appWorkFinished having come first. Progress calls add up in percentDone, and any failure ends in
 * an ErrorDialog whose Try again restarts the sequence from mainStartFunction.
 */
package com.garnolio.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnolio.R;
import com.garnolio.apptasks.TaskJson;
import com.garnolio.dialogs.ErrorDialog;
import com.garnolio.global.GlobalAppData;
import com.garnolio.helpers.NetworkState;
import com.garnolio.interfaces.I_NSS_TaskDone;
import com.garnolio.logic.PhpBaseLogic;
import com.garnolio.utility.SPManager;

public class NewSplashScreen extends AppCompatActivity implements I_NSS_TaskDone {

    //global data
    private Context context;

    //instances
    private I_NSS_TaskDone i_nss_taskDone;
    /**
     * Read from preferences in appWorkFinished and read again in appInfoFinished to choose
     * first-time or regular final tasks; it stays true until that read happens.
     */
    private boolean appFirstTimeInit = true;
    private PhpBaseLogic phpBaseLogic;

    //UI
    private TextView textView_NSS_Message;
    private ProgressBar progressBar;
    /**
     * Last text set by setUITextMessage; progress text is appended to it, so with no message yet
     * the view reads " progress: 20%".
     */
    private String messageTxtView_TEXT = "";
    /**
     * Accumulates over the setProgressInfo calls of one run (Try again starts it at 0) and is
     * capped at 100.
     */
    private int percentDone = 0;

    /**
     * Holds the stored open count read in doneGoToActivity just before it is incremented and saved
     * back.
     */
    private int countOpenedMyApp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash_screen);
        context = this;

        initInstances();

        mainStartFunction();

    }


    private void initInstances() {
        // Passed to TaskJson, PhpBaseLogic and ErrorDialog so their results arrive in this
        // activity's interface methods.
        i_nss_taskDone = this;

        //UI

        textView_NSS_Message = findViewById(R.id.textView_NSS_Message);
        textView_NSS_Message.setText("Connecting");

        progressBar = findViewById(R.id.progressBar_A_Splash);
        progressBar.setMax(100); //100 max
        progressBar.setProgress(0);
    }


    /**
     * Start of one run, also re-entered by onErrorTryAgain; with no network it only shows the
     * message and an error dialog and starts no task.
     */
    private void mainStartFunction() {
        if (NetworkState.checkNetworkConnection(this)) {
            textView_NSS_Message.setText("Connecting");
            checkAppWork();
        } else {
            try {
                setUITextErrorMessage("Not connected to net!, Check your connection");
                i_nss_taskDone.errorHappenedErrDialog("Not connected to net! Check your connection");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkAppWork() {
        try {
            // The key "app_work_model" is the same string UpdateLogActivity later uses as its
            // preference key.
            TaskJson jsonAppWorkTask = new TaskJson(context, GlobalAppData.URL_JSON_APP_WORK, "app_work_model", i_nss_taskDone);
            jsonAppWorkTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
            i_nss_taskDone.errorHappenedErrDialog("Ooops, try again.");
        }
    }

    /**
     * Adds each reported step to the running total and caps it at 100, e.g. 90 plus 20 gives 110,
     * shown as 100 with "Checking update progress: 100%".
     */
    private void setUIMessageProgressText(int dataProgress) {
        percentDone = percentDone + dataProgress;
        if (percentDone > 100) {
            percentDone = 100;
        }
        progressBar.setProgress(percentDone); //max is 100%
        textView_NSS_Message.setText(messageTxtView_TEXT + " progress: " + percentDone + "%");
    }

    private void setUITextMessage(String message) {
        textView_NSS_Message.setText(message);
        // Keeps the shown text so later progress updates can prefix it.
        messageTxtView_TEXT = textView_NSS_Message.getText().toString(); //used in percent
    }

    /**
     * Does not update messageTxtView_TEXT, so later progress text still starts with the last info
     * message, not the error.
     */
    private void setUITextErrorMessage(String message) {
        textView_NSS_Message.setText(message);
    }

    //##############################################################
    //##############################################################
    //# I_NSS_TaskDone
    //##############################################################
    //##############################################################

    @Override
    public void appWorkFinished(boolean isErrorHappened) {
        if (isErrorHappened == false) {
            //read from sp if app is opened for the first time
            appFirstTimeInit = SPManager.readBool(context, "app_first_time_init", true);
            if (appFirstTimeInit) {
                phpBaseLogic = new PhpBaseLogic(context, i_nss_taskDone, appFirstTimeInit);

                // The two branches differ only in this argument (20 here, 0 below) and in the
                // "Checking update" message shown on the regular path.
                phpBaseLogic.startFirstTasks(20);

            } else {
                setUITextMessage("Checking update");

                phpBaseLogic = new PhpBaseLogic(context, i_nss_taskDone, appFirstTimeInit);
                phpBaseLogic.startFirstTasks(0);


            }

        } else {
            i_nss_taskDone.errorHappenedErrDialog("Error, check connection");
        }


    }

    @Override
    public void appInfoFinished(boolean isErrorHappened) {

        if (isErrorHappened == false) {

            // phpBaseLogic must already exist here; it is created only in appWorkFinished.
            if (appFirstTimeInit) {

                //this is when app opened for first time
                phpBaseLogic.startFirstTimeFinalTasks();

            } else {
                //this executed only if app is installed
                phpBaseLogic.startFinalTasks();

            }
        } else {
            i_nss_taskDone.errorHappenedErrDialog("Error, try again!");
        }


    }

    @Override
    public void setProgressInfo(int percent) {
        setUIMessageProgressText(percent);
    }

    @Override
    public void onErrorTryAgain() {
        // Resets the total so a retry counts from 0; without it a previous 60 plus a new 20 would
        // show 80 at the first step.
        percentDone = 0;
        progressBar.setProgress(0);
        mainStartFunction();
    }

    @Override
    public void errorHappenedErrDialog(String customErrorInfo) {
        try {

            ErrorDialog errorDialog = new ErrorDialog(context);


            // Both branches attach this activity as listener so Try again comes back here; only a
            // non-empty text replaces the dialog's own message. A null text throws in isEmpty, is
            // caught, and no dialog appears.
            if (customErrorInfo.isEmpty()) {
                errorDialog.setInterfaceListener(i_nss_taskDone);
                errorDialog.show();

            } else {
                errorDialog.setInterfaceListener(i_nss_taskDone);
                errorDialog.setErrorInfoMessage(customErrorInfo);
                errorDialog.show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doneGoToActivity(boolean executeTask, boolean appUpdated) {
        //all tasks are finished


        try {
            // When executeTask is false, nothing is saved and no activity is opened, so the splash
            // screen stays on screen.
            if (executeTask) {


                //save to sp if app was updated
                if (appUpdated) {
                    // Written on every completed run, so the flag reflects only the latest start.
                    SPManager.saveBool(context, "app_is_updated", true); //app was just updated
                } else {
                    SPManager.saveBool(context, "app_is_updated", false);
                }
                //count how many times user opened app
                countOpenedMyApp = SPManager.readInt(context, "user_opened_my_app", 0);
                //i++ and save back
                SPManager.saveInt(context, "user_opened_my_app", countOpenedMyApp + 1);


                //open new activity
                Handler handler = new Handler();
                // Waits 2000 ms before opening AnimeActivity; onStop then finishes this splash
                // once it is covered.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, AnimeActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, 2000);


            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception above, the app skips the delay and opens AnimeActivity at once.
            Intent intent = new Intent(context, AnimeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    @Override
    public void appInfoMessage(String messageInfo) {
        setUITextMessage(messageInfo);
    }

    @Override
    public void exitApp() {
        finish();
    }
    //###############################################################
    //###############################################################


    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means the splash is never returned to with back, and leaving the app
        // during loading ends it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
