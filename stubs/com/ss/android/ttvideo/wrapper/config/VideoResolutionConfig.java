// Stand-in for the TT video engine's resolution setting (a video engine; not served by any registry):
// keeps the resolution chosen for the next player, and the default one for the current network.
package com.ss.android.ttvideo.wrapper.config;

public final class VideoResolutionConfig {
    private static volatile int resolution;
    private static volatile int defaultResolution;

    private VideoResolutionConfig() {
    }

    public static void setResolution(int value) {
        resolution = value;
    }

    public static void setDefaultResolution(int value) {
        defaultResolution = value;
    }
}
