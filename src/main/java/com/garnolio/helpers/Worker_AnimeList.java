package com.garnolio.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnolio.models.AnimeShow;
import com.garnolio.utility.SPManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Stores the SUB and DUB lists and keeps the bookmarked shows in step with them.
 */
public class Worker_AnimeList {
    private Context context;
    private Gson gson = new Gson();
    private Type listType = new TypeToken<ArrayList<AnimeShow>>() {
    }.getType();

    public Worker_AnimeList(Context context) {
        this.context = context;
    }

    private static String listKey(String type) {
        return "list_" + type.toLowerCase() + "_json";
    }

    public void saveAnimeList(String type, String response) {
        SPManager.saveString(context, listKey(type), response);
    }

    /**
     * The stored list of that type, an empty list when nothing is stored.
     */
    public ArrayList<AnimeShow> readAnimeList(String type) {
        ArrayList<AnimeShow> shows = gson.fromJson(SPManager.readString(context, listKey(type), "[]"), listType);
        return shows != null ? shows : new ArrayList<AnimeShow>();
    }

    /**
     * The shows saved under bookmarked_shows, an empty list when none are saved.
     */
    public ArrayList<AnimeShow> readBookmarkedShows() {
        ArrayList<AnimeShow> bookmarked = gson.fromJson(SPManager.readString(context, "bookmarked_shows", "[]"), listType);
        return bookmarked != null ? bookmarked : new ArrayList<AnimeShow>();
    }

    /**
     * Marks each show as bookmarked or not, by its anime ID.
     */
    public void markBookmarkedShows(ArrayList<AnimeShow> shows) {
        ArrayList<String> bookmarkedIDs = new ArrayList<>();
        for (AnimeShow bookmarkedShow : readBookmarkedShows()) {
            bookmarkedIDs.add(bookmarkedShow.getAnimeID());
        }
        for (AnimeShow show : shows) {
            show.setBookmarked(bookmarkedIDs.contains(show.getAnimeID()));
        }
    }

    /**
     * Replaces each bookmark found in the stored list of that type by the list's copy, marked
     * bookmarked. Bookmarks not in that list stay as they are.
     */
    public void syncBookmarkedShowsWithList(String type) {
        ArrayList<AnimeShow> bookmarked = readBookmarkedShows();
        if (bookmarked.isEmpty()) {
            return;
        }
        ArrayList<AnimeShow> shows = readAnimeList(type);
        for (int x = 0; x < bookmarked.size(); x++) {
            for (AnimeShow show : shows) {
                if (show.getAnimeID().equals(bookmarked.get(x).getAnimeID())) {
                    show.setBookmarked(true);
                    bookmarked.set(x, show);
                    break;
                }
            }
        }
        SPManager.saveString(context, "bookmarked_shows", gson.toJson(bookmarked));
    }

    /**
     * Merges the updated shows into the stored list: a show with the same anime ID is replaced,
     * a new one is added. Then the bookmarks are synchronised.
     */
    public void saveAndSyncUpdatedList(String type, String response) {
        ArrayList<AnimeShow> updated = gson.fromJson(response, listType);
        ArrayList<AnimeShow> shows = readAnimeList(type);
        for (AnimeShow updatedShow : updated) {
            boolean replaced = false;
            for (int x = 0; x < shows.size(); x++) {
                if (shows.get(x).getAnimeID().equals(updatedShow.getAnimeID())) {
                    shows.set(x, updatedShow);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                shows.add(updatedShow);
            }
        }
        SPManager.saveString(context, listKey(type), gson.toJson(shows));
        syncBookmarkedShowsWithList(type);
    }
}
