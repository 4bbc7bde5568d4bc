/*
 * Extracts a downloaded zip on a background thread and counts a non-empty target folder as
 * success. It deletes the zip either way, and reports the start and the result to a listener
 * through onPreExecute and onPostExecute.
 */
package com.renrara.videomaker.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.renrara.common.utils.AssetUtils;
import com.renrara.common.utils.StorageUtils;

import java.io.File;

public class TaskUnzipEffect extends AsyncTask<Void, Void, Boolean> {
    private static final String LOG_TAG = TaskUnzipEffect.class.getName();

    private String zipFilePath;
    private String extractFolderPath;
    private UnzipFileListener unzipFileListener;

    public TaskUnzipEffect(String zipFilePath, String extractFolderPath, UnzipFileListener unzipFileListener) {
        this.zipFilePath = zipFilePath;
        this.extractFolderPath = extractFolderPath;
        this.unzipFileListener = unzipFileListener;
    }

    @Override
    protected void onPreExecute() {
        Log.i(LOG_TAG, "================================================");
        Log.i(LOG_TAG, "UnzipEffectTask");
        Log.i(LOG_TAG, "================================================");
        unzipFileListener.onUnzipStart();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The extraction result is not used here. Success is judged afterwards by inspecting the
        // target folder.
        AssetUtils.unzipFromInternalStorage(zipFilePath, extractFolderPath);

        boolean isSuccessExtract = false;
        File extractFolder = new File(extractFolderPath);
        // A folder that exists but is empty counts as a failure, as does a path that is a plain
        // file.
        if(extractFolder.isDirectory() && extractFolder.listFiles().length != 0){
            isSuccessExtract = true;
        }
        else {
            // Remove a failed or empty extraction
            if (extractFolder.exists()) {
                StorageUtils.deleteFile(extractFolderPath);
            }
        }

        // The zip is deleted even when extraction failed, so a retry needs a fresh download.
        boolean isSuccessDeleteZipFile = StorageUtils.deleteFile(zipFilePath);

        // Success needs both a non-empty folder and a deleted zip. If the zip cannot be deleted,
        // the task reports failure even though the files were extracted.
        return isSuccessExtract && isSuccessDeleteZipFile;
    }

    @Override
    protected void onPostExecute(Boolean isSuccessUnzipAsset) {
        if (isSuccessUnzipAsset) {
            unzipFileListener.onUnzipSuccess();
        }
        else{
            unzipFileListener.onUnzipFail();
        }

        Log.i(LOG_TAG, "================================================");
        Log.i(LOG_TAG, "End UnzipEffectTask.");
        Log.i(LOG_TAG, "================================================");
    }

    public interface UnzipFileListener {
        void onUnzipStart();
        void onUnzipSuccess();
        void onUnzipFail();
    }
}
