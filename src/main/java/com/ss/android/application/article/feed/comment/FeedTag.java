/*
 * Plain mutable data holder that pairs an integer code with a text label.
 */
package com.ss.android.application.article.feed.comment;

public class FeedTag {
    public int code;
    public String label;

    public FeedTag(int code, String label) {
        this.code = code;
        this.label = label;
    }

}
