// Stand-in for the TT video engine's resolution setting (a video engine; not served by any registry):
// keeps the resolution chosen for the next player.
package com.ss.android.ttvideo.wrapper.config;

public final class VideoResolutionConfig {
    private static volatile int resolution;

    private VideoResolutionConfig() {
    }

    public static void setResolution(int value) {
        resolution = value;
    }
}
