/*
 * Keeps the episodes of all shows as one JSON array under a single preference key. saveEpisodes
 * replaces the whole array, removeAllEpisodesFromApp resets it to an empty array, and
 * readEpisodesOfShow parses the whole array on each call before filtering it.
 */
package com.garnolio.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnolio.models.AnimeEpisode;
import com.garnolio.utility.SPManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps the episodes of every show (the video control from the app info) as one JSON list.
 */
public class EpisodeReader {
    private static final String KEY_EPISODES = "app_episodes_json";
    private Context context;

    public EpisodeReader(Context context) {
        this.context = context;
    }

    public void saveEpisodes(ArrayList<AnimeEpisode> episodes) {
        SPManager.saveString(context, KEY_EPISODES, new Gson().toJson(episodes));
    }

    public void removeAllEpisodesFromApp() {
        SPManager.saveString(context, KEY_EPISODES, "[]");
    }

    /**
     * The episodes of one show, ordered by episode number.
     */
    public ArrayList<AnimeEpisode> readEpisodesOfShow(String animeID) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // AnimeEpisode objects and not maps.
        Type listType = new TypeToken<ArrayList<AnimeEpisode>>() {
        }.getType();
        ArrayList<AnimeEpisode> allEpisodes = new Gson().fromJson(SPManager.readString(context, KEY_EPISODES, "[]"), listType);
        ArrayList<AnimeEpisode> showEpisodes = new ArrayList<>();
        // Gson returns null for blank stored text, and the result is then an empty list.
        if (allEpisodes != null) {
            for (AnimeEpisode episode : allEpisodes) {
                if (episode.getAnimeID().equals(animeID)) {
                    showEpisodes.add(episode);
                }
            }
        }
        Collections.sort(showEpisodes, new Comparator<AnimeEpisode>() {
            @Override
            public int compare(AnimeEpisode a, AnimeEpisode b) {
                // Episodes are ordered by ascending number, so 3, 1, 2 becomes 1, 2, 3. The sort
                // is stable, so two episodes with the same number keep their stored order.
                return Integer.compare(a.getEpisodeNumb(), b.getEpisodeNumb());
            }
        });
        return showEpisodes;
    }
}
