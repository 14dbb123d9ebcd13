/*
 * The splash screen implements these callbacks. PhpBaseLogic uses appInfoMessage for progress
 * text, errorHappenedErrDialog when a list fails, and doneGoToActivity when the chain ends.
 */
package com.garnolio.interfaces;

/**
 * Callbacks of the start-up chain to the splash screen.
 */
public interface I_NSS_TaskDone {
    void appWorkFinished(boolean isErrorHappened);

    void appInfoFinished(boolean isErrorHappened);

    void setProgressInfo(int percent);

    void onErrorTryAgain();

    void errorHappenedErrDialog(String customErrorInfo);

    /**
     * PhpBaseLogic passes appUpdated as true only on a later start where the installed version
     * code differs from the stored one.
     */
    void doneGoToActivity(boolean executeTask, boolean appUpdated);

    void appInfoMessage(String messageInfo);

    void exitApp();
}
