/*
 * Matches once one video's counted stalls reach the threshold; counts are not summed, so with 3,
 * two videos at 2 each do not match.
 */
package com.ss.android.application.article.video.bitrate;

import java.util.Map;

public class StallCountRule implements StallRule {
    private int minStallCount;

    public StallCountRule(int minStallCount) {
        this.minStallCount = minStallCount;
    }

    @Override
    public boolean matches(Map<String, StallStats> map) {
        for (StallStats stat : map.values()) {
            if (stat.getStallCount() >= this.minStallCount) {
                return true;
            }
        }
        return false;
    }
}
