package com.garnolio.php_manager;

import com.garnolio.global.GlobalAppData;

/**
 * Asks the server for an anime list.
 */
public class AnimeList_Php {

    /**
     * type is "SUB" or "DUB"; whatToGet is "normal", "updated" or "ongoing". The answer's body, or
     * null when the request fails.
     */
    public String getAnimeList(String type, String whatToGet) {
        return PhpRequest.get(GlobalAppData.URL_ANIME_LIST + "?type=" + type + "&get=" + whatToGet);
    }
}
