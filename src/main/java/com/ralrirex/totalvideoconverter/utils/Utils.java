package com.ralrirex.totalvideoconverter.utils;

import java.util.Locale;

/**
 * The output folder as basePath + folderName, the crop window that CropImageView hands to the crop
 * screen, and the time text of the players.
 */
public class Utils {

    public static final String basePath = com.ralrirex.totalvideoconverter.util.MediaUtils.rootPath + "/";
    public static final String folderName = com.ralrirex.totalvideoconverter.util.MediaUtils.folderName;

    /**
     * The crop window in the video frame's pixels, set by CropImageView.getCroppedImage().
     */
    public static int cropX;
    public static int cropY;
    public static int cropWidth;
    public static int cropHeight;

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
