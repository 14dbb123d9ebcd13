/*
 * Shows a non-cancelable dialog with five video-source buttons, a rewarded-video button, a close
 * button and an exit button, and forwards each press to the I_Video_Activity listener. The
 * constructor inflates the layout, looks up the buttons, labels each source button from its URL,
 * then attaches the click handlers. Source labels come from a case-insensitive substring test of
 * each URL against a fixed set of host words. The rewarded-video handler keeps two counters: a
 * persistent total in shared preferences and a count held only by this dialog instance. Every
 * button except the rewarded one re-enables or ignores the close button and then dismisses the
 * dialog.
 */
package com.garnolio.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garnolio.R;
import com.garnolio.interfaces.I_Video_Activity;
import com.garnolio.utility.SPManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class VideoDialog extends Dialog{

    /**
     * Kept only so the rewarded-video handler can read and write the persistent click total
     * through SPManager.
     */
    private Context app_context;
    /**
     * Receives every action from this dialog: source choice, rewarded video, resume and exit.
     */
    private I_Video_Activity videoActivityDispatcher;

    private Button btn_Server1, btn_Server2, btn_Server3, btn_Server4, btn_Server5, btn_RewardedVideo, btn_Close, btn_Exit;

    /**
     * Counts rewarded-video presses on this instance only; it starts at 0 in the constructor and
     * is never reset afterwards, so it carries over if the same instance is shown again.
     */
    private int countRewardVideoClick = 0;
    private ArrayList<String> videoEpisodesUrls = new ArrayList<>();

    /**
     * The order matters: the layout must be set before init() can find the buttons, and the
     * buttons must exist before setButtonsNames and eventListeners touch them.
     */
    public VideoDialog(@NonNull Context context, ArrayList<String> videoUrls, I_Video_Activity interfaceListener) {
        super(context);
        app_context = context;
        videoActivityDispatcher = interfaceListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_sources);
        // With cancel disabled, the back key and outside touches do nothing, so the dialog closes
        // only through its own buttons.
        setCancelable(false);
        countRewardVideoClick = 0;
        init();
        setButtonsNames(videoUrls);
        eventListeners();
    }

    /**
     * Binds the eight buttons from dialog_video_sources; a missing id leaves its field null and
     * the later setText or setOnClickListener call throws.
     */
    private void init(){
        btn_Server1 = findViewById(R.id.buttonServer1);
        btn_Server2 = findViewById(R.id.buttonServer2);
        btn_Server3 = findViewById(R.id.buttonServer3);
        btn_Server4 = findViewById(R.id.buttonServer4);
        btn_Server5 = findViewById(R.id.buttonServer5);
        btn_RewardedVideo = findViewById(R.id.button_D_V_RewardedVideo);
        btn_Close = findViewById(R.id.button_D_V_Close);
        btn_Exit  = findViewById(R.id.button_D_V_Exit);

    }

    //name each server button after the host found in its url
    private void setButtonsNames(ArrayList<String> videoUrls){
        // server 1
        if (!videoUrls.get(0).isEmpty()){
            // videoUrls must hold at least five non-null entries, or get(0)..get(4) and isEmpty()
            // throw. The host words are tested in a fixed order and the first match sets the
            // label, so a URL containing two of them is labelled with the earlier one.
            if (domainMatched(videoUrls.get(0),"vidstreaming")){
                btn_Server1.setText("server vidstreaming");
            }else if (domainMatched(videoUrls.get(0),"streamango")){
                btn_Server1.setText("server streamango");
            }else if (domainMatched(videoUrls.get(0),"estream")){
                btn_Server1.setText("server estream");
            }else if (domainMatched(videoUrls.get(0),"oload")){
                btn_Server1.setText("server oload");
            }else if (domainMatched(videoUrls.get(0),"openload")){
                btn_Server1.setText("server openload");
            }else if (domainMatched(videoUrls.get(0),"thevideo")){
                btn_Server1.setText("server thevideo");
            }else if (domainMatched(videoUrls.get(0),"mp4upload")){
                btn_Server1.setText("server mp4upload");
            }else {
                // A non-empty URL that matches none of the host words falls back to the button's
                // position number.
                btn_Server1.setText("server 1");
            }
        }else {
            // An empty URL only changes the label; the button keeps its click handler.
            btn_Server1.setText("empty");
        }

        //server 2
        if (!videoUrls.get(1).isEmpty()){
            // Same chain as server 1, applied to list index 1 and the second button.
            if (domainMatched(videoUrls.get(1),"vidstreaming")){
                btn_Server2.setText("server vidstreaming");
            }else if (domainMatched(videoUrls.get(1),"streamango")){
                btn_Server2.setText("server streamango");
            }else if (domainMatched(videoUrls.get(1),"estream")){
                btn_Server2.setText("server estream");
            }else if (domainMatched(videoUrls.get(1),"oload")){
                btn_Server2.setText("server oload");
            }else if (domainMatched(videoUrls.get(1),"openload")){
                btn_Server2.setText("server openload");
            }else if (domainMatched(videoUrls.get(1),"thevideo")){
                btn_Server2.setText("server thevideo");
            }else if (domainMatched(videoUrls.get(1),"mp4upload")){
                btn_Server2.setText("server mp4upload");
            }else {
                btn_Server2.setText("server 2");
            }
        }else {
            btn_Server2.setText("empty");
        }
        //server 3
        if (!videoUrls.get(2).isEmpty()){
            if (domainMatched(videoUrls.get(2),"vidstreaming")){
                btn_Server3.setText("server vidstreaming");
            }else if (domainMatched(videoUrls.get(2),"streamango")){
                btn_Server3.setText("server streamango");
            }else if (domainMatched(videoUrls.get(2),"estream")){
                btn_Server3.setText("server estream");
            }else if (domainMatched(videoUrls.get(2),"oload")){
                btn_Server3.setText("server oload");
            }else if (domainMatched(videoUrls.get(2),"openload")){
                btn_Server3.setText("server openload");
            }else if (domainMatched(videoUrls.get(2),"thevideo")){
                btn_Server3.setText("server thevideo");
            }else if (domainMatched(videoUrls.get(2),"mp4upload")){
                btn_Server3.setText("server mp4upload");
            }else {
                btn_Server3.setText("server 3");
            }
        }else {
            btn_Server3.setText("empty");
        }
        //server 4
        if (!videoUrls.get(3).isEmpty()){
            if (domainMatched(videoUrls.get(3),"vidstreaming")){
                btn_Server4.setText("server vidstreaming");
            }else if (domainMatched(videoUrls.get(3),"streamango")){
                btn_Server4.setText("server streamango");
            }else if (domainMatched(videoUrls.get(3),"estream")){
                btn_Server4.setText("server estream");
            }else if (domainMatched(videoUrls.get(3),"oload")){
                btn_Server4.setText("server oload");
            }else if (domainMatched(videoUrls.get(3),"openload")){
                btn_Server4.setText("server openload");
            }else if (domainMatched(videoUrls.get(3),"thevideo")){
                btn_Server4.setText("server thevideo");
            }else if (domainMatched(videoUrls.get(3),"mp4upload")){
                btn_Server4.setText("server mp4upload");
            }else {
                btn_Server4.setText("server 4");
            }
        }else {
            btn_Server4.setText("empty");
        }
        //server 5
        if (!videoUrls.get(4).isEmpty()){
            if (domainMatched(videoUrls.get(4),"vidstreaming")){
                btn_Server5.setText("server vidstreaming");
            }else if (domainMatched(videoUrls.get(4),"streamango")){
                btn_Server5.setText("server streamango");
            }else if (domainMatched(videoUrls.get(4),"estream")){
                btn_Server5.setText("server estream");
            }else if (domainMatched(videoUrls.get(4),"oload")){
                btn_Server5.setText("server oload");
            }else if (domainMatched(videoUrls.get(4),"openload")){
                btn_Server5.setText("server openload");
            }else if (domainMatched(videoUrls.get(4),"thevideo")){
                btn_Server5.setText("server thevideo");
            }else if (domainMatched(videoUrls.get(4),"mp4upload")){
                btn_Server5.setText("server mp4upload");
            }else {
                btn_Server5.setText("server 5");
            }
        }else {
            btn_Server5.setText("empty");
        }
    }

    /**
     * Returns true when domain appears anywhere in url, ignoring case. domain goes into the regex
     * unescaped, so the plain words passed in here are read as literal text. A malformed pattern is
     * logged and gives false.
     */
    private boolean domainMatched(String url, String domain){
        boolean isMatched = false;
        Matcher matchPatterns;
        Pattern pattern;
        try {
            // matches() must consume the whole input, so wrapping the word in ".*" on both sides
            // turns the test into "the word appears anywhere", e.g. "abc" against "xx/ABC/yy"
            // gives true.
            String domainPattern = ".*" + domain + ".*";
            pattern = Pattern.compile(domainPattern, Pattern.CASE_INSENSITIVE);	//case_insensitive - ignore upper and lower case letters
            matchPatterns = pattern.matcher(url);
            isMatched = matchPatterns.matches();
        } catch (PatternSyntaxException e) {
            // Syntax error in the regular expression
            e.printStackTrace();
        }
        // Stays false when compilation throws, so a bad pattern reads as no match.
        return isMatched;
    }

    /**
     * Each source button passes its 1-based position to watchVideo, which is one more than the
     * list index used for its label (button 1 shows videoUrls.get(0)).
     */
    private void eventListeners(){
        btn_Server1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the disable done by the rewarded-video handler, so close works again the
                // next time this dialog is shown.
                btn_Close.setEnabled(true);
                videoActivityDispatcher.watchVideo(1);
                // Dismissed after the listener call, so the listener runs while the dialog is
                // still showing.
                VideoDialog.this.dismiss();
            }
        });

        btn_Server2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_Close.setEnabled(true);
                videoActivityDispatcher.watchVideo(2);
                VideoDialog.this.dismiss();
            }
        });

        btn_Server3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_Close.setEnabled(true);
                videoActivityDispatcher.watchVideo(3);
                VideoDialog.this.dismiss();
            }
        });

        btn_Server4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_Close.setEnabled(true);
                videoActivityDispatcher.watchVideo(4);
                VideoDialog.this.dismiss();
            }
        });

        btn_Server5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_Close.setEnabled(true);
                videoActivityDispatcher.watchVideo(5);
                VideoDialog.this.dismiss();
            }
        });

        btn_RewardedVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disable close button while user watches the reward video
                btn_Close.setEnabled(false);

                // The stored total survives across dialogs and app launches; it reads 0 the first
                // time. Example: a stored 4 becomes 5 and is saved back before anything else
                // happens.
                int rewVideoClicked = SPManager.readInt(app_context, "how_much_times_user_clicked_rewvideo",0);
                //get from shared preferences which click is now(1,2,3.. clicks)
                rewVideoClicked++;
                // save new number of clicks to shared preferences
                SPManager.saveInt(app_context, "how_much_times_user_clicked_rewvideo", rewVideoClicked);

                // after every click on this reward video button
                // add +1 to the counter of clicks in this dialog
                countRewardVideoClick = countRewardVideoClick + 1;

                // Example: first press on this instance makes the count 1, second makes it 2 and
                // disables the button; later presses cannot occur on this instance.
                if (countRewardVideoClick == 2){
                    //Disable reward video button after second click in this dialog
                    btn_RewardedVideo.setEnabled(false);
                }

                // The close button stays disabled from here until one of the five source buttons
                // is pressed.
                videoActivityDispatcher.watchRewardedVideo();

                VideoDialog.this.dismiss();
            }
        });

        btn_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the listener to resume its timers before the dialog goes away.
                videoActivityDispatcher.resumeTimers();
                VideoDialog.this.dismiss();
            }
        });

        btn_Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Dismissing first means the dialog is already gone when the activity is asked
                    // to exit; an exception from either call is printed and swallowed.
                    VideoDialog.this.dismiss();
                    videoActivityDispatcher.exitFromVideoActivity();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
