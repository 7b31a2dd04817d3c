package com.ss.android.application.article.video.control;

import com.ss.android.application.article.ad.model.ad.AdSource;

/**
 * Holds the default bodies for VideoFullscreenController: getAdSource returns null and resetState
 * does nothing.
 */
public final class VideoFullscreenController$_CC {
    public static AdSource $default$getAdSource(VideoFullscreenController _this) {
        return null;
    }

    public static void $default$resetState(VideoFullscreenController _this) {
    }
}
