/*
 * Maps asset kinds to folder names; getFolderPath appends the separator so a file name can follow
 * directly.
 */
package com.renrara.common.enums;

import java.io.File;

public enum AssetTypeEnum {

    EFFECT("effects");

    private String folderName;

    private AssetTypeEnum(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderName + File.separator;
    }
}
