package com.ralrirex.totalvideoconverter.listadapter;

import android.content.Context;

import java.util.List;

/**
 * A row for each audio file, showing the file's name, as VideoFileAdapter does.
 */
public class AudioFileAdapter extends VideoFileAdapter {

    public AudioFileAdapter(Context context, List<String> paths) {
        super(context, paths);
    }
}
