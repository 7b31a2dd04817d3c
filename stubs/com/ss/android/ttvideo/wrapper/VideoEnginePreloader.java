// Stand-in for the TT video engine's data-loader preloader (a video engine; not served by any
// registry): no engine runs here, so nothing is preloaded (each request is only logged).
package com.ss.android.ttvideo.wrapper;

import android.util.Log;

public final class VideoEnginePreloader {
    private VideoEnginePreloader() {
    }

    public static void preload(String key, String videoId, String url, int priority) {
        Log.d("VideoEnginePreloader", "not preloaded (no video engine): " + key);
    }
}
