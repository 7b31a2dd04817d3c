/*
 * Keeps one video's stall history from elapsed-realtime timestamps, holding a start until endStall
 * measures it.
 */
package com.ss.android.application.article.video.bitrate;

public class StallRecord implements StallStats {
    public long maxStallDuration;
    public long stallStartTime;
    private int stallCount = 0;
    public String fullUrl;

    StallRecord(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    @Override
    public long getMaxStallDuration() {
        return this.maxStallDuration;
    }

    @Override
    public int getStallCount() {
        return this.stallCount;
    }

    @Override
    public void startStall(long stallStartTime) {
        // A second start before an end replaces the first, shortening the measured stall.
        this.stallStartTime = stallStartTime;
    }

    @Override
    public void endStall(long stallEndTime) {
        long startTime = this.stallStartTime;
        // 0 means no stall is open, so an end with no start, or a second end, changes nothing.
        if (startTime > 0) {
            // Only stalls longer than 100 ms are counted
            if (stallEndTime - startTime > 100) {
                this.maxStallDuration = Math.max(stallEndTime - startTime, this.maxStallDuration);
                this.stallCount++;
            }
            // Cleared even when the stall was too short to count, e.g. 80 ms, so it cannot be
            // measured again.
            this.stallStartTime = 0;
        }
    }
}
