/*
 * Callbacks that hand over a genre-filtered list or a loaded anime list, or ask to retry loading a
 * list type.
 */
package com.garnolio.interfaces;

import com.garnolio.models.AnimeShow;

import java.util.ArrayList;

public interface I_AnimeListFilter {
    void filterAnimeList(ArrayList<AnimeShow> dataFiltered, String genreSelected);

    void loadAnimeList(ArrayList<AnimeShow> animeListResult);

    void tryLoadAgain(String type);
}
