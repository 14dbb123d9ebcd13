package com.garnolio.logic;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garnolio.apptasks.PhpAppJsonTask;
import com.garnolio.interfaces.I_NSS_TaskDone;
import com.garnolio.interfaces.I_TaskAnimeList;
import com.garnolio.utility.SPManager;

/**
 * Runs the server tasks of the start-up chain for the splash screen: the app info first, then the
 * anime lists (both whole on the first start, only their updated shows later).
 */
public class PhpBaseLogic implements I_TaskAnimeList {
    private Context context;
    private I_NSS_TaskDone i_nss_taskDone;
    private boolean firstTime;

    public PhpBaseLogic(Context context, I_NSS_TaskDone interfaceListener, boolean firstTime) {
        this.context = context;
        this.i_nss_taskDone = interfaceListener;
        this.firstTime = firstTime;
    }

    public void startFirstTasks(int progress) {
        i_nss_taskDone.appInfoMessage("Loading app info");
        PhpAppJsonTask appInfoTask = new PhpAppJsonTask(context, "APP_INFO_AND_VIDEO_CONTROL", i_nss_taskDone);
        appInfoTask.setProgressValue(progress);
        appInfoTask.execute();
    }

    public void startFirstTimeFinalTasks() {
        i_nss_taskDone.appInfoMessage("Loading anime lists");
        PhpAppJsonTask animeListTask = new PhpAppJsonTask(context, "ANIME_LIST", i_nss_taskDone);
        animeListTask.multipleTaskAnimeList(true, true, this);
        animeListTask.execute();
    }

    public void startFinalTasks() {
        i_nss_taskDone.appInfoMessage("Updating anime lists");
        PhpAppJsonTask animeListTask = new PhpAppJsonTask(context, "ANIME_LIST", i_nss_taskDone);
        animeListTask.multipleTaskAnimeList(false, false, this);
        animeListTask.execute();
    }

    @Override
    public void animeListTaskFinished(boolean isErrorHappened) {
        if (isErrorHappened) {
            i_nss_taskDone.errorHappenedErrDialog("Anime list not loaded, try again!");
            return;
        }
        SPManager.saveBool(context, "app_first_time_init", false);
        // The app was just updated when the installed version differs from the one of the last
        // completed start.
        int installedVersion = 0;
        try {
            installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int storedVersion = SPManager.readInt(context, "app_version_code", installedVersion);
        SPManager.saveInt(context, "app_version_code", installedVersion);
        i_nss_taskDone.doneGoToActivity(true, !firstTime && storedVersion != installedVersion);
    }
}
