package com.garnolio.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garnolio.helpers.Worker_AnimeList;
import com.garnolio.interfaces.I_AnimeListFilter;
import com.garnolio.models.AnimeShow;

import java.util.ArrayList;

/**
 * Reads the stored SUB or DUB list in the background, marks the bookmarked shows and hands the
 * list to loadAnimeList.
 */
public class TaskAnimeListAdapter extends AsyncTask<String, Void, ArrayList<AnimeShow>> {
    private Context context;
    private I_AnimeListFilter interfaceListener;
    private String primaryType;

    public TaskAnimeListAdapter(Context context, I_AnimeListFilter listener, String primaryType) {
        this.context = context;
        this.interfaceListener = listener;
        this.primaryType = primaryType;
    }

    /**
     * The list read is the one of primaryType ("SUB"/"DUB"); the argument of execute is not used.
     */
    @Override
    protected ArrayList<AnimeShow> doInBackground(String... params) {
        ArrayList<AnimeShow> animeShows = new ArrayList<>();
        try {
            Worker_AnimeList worker_animeList = new Worker_AnimeList(context);
            animeShows = worker_animeList.readAnimeList(primaryType);
            worker_animeList.markBookmarkedShows(animeShows);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return animeShows;
    }

    @Override
    protected void onPostExecute(ArrayList<AnimeShow> animeShows) {
        super.onPostExecute(animeShows);
        interfaceListener.loadAnimeList(animeShows);
    }
}
