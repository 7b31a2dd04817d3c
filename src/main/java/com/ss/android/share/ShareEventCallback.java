package com.ss.android.share;

/** The {@link ShareStateListener} of a share that the WhatsApp handler sends itself. */
public interface ShareEventCallback extends ShareStateListener {
}
