package com.ralrirex.totalvideoconverter.activity;

import com.ralrirex.totalvideoconverter.R;
import com.ralrirex.totalvideoconverter.converter.VideoConverter;

/**
 * Plays the video passed in by the launching intent and writes a copy without its sound.
 */
public class MuteVideoActivity2 extends ToolActivity2 {

    public MuteVideoActivity2() {
        super(R.layout.activity_mute_video, "Mute", ".mp4", "video/mp4");
    }

    @Override
    void convert(String outputPath) {
        VideoConverter.muteVideo(inputPath, outputPath);
    }
}
