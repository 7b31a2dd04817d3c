package com.ss.android.application.article.ad.event;

/**
 * The dismissed flag is one-way. The dislike flag can be cleared again.
 */
public class AdInteractionState {
    private boolean dislikeHandled = false;
    private boolean dismissed = false;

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

    public void clearDislikeHandled() {
        dislikeHandled = false;
    }
}
