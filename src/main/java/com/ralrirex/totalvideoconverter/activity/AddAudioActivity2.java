package com.ralrirex.totalvideoconverter.activity;

import android.widget.Spinner;
import android.widget.Toast;

import com.ralrirex.totalvideoconverter.R;
import com.ralrirex.totalvideoconverter.converter.MediaConverter;
import com.ralrirex.totalvideoconverter.data.MediaFileStore;
import com.ralrirex.totalvideoconverter.listadapter.AudioFileAdapter;

import java.util.ArrayList;

/**
 * Plays the video passed in by the launching intent and writes its picture with the sound of the audio
 * file chosen in the spinner, one of those that My Audio lists.
 */
public class AddAudioActivity2 extends ToolActivity2 {
    private Spinner audioSpinner;
    private ArrayList<String> audioFiles;
    private String audioPath;

    public AddAudioActivity2() {
        super(R.layout.activity_add_audio, "Mix", ".mp4", "video/mp4");
    }

    @Override
    void initToolViews() {
        audioSpinner = findViewById(R.id.spAudio);
        audioFiles = MediaFileStore.getAudioFiles(MediaFileStore.folderPath);
        audioSpinner.setAdapter(new AudioFileAdapter(this, audioFiles));
    }

    @Override
    boolean prepare() {
        if (audioFiles.isEmpty()) {
            Toast.makeText(this, "No audio file: make one with Video to Audio", Toast.LENGTH_LONG).show();
            return false;
        }
        audioPath = audioFiles.get(audioSpinner.getSelectedItemPosition());
        return true;
    }

    @Override
    void convert(String outputPath) {
        MediaConverter.addAudio(inputPath, audioPath, outputPath);
    }
}
