package com.garnolio.php_manager;

import com.garnolio.global.GlobalAppData;

/**
 * Asks the server for the app info: the episodes switch, the auto update log and the episodes.
 */
public class AppInfo_Php {

    /**
     * The answer's body, or null when the request fails.
     */
    public String getAppInfo() {
        return PhpRequest.get(GlobalAppData.URL_APP_INFO);
    }
}
