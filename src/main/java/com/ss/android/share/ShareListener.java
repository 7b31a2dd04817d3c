package com.ss.android.share;

/** Hears the steps of one share, from its start to its outcome. */
public interface ShareListener {
    void onShareStart(IShareSummary summary);

    /** The content to share is ready (texts built, files fetched). */
    void onSharePrepared(IShareSummary summary);

    /** The share has been handed to the channel. */
    void onShareComplete(IShareSummary summary);

    void onShareSuccess(IShareSummary summary);

    void onShareFailed(IShareSummary summary, ShareException exception);

    void onShareCancel(IShareSummary summary);
}
