package com.ralrirex.totalvideoconverter.activity;

import com.ralrirex.totalvideoconverter.R;
import com.ralrirex.totalvideoconverter.converter.MediaConverter;

/**
 * Plays the video passed in by the launching intent and writes the frame at the playback position as
 * a JPEG.
 */
public class ImageActivity3 extends ToolActivity2 {
    /**
     * The playback position in milliseconds when the button was tapped.
     */
    int position;

    public ImageActivity3() {
        super(R.layout.activity_image, "Image", ".jpg", "image/jpeg");
    }

    @Override
    boolean prepare() {
        position = videoView.getCurrentPosition();
        return true;
    }

    @Override
    void convert(String outputPath) {
        MediaConverter.extractImage(inputPath, position, outputPath);
    }
}
