package com.example.threelibrary.model;

/**
 * A banner, a category or a row of a category list. A banner's contentType is "video" (resultJson
 * holds the remen to open) or "other" (bundleExtra names a screen and its bundle).
 */
public class LunBoItemBean {
    private String title;
    private String coverImg;
    private String contentType;
    private String resultJson;
    private String bundleExtra;

    public String getTitle() {
        return title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getContentType() {
        return contentType;
    }

    public String getResultJson() {
        return resultJson;
    }

    public String getBundleExtra() {
        return bundleExtra;
    }
}
