package com.elvolia.models;

/**
 * Thumbnail of a remark's media.
 */
public class Thumb {
    private String url;

    public String getUrl() {
        return url;
    }
}
