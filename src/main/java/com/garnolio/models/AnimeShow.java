/*
 * A Gson model of one show in the stored SUB and DUB lists and in bookmarked_shows.
 * Worker_AnimeList matches shows by animeID, and bookmarked is the only field with a setter.
 */
package com.garnolio.models;

/**
 * One show of the SUB or DUB list. genres is a comma-separated list, e.g. "Action, Comedy".
 */
public class AnimeShow {
    private String animeID = "";
    private String name = "";
    private String genres = "";
    private String description = "";
    private String imageUrl = "";
    private String status = "";
    /**
     * bookmarked is serialised with the other fields, so a bookmark saved after a sync keeps its
     * true value in the JSON.
     */
    private boolean bookmarked = false;

    public String getAnimeID() {
        return animeID;
    }

    public String getName() {
        return name;
    }

    public String getGenres() {
        return genres;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStatus() {
        return status;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }
}
