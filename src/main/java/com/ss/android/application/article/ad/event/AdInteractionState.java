/*
 * Holds three per-ad interaction flags, each starting false; callers read them through the getters
 * and set them with the mark methods.
 */
package com.ss.android.application.article.ad.event;

/**
 * The dismissed and triggered flags are one-way. The dislike flag can be cleared again.
 */
public class AdInteractionState {
    private boolean dislikeHandled = false;
    private boolean dismissed = false;
    private boolean triggered = false;

    public boolean isDislikeHandled() {
        return dislikeHandled;
    }

    public void markDislikeHandled() {
        dislikeHandled = true;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void markDismissed() {
        dismissed = true;
    }

    public boolean hasTriggered() {
        return triggered;
    }

    public void markTriggered() {
        triggered = true;
    }

    /**
     * After this call, isDislikeHandled returns false until markDislikeHandled is called again.
     */
    public void clearDislikeHandled() {
        dislikeHandled = false;
    }
}
