package com.ss.android.framework.image;

/**
 * One picture of an article's gallery with the text written under it.
 */
public class GalleryItem {
    public final String description;
    public final ImageInfo imageInfo;

    public GalleryItem(String description, ImageInfo imageInfo) {
        this.description = description;
        this.imageInfo = imageInfo;
    }
}
