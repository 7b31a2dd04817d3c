/*
 * Callback receiving an image's click URL, preview URL and view.
 */
package com.ss.android.application.app.feedback;

import android.view.View;

public interface ImageClickListener {
    void onImageClick(String clickUrl, String previewUrl, View holder);
}
