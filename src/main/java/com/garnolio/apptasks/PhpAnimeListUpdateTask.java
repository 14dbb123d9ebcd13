/*
 * Fetches the ongoing anime list in the background, stores the raw response under
 * "list_sub_horror_json", and then trims the saved bookmarks down to shows still present in that
 * list. typeOfAnimeList is set to "SUB" and nothing in this class changes it, so the fetch branch
 * is the one that runs. A response longer than ten characters makes the task return true whether
 * or not any bookmark changed; a null or shorter response returns false. Progress goes to the
 * I_NSS_TaskDone listener, and the finish result goes to the I_TaskAnimeList listener only when
 * one is set.
 */
package com.garnolio.apptasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnolio.interfaces.I_NSS_TaskDone;
import com.garnolio.interfaces.I_TaskAnimeList;
import com.garnolio.models.AnimeShow;
import com.garnolio.php_manager.AnimeList_Php;
import com.garnolio.utility.SPManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PhpAnimeListUpdateTask extends AsyncTask<Void, Integer, Boolean> {

    private Context context;
    private String operationType = "NONE";
    private int progressValue = 0;
    private I_NSS_TaskDone i_nss_taskDone;
    private String typeOfAnimeList = "SUB";

    private ArrayList<String> animeListType;
    private boolean multipleTaskAnimeList = false;
    private boolean soloTaskAnimeList = false;
    private I_TaskAnimeList i_taskAnimeList;

    public PhpAnimeListUpdateTask(Context app_context, String method, I_NSS_TaskDone interfaceListener) {
        context = app_context;
        i_nss_taskDone = interfaceListener;
        operationType = method;
        animeListType = new ArrayList<>();
    }

    public void setProgressValue(int value) {
        this.progressValue = value;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (typeOfAnimeList.equals("SUB")) {
            AnimeList_Php animeList_php = new AnimeList_Php();
            String response = animeList_php.getAnimeList(typeOfAnimeList, "ongoing");
            if (response != null) {
                // Ten characters is the minimum taken as a real answer; a response of ten
                // characters or fewer counts as failure and nothing is saved.
                if (response.length() > 10) {
                    // Progress is reported only after setProgressValue has been given a positive
                    // value.
                    if (progressValue > 0) {
                        publishProgress(progressValue);
                    }
                    SPManager.saveString(context, "list_sub_horror_json", response);
                    ArrayList<AnimeShow> animeSubList = new ArrayList<>();
                    // The "[]" default makes a missing bookmark key parse to an empty list, so
                    // nothing is trimmed.
                    String jsonBookmarkedAnimeList = SPManager.readString(context, "bookmarked_shows", "[]");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<AnimeShow>>() {
                    }.getType();
                    ArrayList<AnimeShow> animeShowsBookmarked = gson.fromJson(jsonBookmarkedAnimeList, listType);
                    if (animeShowsBookmarked != null) {
                        if (animeShowsBookmarked.size() > 0) {
                            // The list is parsed from the value just stored, so the bookmarks are
                            // matched against exactly what was cached.
                            String jsonSubList = SPManager.readString(context, "list_sub_horror_json", "[]");
                            animeSubList = gson.fromJson(jsonSubList, listType);
                            ArrayList<AnimeShow> newBookmarkedList = new ArrayList<>();
                            if (animeSubList != null && animeSubList.size() > 0) {
                                // keep only bookmarks that still exist in the fresh list
                                for (AnimeShow anSbook : animeShowsBookmarked) {
                                    // The break stops at the first match, so each bookmark adds at
                                    // most one show; the saved entry is the fresh show marked as
                                    // bookmarked, and a bookmark whose ID is not in the fresh list
                                    // is dropped.
                                    for (AnimeShow anSubShow : animeSubList) {
                                        if (anSbook.getAnimeID().equals(anSubShow.getAnimeID())) {
                                            anSubShow.setBookmarked(true);
                                            newBookmarkedList.add(anSubShow);
                                            break;
                                        }
                                    }
                                }
                                // Bookmarks are overwritten only if at least one survived: with 3
                                // bookmarks and 2 found in the fresh list, 2 are saved; with none
                                // found, all 3 stay as they were.
                                if (newBookmarkedList.size() > 0) {
                                    // Clearing only empties these local lists; the stored values
                                    // are not affected.
                                    animeShowsBookmarked.clear();
                                    animeSubList.clear();
                                    String jsonBookmarkedShows = new Gson().toJson(newBookmarkedList);
                                    SPManager.saveString(context, "bookmarked_shows", jsonBookmarkedShows);
                                }
                            }

                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first published value is passed on; the listener is called on the UI thread.
        i_nss_taskDone.setProgressInfo(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The listener, when one is set, gets the inverted result: true means failure.
        if (i_taskAnimeList != null) {
            i_taskAnimeList.animeListTaskFinished(!result);
        }
    }
}
