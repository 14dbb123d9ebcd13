/*
 * Builds a prefilled plain-text report email and opens the system chooser for it, then closes. The
 * screen does nothing else. catchIntent decides the report kind by which string extra is present,
 * checking A_SHOW_REPORT, then NORMAL_REPORT, then EPISODE_REPORT, and only the first match is
 * used. sendNormalReportEmail picks the subject and body template for that kind, adding the device
 * details captured in onCreate and, where given, the anime and episode ids.
 */
package com.garnolio.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.garnolio.R;
import com.garnolio.global.GlobalAppData;

public class ReportEpisodeMail extends AppCompatActivity {

    //local data
    private String android_version, device_brand, device_model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_episode_mail);
        // Captured before catchIntent because every body template embeds these values.
        android_version = Build.VERSION.RELEASE;
        device_brand = Build.BRAND;
        device_model = Build.MODEL;
        //catch data
        catchIntent();
    }

    //#############################################################
//#############################################################
    private void catchIntent() {
        if (!(getIntent() == null)) {
            try {
                Intent intent = getIntent();

                // Only whether the extra is non-null matters, not its value; if none of the three
                // is present, no email is built and the empty screen stays open.
                if (!(intent.getStringExtra("A_SHOW_REPORT") == null)) {
                    String ashow_intent = intent.getStringExtra("AnimeID");
                    sendNormalReportEmail("A_SHOW_REPORT", ashow_intent, "");
                } else if (!(intent.getStringExtra("NORMAL_REPORT") == null)) {
                    sendNormalReportEmail("NORMAL_REPORT", "", "");
                } else if (!(intent.getStringExtra("EPISODE_REPORT") == null)) {
                    String ashow_intent = intent.getStringExtra("AnimeID");
                    // A missing episode number becomes 0, so the body then reads "Episode: 0".
                    int episodeIDnumb = intent.getIntExtra("EpisodeIDNumb", 0);
                    String episodeData = String.valueOf(episodeIDnumb);
                    sendNormalReportEmail("EPISODE_REPORT", ashow_intent, episodeData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //----------------------------------
    protected void sendNormalReportEmail(String messageGen, String animeId, String episodeId) {
        // One fixed recipient from GlobalAppData; CC holds a single empty string.
        String[] TO = {GlobalAppData.TO_MAIL};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String mailBody = "";
        // Three independent checks; an unrecognised messageGen leaves the body empty and sets no
        // subject.
        if (messageGen.equals("A_SHOW_REPORT")) {

            // Layout: "Your message:" followed by blank lines for the user to type in, a dashed
            // separator, the Android version, brand_model, and the anime id.
            mailBody = "Your message:" + "\n" + " " + "\n" + " " + "\n" + " " + "--------------------------" + "\n" +
                    " Android: " + android_version + "\n" + " " + "Device: " + device_brand + "_" + device_model + "\n" +
                    " Red App:Anime Show: " + animeId + "\n" + " ";
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Anime show problem");
        }
        if (messageGen.equals("NORMAL_REPORT")) {
            mailBody = "Your message:" + "\n" + " " + "\n" + " " + "\n" + " " + "--------------------------" + "\n" +
                    " Android: " + android_version + "\n" + " " + "Device: " + device_brand + "_" + device_model + "\n" + " ";
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Something is wrong");
        }
        if (messageGen.equals("EPISODE_REPORT")) {
            mailBody = "Your message:" + "\n" + " " + "\n" + " " + "\n" + " " + "--------------------------" + "\n" +
                    " Android: " + android_version + "\n" + " " + "Device: " + device_brand + "_" + device_model + "\n" +
                    " Red App:Anime Show: " + animeId + "\n" + " " + "Episode: " + episodeId;
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Episode problem");
        }
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);


        try {
            // finish runs only if the chooser started; when ActivityNotFoundException is thrown, a
            // toast is shown and this screen stays open.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));

            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();

        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishes on stop so returning from the mail app does not land back on this blank screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
