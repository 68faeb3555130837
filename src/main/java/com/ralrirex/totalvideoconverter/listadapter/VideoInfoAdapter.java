/*
 * Uses the platform's two-line row. text1 gets the title, and text2 gets the formatted duration
 * and size separated by spaces.
 */
package com.ralrirex.totalvideoconverter.listadapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrirex.totalvideoconverter.data.VideoInfo;
import com.ralrirex.totalvideoconverter.utils.Utils;

import java.util.ArrayList;

/**
 * A row for each video: its title, and below it the duration and the size. A value that the
 * MediaStore left empty shows as nothing.
 */
public class VideoInfoAdapter extends ArrayAdapter<VideoInfo> {

    public VideoInfoAdapter(Context context, ArrayList<VideoInfo> videoInfos) {
        // text1 is the view the base class fills from the item; getView overwrites it with the
        // title.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, videoInfos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        VideoInfo videoInfo = getItem(position);
        // The string is parsed as milliseconds; a null value shows as an empty string.
        String duration = videoInfo.getDuration() == null ? ""
                : Utils.formatTime(Long.parseLong(videoInfo.getDuration()));
        // Bytes, shown in the platform's short file-size form; a null value shows as an empty
        // string.
        String size = videoInfo.getSize() == null ? ""
                : Formatter.formatShortFileSize(getContext(), Long.parseLong(videoInfo.getSize()));
        ((TextView) row.findViewById(android.R.id.text1)).setText(videoInfo.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText(duration + "   " + size);
        return row;
    }
}
