package com.jgl.baselibrary.model;

/** A hot or recommended item: a video with its name and cover. */
public class RemenBean {
    private String name;
    private String coverImg;
    private String videoUrl;

    public String getName() {
        return name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
