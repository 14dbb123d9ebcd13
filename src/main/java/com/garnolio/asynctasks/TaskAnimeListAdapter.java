package com.garnolio.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garnolio.interfaces.I_AnimeListFilter;
import com.garnolio.models.AnimeShow;

import java.util.ArrayList;

// SKELETON: to be written
public class TaskAnimeListAdapter extends AsyncTask<String, Void, ArrayList<AnimeShow>> {
    public TaskAnimeListAdapter(Context context, I_AnimeListFilter listener, String primarType) {
    }

    @Override
    protected ArrayList<AnimeShow> doInBackground(String... params) {
        return new ArrayList<>();
    }
}
