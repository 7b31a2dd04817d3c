/*
 * Pairs an article with an enabled flag in public, mutable fields set by the constructor.
 */
package com.ss.android.application.app.event;

import com.ss.android.application.article.article.Article;

public class ArticleToggle {
    public Article article;
    public boolean enabled;

    public ArticleToggle(Article article, boolean enabled) {
        this.article = article;
        this.enabled = enabled;
    }
}
