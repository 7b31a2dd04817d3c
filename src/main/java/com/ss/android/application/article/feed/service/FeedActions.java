/*
 * Contract for feed-level actions: event tracking, sharing, refreshing a source and pushing an
 * updated article. DefaultFeedActions and FeedActionDelegate implement it; in DefaultFeedActions
 * the boolean results report whether the activity could handle the call.
 */
package com.ss.android.application.article.feed.service;

import android.app.Activity;
import android.content.Context;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;

public interface FeedActions {
    boolean trackEvent(Activity activity, StatisticEvent statisticEvent, StatisticParams statisticParams);
    boolean shareArticle(Activity activity, DetailActionListener listener, Article article, String categoryName);
    void handleAction(Context context, String categoryName);
    void refreshArticle(int pos, Article article);
}
