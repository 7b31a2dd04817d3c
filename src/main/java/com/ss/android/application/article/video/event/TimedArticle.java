/*
 * Pairs an article with a long timestamp; both fields are public and can be changed after
 * construction.
 */
package com.ss.android.application.article.video.event;

import com.ss.android.application.article.article.Article;

public class TimedArticle {
  public long timestamp;
  public Article article;

  public TimedArticle(long timestamp, Article article) {
    this.timestamp = timestamp;
    this.article = article;
  }
}
