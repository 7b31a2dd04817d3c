/*
 * Carrier of an article, its EventParamHelper statistics and a source string; all three fields are
 * final and set once by the constructor.
 */
package com.ss.android.application.article.video.event;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public class ArticleEvent {
  public final Article article;
  public final EventParamHelper statistic;
  public final String source;

  public ArticleEvent(Article article, EventParamHelper statistic, String source) {
    this.article = article;
    this.statistic = statistic;
    this.source = source;
  }
}
