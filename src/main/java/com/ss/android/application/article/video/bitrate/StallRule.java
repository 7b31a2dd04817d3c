/*
 * Decides from every video's stall stats whether BitRateManager switches bitrate.
 */
package com.ss.android.application.article.video.bitrate;

import java.util.Map;

public interface StallRule {
    boolean matches(Map<String, StallStats> map);
}
