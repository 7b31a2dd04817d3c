package com.ss.android.framework.image;

/**
 * The address of one image that a page asks the app to load or show.
 */
public class ImageUrl {

    public final String url;

    public ImageUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
