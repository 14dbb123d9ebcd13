/*
 * Deletes everything under the app's cache directory, depth first, because a folder can be deleted
 * only once it is empty. The cache directory itself stays.
 */
package com.garnolio.utility;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folder.
 */
public class AppCacheClear {

    public static void deleteCache(Context context) {
        File[] children = context.getCacheDir().listFiles();
        // listFiles returns null when the directory can't be listed, and then nothing is deleted.
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
    }

    private static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
