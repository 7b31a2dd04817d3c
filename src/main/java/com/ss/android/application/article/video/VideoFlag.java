/*
 * A mutable holder for one boolean, set at construction and read or changed through the public
 * field.
 */
package com.ss.android.application.article.video;

public class VideoFlag {
    public boolean enabled;

    public VideoFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
