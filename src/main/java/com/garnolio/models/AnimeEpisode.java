/*
 * A Gson model for one episode, which Worker_InfoAndVideoControl receives in lists from the app
 * info answer. Gson maps JSON keys to these field names, and none of the fields carries an
 * annotation.
 */
package com.garnolio.models;

import java.util.ArrayList;

/**
 * One episode of a show with its five video sources. Two episodes are equal when they have the
 * same anime ID and episode ID.
 */
public class AnimeEpisode {
    private String animeID = "";
    private int episodeID = 0;
    private int episodeNumb = 0;
    /**
     * The field name is the JSON key that Gson reads and writes, so renaming it changes the stored
     * format.
     */
    private int wathchedTimes = 0;
    private boolean fixed = false;
    private boolean newEpisode = false;
    private ArrayList<String> videoUrls = new ArrayList<>();

    public String getAnimeID() {
        return animeID;
    }

    public int getEpisodeID() {
        return episodeID;
    }

    public int getEpisodeNumb() {
        return episodeNumb;
    }

    public int getWatchedTimes() {
        return wathchedTimes;
    }

    public void setWatchedTimes(int watchedTimes) {
        this.wathchedTimes = watchedTimes;
    }

    /**
     * The count is added to the current total, for example 2 plus 3 gives 5, and a negative count
     * lowers it.
     */
    public void addCountWatchedTimes(int count) {
        this.wathchedTimes = this.wathchedTimes + count;
    }

    public boolean getFixed() {
        return fixed;
    }

    public boolean getNewEpisode() {
        return newEpisode;
    }

    public ArrayList<String> getVideoUrls() {
        return videoUrls;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof AnimeEpisode)) {
            return false;
        }
        AnimeEpisode other = (AnimeEpisode) o;
        // Equality ignores the number, the counts, the flags and the URLs. Only the two IDs let a
        // list find an episode.
        return animeID.equals(other.animeID) && episodeID == other.episodeID;
    }

    @Override
    public int hashCode() {
        // hashCode uses the same two fields as equals, which keeps hash lookups consistent.
        // Example: animeID "7" has hash 55, so with episodeID 3 this gives 55*31+3 = 1708.
        return animeID.hashCode() * 31 + episodeID;
    }
}
