package com.garnolio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garnolio.R;
import com.garnolio.asynctasks.TaskLoadImage;
import com.garnolio.models.AnimeShow;
import com.garnolio.utility.SPManager;

/**
 * Info tab of the show screen: name, genres, status, description and cover image of the show
 * stored under anime_info.
 */
public class TabAnimeInfo extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment_animeinfo, container, false);

        AnimeShow loadedShow = readStoredShow(getContext());
        ((TextView) v.findViewById(R.id.textView_AI_Name)).setText(loadedShow.getName());
        ((TextView) v.findViewById(R.id.textView_AI_Genres)).setText(loadedShow.getGenres());
        ((TextView) v.findViewById(R.id.textView_AI_Status)).setText(loadedShow.getStatus());
        ((TextView) v.findViewById(R.id.textView_AI_Description)).setText(loadedShow.getDescription());
        ImageView imageViewCover = v.findViewById(R.id.imageView_AI_Cover);

        // The "fast" mode saves the network, so the cover is only downloaded in "normal" mode.
        if (SPManager.readString(getContext(), SPManager.KEY_SETTINGS_ANIME_LIST_LOAD_MODE, "normal").equals("normal")) {
            new TaskLoadImage(imageViewCover, loadedShow.getImageUrl()).execute();
        }
        return v;
    }

    /**
     * The show stored under anime_info, read as AnimeShowActivity reads it: the default AnimeShow
     * when nothing is stored or the JSON is malformed. The episodes tab reads it here too.
     */
    static AnimeShow readStoredShow(Context context) {
        AnimeShow loadedShow = new AnimeShow();
        try {
            String jsonAnimeShow = SPManager.readString(context, "anime_info", "");
            if (!jsonAnimeShow.isEmpty()) {
                loadedShow = new Gson().fromJson(jsonAnimeShow, AnimeShow.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return loadedShow;
    }
}
