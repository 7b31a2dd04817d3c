/*
 * Setup contract for the stall-driven bitrate switch, which BitRateManager implements.
 */
package com.ss.android.application.article.video.bitrate;

public interface BitRateEventListener {
    void addRule(StallRule stallRule);

    void configure(int defaultResolution, boolean autoEnabled, boolean manualEnabled);

    boolean isEnabled();
}
