/*
 * Static front for an optional ArticleActionProvider held in the public provider field. Each
 * method checks that field on every call, so with no provider the two checks return false and
 * report and apply do nothing.
 */
package com.ss.android.application.app.articleaction;

import android.widget.TextView;

import com.ss.android.application.article.article.Article;

public class ArticleActionHolder {
  public static ArticleActionProvider provider;
  public static Class<?> providerClass;

  public ArticleActionHolder() {
  }

  public static boolean isShowing() {
    return provider != null ? provider.isShowing() : false;
  }

  public static boolean isSupported() {
    return provider != null ? provider.isSupported() : false;
  }

  public static void report(String eventName) {
    if (provider != null) {
      provider.report(eventName);
    }

  }

  public static void apply(TextView v, Article article) {
    if (provider != null) {
      provider.apply(v, article);
    }

  }
}
