/*
 * Contract for a pluggable report action: checks for support and visibility, event reporting, and
 * binding the action to a TextView for one article.
 */
package com.ss.android.application.app.articleaction;

import android.widget.TextView;

import com.ss.android.application.article.article.Article;

/**
 * 促活举报功能入口
 */

public interface ArticleActionProvider {

  boolean isSupported();

  boolean isShowing();

  void report(String eventName);

  /**
   * 将举报功能入口捆绑到指定的 textView上
   */
  void apply(TextView textView, Article article);
}
