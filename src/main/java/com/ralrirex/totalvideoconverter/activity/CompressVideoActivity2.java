package com.ralrirex.totalvideoconverter.activity;

import android.widget.RadioGroup;

import com.ralrirex.totalvideoconverter.R;
import com.ralrirex.totalvideoconverter.converter.VideoConverter;

/**
 * Plays the video passed in by the launching intent and writes a copy scaled to the height chosen in
 * the radio group, keeping its shape.
 */
public class CompressVideoActivity2 extends ToolActivity2 {
    private RadioGroup radioGroup;
    /**
     * Starts at 240, the button checked in the layout.
     */
    int height = 240;

    public CompressVideoActivity2() {
        super(R.layout.activity_compress_video, "Resize", ".mp4", "video/mp4");
    }

    @Override
    void initToolViews() {
        radioGroup = findViewById(R.id.myRadioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.rb240){
                    height = 240;
                }
                else if (id == R.id.rb360){
                    height = 360;
                }
                else if (id == R.id.rb480){
                    height = 480;
                }
                else if (id == R.id.rb720){
                    height = 720;
                }
            }
        });
    }

    @Override
    void convert(String outputPath) {
        VideoConverter.resizeVideo(inputPath, height, outputPath);
    }
}
