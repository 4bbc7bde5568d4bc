/*
 * Shows a start screen that, on a background task, makes sure each bundled effect in
 * EffectList.EFFECTS has an unpacked folder in the app's private "effect" directory, then opens
 * EffectGalleryActivity. onCreate resolves that directory and starts InitializeEffectTask.
 * doInBackground unzips missing non-cloud effects from assets and flags entries on the shared list
 * as persisted. onPostExecute, on the UI thread, moves to the gallery. The task reaches the
 * activity only through a weak reference.
 */
package com.renrara.videomaker.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.renrara.common.dto.Effect;
import com.renrara.common.utils.AssetUtils;
import com.renrara.videomaker.utils.EffectList;

import java.io.File;
import java.lang.ref.WeakReference;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getDir creates the private directory if it does not exist and returns it; doInBackground
        // resolves each effect's folder under this root.
        String effectInternalFolderPath = getDir("effect", Context.MODE_PRIVATE).getPath();
        new InitializeEffectTask(this, effectInternalFolderPath).execute();
    }

    /**
     * Persists the native effects from the assets folder to internal storage,
     * then opens the effect gallery.
     */
    public static class InitializeEffectTask extends AsyncTask<Void, Integer, Void> {
        private static final String LOG_TAG = InitializeEffectTask.class.getName();
        /**
         * Weak, so a pending task does not keep a closed splash alive; the nested class is static,
         * so it holds no hidden reference to the outer instance either.
         */
        private WeakReference<AppCompatActivity> activity;
        private String effectInternalFolderPath;

        InitializeEffectTask(AppCompatActivity activity, String effectInternalFolderPath) {
            super();
            this.activity = new WeakReference<>(activity);
            this.effectInternalFolderPath = effectInternalFolderPath;
        }

        @Override
        protected void onPreExecute() {
            Log.i(LOG_TAG, "============== CheckEffectPersistedTask ==============");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (Effect effect : EffectList.EFFECTS) {
                File folder = new File(effect.getFolderPath(effectInternalFolderPath));
                // Only the folder's existence is checked, not its contents.
                if (folder.exists()) {
                    Log.i(LOG_TAG, String.format("Asset %s - isPersistedOnInternalStorage"
                            , effect.getFileName()));
                    effect.setPersistedOnInternalStorage(true);
                } else if (!effect.isCloudAsset()) {
                    Log.i(LOG_TAG, String.format("Asset %s - native effect, not persisted yet"
                            , effect.getFileName()));
                    Log.w(LOG_TAG, folder + " doesn't exist, will create one by unzip from assets.");
                    // Once the splash has been collected there are no assets to read and no screen
                    // to go on from; the next start unzips what is left.
                    Context context = activity.get();
                    if (context == null) return null;
                    // The zip is unpacked into the same folder path that the existence check above
                    // looks at, so on the next start this effect takes the first branch.
                    AssetUtils.unzipFromAssetsFolder(context, effect.getZipFilePathInAssetsFolder()
                            , effect.getFolderPath(effectInternalFolderPath));
                    effect.setPersistedOnInternalStorage(true);
                } else if (effect.isCloudAsset()) {
                    Log.i(LOG_TAG, String.format("Asset %s - cloud asset, will be download when selected", effect.getFileName()));
                }
                // Progress is published after every effect, including skipped ones, using its
                // zero-based position from indexOf and the list size; onProgressUpdate does
                // nothing with it.
                publishProgress(AssetUtils.progressPercentage(EffectList.EFFECTS.indexOf(effect), EffectList.EFFECTS.size()));
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread only after every effect has been handled. Finishing the splash
            // keeps Back from returning to it. A splash that has been collected opens nothing.
            AppCompatActivity activity = this.activity.get();
            if (activity == null) return;
            Intent intent = new Intent(activity, EffectGalleryActivity.class);
            activity.startActivity(intent);
            activity.finish();
            Log.i(LOG_TAG, "=======================================");
        }
    }

}
