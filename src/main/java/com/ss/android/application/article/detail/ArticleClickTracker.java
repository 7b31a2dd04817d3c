package com.ss.android.application.article.detail;

/**
 * Records of the click that opened an article: which group, and how long (ms) the open took.
 */
public final class ArticleClickTracker {

    public static final class ClickRecord {
        public final long groupId;
        public final long clickTime;

        public ClickRecord(long groupId, long clickTime) {
            this.groupId = groupId;
            this.clickTime = clickTime;
        }
    }

    private ArticleClickTracker() {
    }
}
