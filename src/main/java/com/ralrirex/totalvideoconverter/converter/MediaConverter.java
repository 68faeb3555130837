package com.ralrirex.totalvideoconverter.converter;

/**
 * Audio, filter, GIF and image outputs, through the same ffmpeg as VideoConverter.
 */
public class MediaConverter {

    public static void extractAudio(String input, String output) {
        VideoConverter.run("-i", input, "-vn", output);
    }

    /**
     * Applies a video filter and leaves the sound out, as a speed change would put it out of step.
     * An output name with %03d writes numbered images.
     */
    public static void applyVideoFilter(String input, String filter, String output) {
        VideoConverter.run("-i", input, "-filter:v", filter, "-an", output);
    }

    public static void convertToGif(String input, String output) {
        VideoConverter.run("-i", input, output);
    }

    /**
     * The video's picture with the audio file's sound, as long as the shorter of the two.
     */
    public static void addAudio(String video, String audio, String output) {
        VideoConverter.run("-i", video, "-i", audio, "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", output);
    }

    /**
     * One image of the frame at the position, in milliseconds.
     */
    public static void extractImage(String input, long position, String output) {
        VideoConverter.run("-ss", String.valueOf(position / 1000.0), "-i", input, "-frames:v", "1", output);
    }
}
