/*
 * Re-exports the output folder parts and the time format of Utils under these names, so callers of
 * either class get the same values.
 */
package com.ralrirex.totalvideoconverter.utils;

/**
 * The output folder as storagePath + folderName.
 */
public class MediaUtils {

    public static final String storagePath = Utils.basePath;
    public static final String folderName = Utils.folderName;

    public static String formatTime(long milliseconds) {
        return Utils.formatTime(milliseconds);
    }
}
