package com.ss.android.application.article.detail;

/**
 * Posted when the user likes (type 0) or dislikes (type 1) an article on a detail page. state is
 * 1 when the action was set and 2 when it was taken back; source is the name of the posting class,
 * which skips its own events.
 */
public class DigEvent {
    public final int type;
    public final int state;
    public final String source;

    public DigEvent(int type, int state, String source) {
        this.type = type;
        this.state = state;
        this.source = source;
    }
}
