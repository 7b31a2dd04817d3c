/*
 * Per-video stall bookkeeping: a start and end pair measures one stall.
 */
package com.ss.android.application.article.video.bitrate;

public interface StallStats {
    void endStall(long stallEndTime);

    long getMaxStallDuration();

    int getStallCount();

    void startStall(long stallStartTime);
}
