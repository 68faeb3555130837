package com.ralrirex.totalvideoconverter.activity;

import com.ralrirex.totalvideoconverter.R;
import com.ralrirex.totalvideoconverter.converter.MediaConverter;

/**
 * Plays the video passed in by the launching intent and writes one frame a second as numbered JPEGs.
 */
public class ImageSeriesActivity2 extends ToolActivity2 {

    public ImageSeriesActivity2() {
        super(R.layout.activity_image_series, "ImageSeries", "_%03d.jpg", null);
    }

    @Override
    void convert(String outputPath) {
        MediaConverter.applyVideoFilter(inputPath, "fps=1", outputPath);
    }
}
