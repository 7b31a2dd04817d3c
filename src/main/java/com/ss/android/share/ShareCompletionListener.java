package com.ss.android.share;

/** Hears how a share action ends up, step by step. */
public interface ShareCompletionListener {
    /** The user chose the channel and the share was sent off. */
    void onShareSubmitted(IShareSummary summary);

    /** The share was recorded (its event reported). */
    void onShareRecorded(IShareSummary summary);

    void onSharePrepared(IShareSummary summary);

    void onShareSuccess(IShareSummary summary);

    void onShareFailed(IShareSummary summary, ShareException exception);

    void onShareCancelled(IShareSummary summary);
}
