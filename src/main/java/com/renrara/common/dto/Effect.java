/*
 * Describes one animated effect stored as a numbered sequence of PNG frames in a folder named
 * after fileName. It builds paths to those frames, their folder and the effect's zip archive.
 * Frame and folder paths take a caller-supplied prefix, while the zip asset path starts from
 * AssetTypeEnum's folder. A non-null serverUrl marks the effect as downloadable, and a mutable
 * flag records whether its files are on internal storage.
 */
package com.renrara.common.dto;

import android.support.annotation.DrawableRes;
import android.support.annotation.RawRes;
import android.util.Log;

import com.renrara.common.enums.AssetTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Effect {

    private static final String LOG_TAG = Effect.class.getName();

    private final String fileName;
    private final String displayName;
    private final int frameNum;
    private final int fps;

    private final String serverUrl;

    @DrawableRes
    private int demoImageRes;
    @RawRes
    private int demoVideoRes;

    private boolean isPersistedOnInternalStorage;

    public Effect(String fileName, String displayName, int frameNum, int fps, String serverUrl, @DrawableRes int demoImageRes, @RawRes int demoVideoRes) {
        this.fileName = fileName;
        this.displayName = displayName;
        this.frameNum = frameNum;
        this.fps = fps;
        this.serverUrl = serverUrl;
        this.demoImageRes = demoImageRes;
        this.demoVideoRes = demoVideoRes;
    }

    /**
     * Returns one path per frame in index order from zero; a frameNum of zero gives an empty list,
     * and a negative one makes the ArrayList constructor throw.
     */
    public List<String> getFramePaths(String folderPathPrefix) {
        List<String> framePaths = new ArrayList<>(frameNum);
        for (int i = 0; i < frameNum; i++) {
            framePaths.add(getFramePath(folderPathPrefix, i));
        }
        return framePaths;
    }

    /**
     * With prefix "/fx" and fileName "glow", index 7 yields "/fx/glow/glow_007.png" where the
     * separator is a slash; indexes above 999 print more than three digits.
     */
    private String getFramePath(String folderPathPrefix, int num) {
        String srcFolderRelativeFilePath = fileName + "/";
        String frameFileName = String.format("%s%s%s", this.fileName, String.format("_%03d", num), ".png");
        return String.format("%s%s%s", folderPathPrefix + File.separator, srcFolderRelativeFilePath, frameFileName);
    }

    public String getFolderPath(String folderPathPrefix) {
        String srcFolderRelativeFilePath = fileName + File.separator;
        return String.format("%s%s", folderPathPrefix + File.separator, srcFolderRelativeFilePath);
    }

    /**
     * Uses the same zero-padded numbering as getFramePath but leaves %03d unexpanded, for example
     * "glow_%03d.png", so a consumer can substitute the index itself.
     */
    public String getFrameNamePattern() {
        return String.format("%s%s%s", fileName, "_%03d", ".png");
    }

    public String getZipFilePathInAssetsFolder() {
        return String.format("%s%s%s", AssetTypeEnum.EFFECT.getFolderPath(), fileName, ".zip");
    }

    public String getZipFileName() {
        return String.format("%s%s", fileName, ".zip");
    }

    public int getFps() {
        return fps;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getFrameNum() {
        return frameNum;
    }

    /**
     * Any non-null URL, including an empty string, counts as a cloud asset.
     */
    public boolean isCloudAsset() {
        return serverUrl != null;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    @DrawableRes
    public int getDemoImageRes() {
        return demoImageRes;
    }

    @RawRes
    public int getDemoVideoRes() {
        return demoVideoRes;
    }

    public boolean isPersistedOnInternalStorage() {
        return isPersistedOnInternalStorage;
    }

    public void setPersistedOnInternalStorage(boolean persistedOnInternalStorage) {
        Log.i(LOG_TAG, "setPersistedOnInternalStorage: " + persistedOnInternalStorage);
        isPersistedOnInternalStorage = persistedOnInternalStorage;
    }
}
