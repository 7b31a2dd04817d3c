package com.ss.android.application.article.myposts.event;

/**
 * Progress of deleting one of the user's posts: first inProgress, then the result with the
 * server's message.
 */
public class DeleteActionEvent {
    public boolean inProgress;
    public boolean success;
    public String message;
    /** The item id of the post being deleted. */
    public String id;

    public DeleteActionEvent(boolean inProgress, boolean success, String message, String id) {
        this.inProgress = inProgress;
        this.success = success;
        this.message = message;
        this.id = id;
    }
}
