/*
 * Exposes Utils' base path, folder name and time formatting under other names.
 */
package com.ralrirex.totalvideoconverter.util;

import com.ralrirex.totalvideoconverter.utils.Utils;

/**
 * The output folder as rootPath + appFolder.
 */
public class AppUtils {

    public static final String rootPath = Utils.basePath;
    public static final String appFolder = Utils.folderName;

    /**
     * Delegates unchanged to Utils.formatTime.
     */
    public static String formatTime(long milliseconds) {
        return Utils.formatTime(milliseconds);
    }
}
