/*
 * Runs one of two background jobs chosen by the method string given to the constructor.
 * "APP_INFO_AND_VIDEO_CONTROL" fetches app info, clears stored episodes and hands the response to
 * Worker_InfoAndVideoControl. "ANIME_LIST" fetches one or both anime lists and saves them through
 * Worker_AnimeList; it needs setTypeOfAnimeList or multipleTaskAnimeList to be called first,
 * because those choose the lists, choose between a full ("normal") and an "updated" fetch, and set
 * the listener that onPostExecute reports to. Any other method string gives false. Progress values
 * go to I_NSS_TaskDone, and both finish callbacks receive the inverted result, where true means
 * failure.
 */
package com.garnolio.apptasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garnolio.helpers.EpisodeReader;
import com.garnolio.helpers.Worker_AnimeList;
import com.garnolio.helpers.Worker_InfoAndVideoControl;
import com.garnolio.interfaces.I_NSS_TaskDone;
import com.garnolio.interfaces.I_TaskAnimeList;
import com.garnolio.php_manager.AnimeList_Php;
import com.garnolio.php_manager.AppInfo_Php;

import java.util.ArrayList;

public class PhpAppJsonTask extends AsyncTask<Void, Integer, Boolean> {
    private Context context;
    private String operationType = "NONE";
    private int progressValue = 0;
    private I_NSS_TaskDone i_nss_taskDone;
    private String typeOfAnimeList = "";

    private ArrayList<String> animeListType;
    private boolean multipleTaskAnimeList = false;
    private boolean soloTaskAnimeList = false;
    private boolean sub_UpdatedOnly = false;
    private boolean dub_UpdatedOnly = false;
    private boolean updateOnly = false;
    private I_TaskAnimeList i_taskAnimeList;

    public PhpAppJsonTask(Context app_context, String method, I_NSS_TaskDone interfaceListener) {
        context = app_context;
        i_nss_taskDone = interfaceListener;
        operationType = method;
        animeListType = new ArrayList<>();
    }

    /**
     * Sets up a single-list fetch: updateAll true asks for the full list, false asks only for
     * updated entries.
     */
    public void setTypeOfAnimeList(String type, boolean updateAll, I_TaskAnimeList iListenerPhpBaseLogic) {
        typeOfAnimeList = type;
        soloTaskAnimeList = true;
        i_taskAnimeList = iListenerPhpBaseLogic;
        if (updateAll) {
            updateOnly = false;
        } else {
            updateOnly = true;
        }
    }

    /**
     * SUB is added first and DUB second, and doInBackground depends on that order by checking
     * index 0 against the sub flag and index 1 against the dub flag.
     */
    public void multipleTaskAnimeList(boolean updateAllSubs, boolean updateAllDubs, I_TaskAnimeList iListenerPhpBaseLogic) {
        multipleTaskAnimeList = true;
        i_taskAnimeList = iListenerPhpBaseLogic;
        animeListType.add("SUB");
        animeListType.add("DUB");
        if (updateAllSubs) {
            sub_UpdatedOnly = false;
        } else {
            sub_UpdatedOnly = true;
        }
        if (updateAllDubs) {
            dub_UpdatedOnly = false;
        } else {
            dub_UpdatedOnly = true;
        }

    }

    public void setProgressValue(int value) {
        this.progressValue = value;
    }

    @Override
    protected Boolean doInBackground(Void[] objects) {
        if (operationType.equals("APP_INFO_AND_VIDEO_CONTROL")) {
            try {
                AppInfo_Php appInfo_php = new AppInfo_Php();
                String response = appInfo_php.getAppInfo();
                // A null response throws here and is caught below, so it gives false like a
                // response that is too short.
                if (response.length() > 10) {
                    if (progressValue > 0) {
                        publishProgress(progressValue);
                    }
                    // Stored episodes are removed only once an answer has come, so a failed
                    // fetch keeps them.
                    EpisodeReader episodeReader = new EpisodeReader(context);
                    episodeReader.removeAllEpisodesFromApp();
                    Worker_InfoAndVideoControl worker_infoAndVideoControl = new Worker_InfoAndVideoControl(context);
                    // The task's result is whatever the worker reports for processing the
                    // response.
                    return worker_infoAndVideoControl.makeInfoAndVideoControl(response);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;

            }
        }


        if (operationType.equals("ANIME_LIST")) {
            if (multipleTaskAnimeList) {
                // Counts the lists that were fetched and saved; a list whose response is null or
                // too short is skipped without stopping the loop.
                int countTaskDoneSuccess = 0;
                try {
                    for (int x = 0; x < animeListType.size(); x++) {
                        String whatToGet = "normal";
                        // Example: with only sub_UpdatedOnly set, SUB is fetched as "updated" and
                        // DUB as "normal".
                        if (x == 0 && sub_UpdatedOnly) {
                            whatToGet = "updated";
                        }
                        if (x == 1 && dub_UpdatedOnly) {
                            whatToGet = "updated";
                        }
                        AnimeList_Php animeList_php = new AnimeList_Php();
                        String response = animeList_php.getAnimeList(animeListType.get(x), whatToGet);
                        if (response != null) {
                            if (response.length() > 10) {
                                // For each list that succeeds, a full fetch publishes 10, 10, 10,
                                // 10 and an updated fetch publishes 10, 20, 10.
                                publishProgress(10);
                                Worker_AnimeList worker_animeList = new Worker_AnimeList(context);
                                // A full fetch saves the list and then syncs the bookmarks for
                                // that list type; an updated fetch does both in one worker call.
                                if (whatToGet.equals("normal")) {
                                    worker_animeList.saveAnimeList(animeListType.get(x), response);
                                    publishProgress(10);
                                    worker_animeList.syncBookmarkedShowsWithList(animeListType.get(x));
                                    publishProgress(10);
                                } else {
                                    worker_animeList.saveAndSyncUpdatedList(animeListType.get(x), response);
                                    publishProgress(20);
                                }
                                countTaskDoneSuccess++;
                                publishProgress(10);
                            }
                        }
                    }
                    // Both lists done gives true with a final progress of 100. Otherwise the
                    // result is false only when both were full fetches: for example, if SUB was an
                    // "updated" fetch and failed while DUB succeeded, the count is 1 of 2 but the
                    // result is still true.
                    if (countTaskDoneSuccess == animeListType.size()) {
                        publishProgress(100);
                        return true;
                    } else {
                        if ((!sub_UpdatedOnly) && (!dub_UpdatedOnly)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // Only "SUB" takes this branch; every other value, including an empty type, takes the
            // else branch, which differs only in also publishing progressValue. A null response in
            // either branch drops through to the final return false.
            if (typeOfAnimeList.equals("SUB")) {
                String whatToGet = "normal";
                if (updateOnly) {
                    whatToGet = "updated";
                }
                AnimeList_Php animeList_php = new AnimeList_Php();
                String response = animeList_php.getAnimeList(typeOfAnimeList, whatToGet);
                if (response != null) {
                    if (response.length() > 10) {
                        publishProgress(25);
                        Worker_AnimeList worker_animeList = new Worker_AnimeList(context);
                        if (whatToGet.equals("normal")) {
                            worker_animeList.saveAnimeList(typeOfAnimeList, response);
                            publishProgress(10);
                            worker_animeList.syncBookmarkedShowsWithList(typeOfAnimeList);
                            publishProgress(10);
                        } else {
                            worker_animeList.saveAndSyncUpdatedList(typeOfAnimeList, response);
                            publishProgress(10);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                String whatToGet = "normal";
                if (updateOnly) {
                    whatToGet = "updated";
                }
                AnimeList_Php animeList_php = new AnimeList_Php();
                String response = animeList_php.getAnimeList(typeOfAnimeList, whatToGet);
                if (response != null) {
                    if (response.length() > 10) {
                        publishProgress(25);
                        Worker_AnimeList worker_animeList = new Worker_AnimeList(context);
                        if (whatToGet.equals("normal")) {
                            worker_animeList.saveAnimeList(typeOfAnimeList, response);
                            publishProgress(10);
                            worker_animeList.syncBookmarkedShowsWithList(typeOfAnimeList);
                            // Extra progress is published only when setProgressValue has been
                            // given a positive value.
                            if (progressValue > 0) {
                                publishProgress(progressValue);
                            }
                            publishProgress(10);
                        } else {
                            worker_animeList.saveAndSyncUpdatedList(typeOfAnimeList, response);
                            if (progressValue > 0) {
                                publishProgress(progressValue);
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        // Reached for an unknown method string or for a null response in a single-list fetch.
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        i_nss_taskDone.setProgressInfo(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Failure is reported as appInfoFinished(true) and success as appInfoFinished(false).
        if (operationType.equals("APP_INFO_AND_VIDEO_CONTROL")) {
            if (!result) {
                i_nss_taskDone.appInfoFinished(true);
            } else {
                i_nss_taskDone.appInfoFinished(false);
            }
        }
        if (operationType.equals("ANIME_LIST")) {
            // The anime-list listener is called only if one of the setup methods ran; otherwise an
            // "ANIME_LIST" run reports no result.
            if (multipleTaskAnimeList) {
                i_taskAnimeList.animeListTaskFinished(!result);
            }
            if (soloTaskAnimeList) {
                i_taskAnimeList.animeListTaskFinished(!result);
            }
        }
    }
}
