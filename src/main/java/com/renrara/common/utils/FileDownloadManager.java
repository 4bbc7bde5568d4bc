/*
 * Constructing an instance initializes the PRDownloader library with the given context's
 * application context.
 */
package com.renrara.common.utils;

import android.content.Context;

import com.downloader.PRDownloader;

public class FileDownloadManager {

    public FileDownloadManager(Context context) {
        PRDownloader.initialize(context.getApplicationContext());
    }
}
