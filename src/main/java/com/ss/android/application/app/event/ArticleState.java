/*
 * Carries an article together with an enabled flag, both public and mutable after construction.
 */
package com.ss.android.application.app.event;

import com.ss.android.application.article.article.Article;

public class ArticleState {
    public Article article;
    public boolean enabled;

    public ArticleState(Article article, boolean enabled) {
        this.article = article;
        this.enabled = enabled;
    }
}
