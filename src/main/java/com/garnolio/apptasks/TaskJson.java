/*
 * Downloads one URL in the background and stores the reply under key only if it parses as a JSON
 * object or array. doInBackground does the request and the check; onPostExecute then reports to
 * the listener on the UI thread.
 */
package com.garnolio.apptasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.garnolio.interfaces.I_NSS_TaskDone;
import com.garnolio.php_manager.PhpRequest;
import com.garnolio.utility.SPManager;

/**
 * Downloads a JSON document and saves it in SPManager under the given key. The listener hears
 * appWorkFinished(true) when nothing usable came back.
 */
public class TaskJson extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private String url;
    private String key;
    private I_NSS_TaskDone i_nss_taskDone;

    public TaskJson(Context app_context, String url, String key, I_NSS_TaskDone interfaceListener) {
        this.context = app_context;
        this.url = url;
        this.key = key;
        this.i_nss_taskDone = interfaceListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String response = PhpRequest.get(url);
        // A null or blank reply counts as failure and leaves the value already stored under key
        // unchanged.
        if (response == null || response.trim().isEmpty()) {
            return false;
        }
        try {
            JsonElement json = JsonParser.parseString(response);
            // A bare JSON value such as a number, a quoted string or the literal null parses but
            // is still rejected here.
            if (!json.isJsonObject() && !json.isJsonArray()) {
                return false;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
            return false;
        }
        SPManager.saveString(context, key, response);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The flag is inverted because appWorkFinished takes "failed", not "succeeded".
        i_nss_taskDone.appWorkFinished(!result);
    }
}
