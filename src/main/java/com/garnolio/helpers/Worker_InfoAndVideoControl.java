package com.garnolio.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.garnolio.models.AnimeEpisode;
import com.garnolio.utility.SPManager;

import java.util.ArrayList;

/**
 * Stores the server's app info: the episodes tab switch, the auto update log and the episodes of
 * every show (the video control).
 */
public class Worker_InfoAndVideoControl {
    private Context context;

    public Worker_InfoAndVideoControl(Context context) {
        this.context = context;
    }

    private static class AppInfo {
        private int userDisabled = 0;
        private String autoUpdateLogMessage = "";
        private ArrayList<AnimeEpisode> episodes;
    }

    /**
     * true when the answer was stored, false when it can't be parsed.
     */
    public boolean makeInfoAndVideoControl(String response) {
        AppInfo appInfo;
        try {
            appInfo = new Gson().fromJson(response, AppInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return false;
        }
        if (appInfo == null || appInfo.episodes == null) {
            return false;
        }
        SPManager.saveInt(context, SPManager.KEY_USER_DISABLED, appInfo.userDisabled);
        SPManager.saveString(context, "auto_update_log_message", appInfo.autoUpdateLogMessage);
        new EpisodeReader(context).saveEpisodes(appInfo.episodes);
        return true;
    }
}
