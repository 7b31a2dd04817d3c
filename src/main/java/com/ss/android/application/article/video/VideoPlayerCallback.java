/*
 * A callback with two no-argument notifications, onHide and onShow.
 */
package com.ss.android.application.article.video;

public interface VideoPlayerCallback {
    public void onHide();

    public void onShow();
}
