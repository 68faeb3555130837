package com.ralrirex.totalvideoconverter.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.ralrirex.totalvideoconverter.R;
import com.ralrirex.totalvideoconverter.converter.VideoConverter;

/**
 * Plays the video passed in by the launching intent and writes the part between the start and the end
 * typed in seconds.
 */
public class TrimVideoActivity2 extends ToolActivity2 {
    private EditText startText;
    private EditText endText;
    int startSeconds;
    int endSeconds;

    public TrimVideoActivity2() {
        super(R.layout.activity_trim_video, "Trim", ".mp4", "video/mp4");
    }

    @Override
    void initToolViews() {
        startText = findViewById(R.id.etStart);
        endText = findViewById(R.id.etEnd);
    }

    /**
     * An empty field, or an end not after the start, is answered with a toast.
     */
    @Override
    boolean prepare() {
        String start = startText.getText().toString().trim();
        String end = endText.getText().toString().trim();
        if (start.isEmpty() || end.isEmpty()) {
            Toast.makeText(this, "Enter the start and the end in seconds", Toast.LENGTH_LONG).show();
            return false;
        }
        startSeconds = Integer.parseInt(start);
        endSeconds = Integer.parseInt(end);
        if (endSeconds <= startSeconds) {
            Toast.makeText(this, "The end must come after the start", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    void convert(String outputPath) {
        VideoConverter.trimVideo(inputPath, startSeconds, endSeconds, outputPath);
    }
}
