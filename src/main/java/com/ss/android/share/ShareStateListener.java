package com.ss.android.share;

/** A {@link ShareListener} as the share handlers call it; an error is a failed share. */
public interface ShareStateListener extends ShareListener {
    default void onShareError(IShareSummary summary, ShareException exception) {
        onShareFailed(summary, exception);
    }
}
