package com.ralrirex.totalvideoconverter.data;

/**
 * One video of the device's MediaStore. Duration (milliseconds) and size (bytes) are kept as the
 * strings that the cursor gives.
 */
public class VideoInfo {
    private String path;
    private String title;
    private String duration;
    private String size;

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
