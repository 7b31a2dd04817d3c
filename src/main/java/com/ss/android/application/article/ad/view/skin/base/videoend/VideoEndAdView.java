package com.ss.android.application.article.ad.view.skin.base.videoend;

/**
 * The ad shown when a video ends: it counts down before it may be closed.
 */
public interface VideoEndAdView {
    /**
     * Shows the seconds left before the ad closes.
     */
    void updateCountdown(long countdown);

    /**
     * True once the countdown has finished: the countdown label shows instead of the close icon.
     */
    void setCloseVisible(boolean isCountdownFinished);
}
