package com.ralrirex.totalvideoconverter.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders on external storage, and the copy of the bundled binary that the converters run.
 */
public class MediaUtils {

    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/TotalVideoConverter";
    /**
     * The folder, inside rootPath, that the tools write to and My Videos and My Audio list.
     */
    public static final String folderName = "MyCreation";

    public static void createFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Copies the asset named names[0] to rootPath, where the converters run it from, and makes it
     * executable.
     */
    public static void copyAsset(String[] names, InputStream inputStream) throws IOException {
        File binary = new File(rootPath, names[0]);
        OutputStream outputStream = new FileOutputStream(binary);
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
        outputStream.close();
        inputStream.close();
        binary.setExecutable(true);
    }

    public static void handleException(Exception e) {
        Log.e("MediaUtils", "Could not prepare the media tools", e);
    }
}
