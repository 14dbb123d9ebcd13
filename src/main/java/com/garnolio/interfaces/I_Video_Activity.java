/*
 * Callbacks to the video screen that play a numbered server or a rewarded video, resume timers, or
 * leave.
 */
package com.garnolio.interfaces;

public interface I_Video_Activity {
    void watchVideo(int serverNumber);

    void watchRewardedVideo();

    void resumeTimers();

    void exitFromVideoActivity();
}
