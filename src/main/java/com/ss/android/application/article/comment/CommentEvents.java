package com.ss.android.application.article.comment;

import com.ss.android.commentcore.CommentEvent;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * Events of the comment area of a detail page that carry no single comment.
 */
public final class CommentEvents {

    private CommentEvents() {
    }

    /**
     * The comment list came into view; sent with the page's common comment params.
     */
    public static class CommentListShown extends CommentEvent {

        public CommentListShown(EventParamHelper eventHelper) {
            super(null, eventHelper);
        }

        @Override
        public String getTagName() {
            return "comment_list_show";
        }

        public static void report(EventParamHelper eventHelper) {
            new CommentListShown(eventHelper).report();
        }
    }
}
