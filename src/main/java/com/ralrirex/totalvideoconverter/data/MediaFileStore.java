/*
 * Scans one folder, keeps regular files whose lower-cased extension is in the given list, and
 * returns their absolute paths sorted. Both lists share that one scan routine and differ only in
 * extensions.
 */
package com.ralrirex.totalvideoconverter.data;

import com.ralrirex.totalvideoconverter.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists what the tools wrote into the app folder. Each listing is sorted, so a position taken from
 * one listing names the same file in the next.
 */
public class MediaFileStore {

    public static final String folderPath = MediaUtils.rootPath + "/" + MediaUtils.folderName;

    private static final List<String> videoExtensions =
            Arrays.asList("mp4", "avi", "3gp", "flv", "mov", "wmv", "mkv", "gif");
    private static final List<String> audioExtensions = Arrays.asList("aac", "mp3");

    public static ArrayList<String> getVideoFiles(String folder) {
        return listFiles(folder, videoExtensions);
    }

    public static ArrayList<String> getAudioFiles(String folder) {
        return listFiles(folder, audioExtensions);
    }

    private static ArrayList<String> listFiles(String folder, List<String> extensions) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, which yields an empty list.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // The text after the last dot. A name with no dot is compared whole.
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                if (file.isFile() && extensions.contains(extension)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // Sorted by full path with String ordering, so upper case comes before lower case.
        Collections.sort(paths);
        return paths;
    }
}
