/*
 * A Gson model of the server's start-up answer; tests store it as JSON under app_work_model. The
 * JSON keys must match these field names exactly, for example dislplayMyCustomWarningMessage and
 * app_rating_url.
 */
package com.garnolio.models;

/**
 * What the server tells the app at start: messages to show and the update log.
 */
public class AppWork {
    /**
     * A key missing from the JSON leaves its field at the default given here, so {} yields false
     * flags and empty texts.
     */
    private boolean dislplayMyCustomWarningMessage = false;
    private String myCustomMessage = "";
    private String app_rating_url = "";
    private boolean displayUpdateLogMessage = false;
    private String updateLogMainToastMessage = "";
    private String updateLog = "";

    public boolean isDisplayMyCustomWarningMessage() {
        return dislplayMyCustomWarningMessage;
    }

    public String getMyCustomMessage() {
        return myCustomMessage;
    }

    public String getApp_rating_url() {
        return app_rating_url;
    }

    public boolean isDisplayUpdateLogMessage() {
        return displayUpdateLogMessage;
    }

    public String getUpdateLogMainToastMessage() {
        return updateLogMainToastMessage;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
