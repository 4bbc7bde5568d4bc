/*
 * Starts a PRDownloader request that saves an Effect's zip from its server address into a given
 * directory, and reports what happens through four abstract hooks that a subclass must implement.
 * The library listeners map start or resume, byte progress, completion and error onto
 * startDownload, progressDownload, downloadComplete and downloadFailed. Pause and cancel are only
 * logged. Each call to downloadCloudAsset starts an independent request on the same instance.
 */
package com.renrara.videomaker.utils;

import android.util.Log;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.renrara.common.dto.Effect;
import com.renrara.common.utils.AssetUtils;

import java.io.File;

public abstract class TaskDownloadEffect {
    private static final String LOG_TAG = TaskDownloadEffect.class.getName();

    public void downloadCloudAsset(final String saveDirectory, final Effect effect) {
        // Joined path of the saved file, used only in the start log message. The downloader itself
        // receives the directory and the file name separately.
        final String zipPathInInternalStorage = String.format("%s%s%s", saveDirectory, File.separator, effect.getZipFileName());

        PRDownloader.download(effect.getServerUrl(), saveDirectory, effect.getZipFileName()).build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        Log.i(LOG_TAG, "================================================");
                        Log.i(LOG_TAG, "DownloadEffectTask");
                        Log.i(LOG_TAG, "================================================");
                        Log.i(LOG_TAG, "Download start.");
                        Log.i(LOG_TAG, String.format("Start download asset from %s to %s", effect.getServerUrl(), zipPathInInternalStorage));
                        // This listener fires on the first start and again on each resume, so
                        // startDownload may run more than once for a single download.
                        startDownload();
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        Log.w(LOG_TAG, "Download pause.");
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        Log.w(LOG_TAG, "Download cancel.");
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // AssetUtils converts the current and total byte counts into an integer
                        // percentage before it is passed on. How a zero or unknown total is
                        // handled is up to that helper.
                        int progressPercentage = AssetUtils.progressPercentage(progress.currentBytes, progress.totalBytes);
                        progressDownload(progressPercentage);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.i(LOG_TAG,"Download complete.");
                        Log.i(LOG_TAG, "================================================");
                        Log.i(LOG_TAG, " End DownloadEffectTask.");
                        Log.i(LOG_TAG, "================================================");
                        downloadComplete();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        String errorLog = "Cannot download file: ";
                        // The two flags are checked independently, so the message can name server,
                        // connection, both or neither. For example, a connection failure gives
                        // "Cannot download file: CONNECTION error!".
                        if (error.isServerError())
                            errorLog += "SERVER ";
                        if (error.isConnectionError())
                            errorLog += "CONNECTION ";
                        errorLog += "error!";
                        Log.e(LOG_TAG, errorLog);
                        Log.i(LOG_TAG, "================================================");
                        Log.i(LOG_TAG, " End DownloadEffectTask.");
                        Log.i(LOG_TAG, "================================================");
                        // The cancel listener above only logs, so a subclass gets neither this
                        // hook nor downloadComplete when a download is cancelled.
                        downloadFailed();
                    }
                });
    }
    public abstract void downloadComplete();
    public abstract void downloadFailed();
    public abstract void startDownload();
    public abstract void progressDownload(int progressPercentage);
}
