package com.renrara.common.utils;

import android.util.Log;

import java.io.File;

/**
 * Deletes files and folders in internal storage.
 */
public class StorageUtils {

    private static final String LOG_TAG = StorageUtils.class.getName();

    /**
     * Deletes a file or an empty folder and says whether it went.
     */
    public static boolean deleteFile(String path) {
        boolean isDeleted = new File(path).delete();
        Log.i(LOG_TAG, String.format("Delete %s: %s", path, isDeleted));
        return isDeleted;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFileOrDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        file.delete();
    }
}
