package com.renrara.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips effects from the assets folder or internal storage and decodes their frames.
 */
public class AssetUtils {

    private static final String LOG_TAG = AssetUtils.class.getName();

    /**
     * Extracts every entry of the zip in assets into the folder. A failure is logged, not thrown.
     */
    public static void unzipFromAssetsFolder(Context context, String zipPathInAssets, String extractFolderPath) {
        Log.i(LOG_TAG, String.format("Unzip asset %s to %s", zipPathInAssets, extractFolderPath));
        try {
            unzip(context.getAssets().open(zipPathInAssets), extractFolderPath);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Cannot unzip asset " + zipPathInAssets, e);
        }
    }

    /**
     * Extracts every entry of the zip file into the folder. A failure is logged, not thrown.
     */
    public static void unzipFromInternalStorage(String zipFilePath, String extractFolderPath) {
        Log.i(LOG_TAG, String.format("Unzip file %s to %s", zipFilePath, extractFolderPath));
        try {
            unzip(new FileInputStream(zipFilePath), extractFolderPath);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Cannot unzip file " + zipFilePath, e);
        }
    }

    private static void unzip(InputStream inputStream, String extractFolderPath) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File file = new File(extractFolderPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream outputStream = new FileOutputStream(file);
                try {
                    int read;
                    while ((read = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                } finally {
                    outputStream.close();
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Gives current as a whole percentage of total, or 0 when total is unknown (not above 0).
     */
    public static int progressPercentage(long current, long total) {
        return total > 0 ? (int) (current * 100 / total) : 0;
    }

    /**
     * The frames shipped are plain image files, so pass is not used.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filename, BitmapFactory.Options opts, String pass) throws IOException {
        InputStream inputStream = context.getAssets().open(filename);
        try {
            return BitmapFactory.decodeStream(inputStream, null, opts);
        } finally {
            inputStream.close();
        }
    }

    /**
     * The frames shipped are plain image files, so pass is not used.
     */
    public static Bitmap getBitmapFromInternalStorage(String filePath, BitmapFactory.Options opts, String pass) {
        return BitmapFactory.decodeFile(filePath, opts);
    }
}
