package com.ss.android.application.article.myposts.event;

/**
 * Result of deleting a post: whether the request succeeded and whether the post is gone.
 */
public class MyPostDeleteEvent {
    public boolean success;
    public boolean deleted;

    public MyPostDeleteEvent(boolean success, boolean deleted) {
        this.success = success;
        this.deleted = deleted;
    }
}
