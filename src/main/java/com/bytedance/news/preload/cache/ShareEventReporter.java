package com.bytedance.news.preload.cache;

import com.ss.alog.middleware.ALog;

/**
 * Records the preload events in the app's log.
 */
class ShareEventReporter {
    static void report(PreloadEvent event) {
        ALog.i("TTPreload", "preload written: " + event);
    }
}
