/*
 * Receives tracking events by name, with or without an extra string.
 */
package com.ss.android.application.article.video.control;

public interface VideoTrackingListener {
    void onEvent(String event);

    void onEvent(String event, String extra);
}
