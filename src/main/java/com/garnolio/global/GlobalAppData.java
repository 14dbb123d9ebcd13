/*
 * Holds constants only. Each server endpoint is URL_SERVER followed by a file name, so changing
 * that one base address moves every endpoint.
 */
package com.garnolio.global;

/**
 * Addresses and texts the whole app uses. The app's own server runs on this machine.
 */
public class GlobalAppData {
    /**
     * The value must end with a slash, because the paths below are appended without one.
     */
    public static final String URL_SERVER = "http://localhost:8080/";

    public static final String URL_JSON_APP_WORK = URL_SERVER + "app_work.json";
    public static final String URL_APP_INFO = URL_SERVER + "app_info.php";
    public static final String URL_ANIME_LIST = URL_SERVER + "anime_list.php";
    public static final String URL_APP_FAQ = URL_SERVER + "faq.html";
    public static final String URL_PRIVACY_POLICY_APP = URL_SERVER + "privacy_policy.html";

    public static final String APP_BLODY_ANIME_URL_RATING = "https://play.google.com/store/apps/details?id=com.garnolio&hl=en";
    public static final String APP_SHARE = "Watch anime SUB and DUB with this app: ";
    public static final String TO_MAIL = "support@garnolio.com";
}
