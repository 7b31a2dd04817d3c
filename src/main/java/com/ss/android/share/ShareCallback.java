package com.ss.android.share;

/**
 * The {@link ShareCompletionListener} that a channel's helper reports to, under the names the
 * helpers call: started is submitted, error is failed.
 */
public interface ShareCallback extends ShareCompletionListener {
    default void onStarted(IShareSummary summary) {
        onShareSubmitted(summary);
    }

    default void onSuccess(IShareSummary summary) {
        onShareSuccess(summary);
    }

    default void onCancel(IShareSummary summary) {
        onShareCancelled(summary);
    }

    default void onError(IShareSummary summary, ShareException exception) {
        onShareFailed(summary, exception);
    }
}
