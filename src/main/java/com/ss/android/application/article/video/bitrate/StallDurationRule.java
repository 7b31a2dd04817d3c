/*
 * Matches when any video's longest counted stall exceeded 5000 ms; exactly 5000 does not match.
 */
package com.ss.android.application.article.video.bitrate;

import java.util.Map;

public class StallDurationRule implements StallRule {
    @Override
    public boolean matches(Map<String, StallStats> map) {
        for (StallStats stat : map.values()) {
            if (stat.getMaxStallDuration() > 5000) {
                return true;
            }
        }
        return false;
    }
}
