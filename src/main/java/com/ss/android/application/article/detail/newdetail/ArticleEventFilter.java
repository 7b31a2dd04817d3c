package com.ss.android.application.article.detail.newdetail;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;

/**
 * Tells a detail page whether a comment event on the bus is about the article it shows (the same
 * group).
 */
final class ArticleEventFilter {

    private ArticleEventFilter() {
    }

    static boolean matches(Article article, CommentAddedEvent event) {
        return article != null && event != null && event.getComment().getGroupId() == article.mGroupId;
    }

    static boolean matches(Article article, CommentListUpdateEvent event) {
        return article != null && event != null && event.getGroupId() == article.mGroupId;
    }
}
