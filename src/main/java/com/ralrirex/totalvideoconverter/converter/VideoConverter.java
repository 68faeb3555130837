package com.ralrirex.totalvideoconverter.converter;

import com.ralrirex.totalvideoconverter.util.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg that MainActivity1 copied to MediaUtils.rootPath. Each method returns once ffmpeg
 * has ended; an output path that exists is overwritten.
 */
public class VideoConverter {

    static void run(String... args) {
        List<String> command = new ArrayList<>();
        command.add(new File(MediaUtils.rootPath, "ffmpeg").getPath());
        command.addAll(Arrays.asList("-y", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        try {
            new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (IOException | InterruptedException e) {
            MediaUtils.handleException(e);
        }
    }

    public static void convertToAvi(String input, String output) {
        run("-i", input, output);
    }

    /**
     * The 3gp muxer's own default codecs (H.263 at a few fixed sizes, AMR) don't fit most videos,
     * so H.264 and AAC are named.
     */
    public static void convertTo3gp(String input, String output) {
        run("-i", input, "-c:v", "libx264", "-c:a", "aac", output);
    }

    public static void convertToFlv(String input, String output) {
        run("-i", input, output);
    }

    public static void convertToMov(String input, String output) {
        run("-i", input, output);
    }

    public static void convertToWmv(String input, String output) {
        run("-i", input, output);
    }

    public static void convertToMkv(String input, String output) {
        run("-i", input, output);
    }

    /**
     * Width and height are taken down to even numbers, which the H.264 encoder needs.
     */
    public static void cropVideo(String input, int width, int height, int x, int y, String output) {
        run("-i", input, "-filter:v", "crop=" + (width / 2 * 2) + ":" + (height / 2 * 2) + ":" + x + ":" + y,
                output);
    }

    public static void rotateVideo(String input, String filter, String output) {
        run("-i", input, "-filter:v", filter, output);
    }

    /**
     * The same as MediaConverter.applyVideoFilter: the sound is left out, as it would keep its own
     * length and pace.
     */
    public static void slowMotionVideo(String input, String filter, String output) {
        MediaConverter.applyVideoFilter(input, filter, output);
    }

    /**
     * Keeps the part from start to end, both in seconds.
     */
    public static void trimVideo(String input, int start, int end, String output) {
        run("-i", input, "-ss", String.valueOf(start), "-to", String.valueOf(end), output);
    }

    public static void muteVideo(String input, String output) {
        run("-i", input, "-c:v", "copy", "-an", output);
    }

    /**
     * Scales to the height, the width following the video's shape (as an even number).
     */
    public static void resizeVideo(String input, int height, String output) {
        run("-i", input, "-filter:v", "scale=-2:" + height, output);
    }
}
