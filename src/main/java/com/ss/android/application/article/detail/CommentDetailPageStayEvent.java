package com.ss.android.application.article.detail;

/**
 * Posted by the comment detail page: with action 1 when it shows before any comment-area stay was
 * timed, and with the time in ms it stayed on screen when it closes. The detail page under it
 * restarts or reports its own stay from this.
 */
public class CommentDetailPageStayEvent {
    private final long action;

    public CommentDetailPageStayEvent(long action) {
        this.action = action;
    }

    public long getAction() {
        return action;
    }
}
