package com.ss.android.application.article.article;

/**
 * The part of an article's parsing that is put off until the article is first shown.
 */
public interface ArticleDelayInfo {
    void resolve(Article article);
}
