package com.ss.android.application.article.detail;

import com.ss.android.framework.image.ImageInfo;

/**
 * One page of a gallery article: its image and the text shown under it.
 */
public class GalleryImage {
    public final ImageInfo mImageInfo;
    public final String description;

    public GalleryImage(ImageInfo imageInfo, String description) {
        this.mImageInfo = imageInfo;
        this.description = description;
    }
}
