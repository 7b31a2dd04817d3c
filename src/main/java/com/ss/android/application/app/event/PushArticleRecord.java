package com.ss.android.application.app.event;

/**
 * Pairs a pushed article's gid with the time it was viewed and prints both in one bracketed
 * string.
 */
public class PushArticleRecord {
    public static final String TAG = "PushArticleRecord";
    public long articleGid;
    public long viewTimestamp;

    public PushArticleRecord(long articleGid, long viewTimestamp) {
        this.articleGid = articleGid;
        this.viewTimestamp = viewTimestamp;
    }

    @Override
    public String toString() {
        // Example: gid 42 and timestamp 1000 print as [push_article_gid: 42, view_push_article_ts:
        // 1000].
        StringBuilder sb = new StringBuilder();
        sb.append("[push_article_gid: ");
        sb.append(articleGid);
        sb.append(", view_push_article_ts: ");
        sb.append(viewTimestamp);
        sb.append("]");
        return sb.toString();
    }
}
