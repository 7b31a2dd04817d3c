/*
 * Mutable holder with one public Article field set by the constructor.
 */
package com.ss.android.application.article.video.download;

import com.ss.android.application.article.article.Article;

public class PreloadArticle {
  public Article article;
  public PreloadArticle(Article article) {
    this.article = article;
  }
}
