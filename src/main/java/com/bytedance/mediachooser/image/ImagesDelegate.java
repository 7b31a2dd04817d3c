package com.bytedance.mediachooser.image;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an image list too long for an Intent from the chooser to the preview, in the process.
 */
public class ImagesDelegate {
    private static final ImagesDelegate INSTANCE = new ImagesDelegate();

    private final List<String> images = new ArrayList<>();

    public static ImagesDelegate getInstance() {
        return INSTANCE;
    }

    public synchronized void setImages(List<String> imageList) {
        images.clear();
        if (imageList != null) {
            images.addAll(imageList);
        }
    }

    public synchronized List<String> getImageList() {
        return new ArrayList<>(images);
    }
}
