package com.ss.android.application.app.guide;

/**
 * One guide for the GuideDisplayer queue: the action that shows it and how long it stays. The
 * start time is in seconds; the duration in milliseconds.
 */
public class GuideOptions {
    private final String key = "";
    private long startTime;
    private long duration;
    private Runnable showAction;

    public String getKey() {
        return key;
    }

    public void setDelayMillis(long delayMillis) {
        duration = delayMillis;
    }

    public long getDuration() {
        return duration;
    }

    public void setAction(Runnable action) {
        showAction = action;
    }

    public Runnable getShowAction() {
        return showAction;
    }

    public void setStartTime(long startTimeSeconds) {
        startTime = startTimeSeconds;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The second at which the guide has been shown for its whole duration.
     */
    public long getEndTime() {
        return startTime + duration / 1000;
    }
}
