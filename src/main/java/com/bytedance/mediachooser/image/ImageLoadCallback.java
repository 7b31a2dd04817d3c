package com.bytedance.mediachooser.image;

/**
 * Told how the load of a preview image ended; the size is the loaded image's, in pixels.
 */
public interface ImageLoadCallback {
    void onLoadComplete(int width, int height);

    void onLoadFailed();
}
