/*
 * Callback contract for reporting a statistics event about an article with extra key-value data,
 * and for supplying the helper that provides event parameters.
 */
package com.ss.android.application.app.core;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticEvent;

import java.util.Map;

public interface ArticleEventListener {

    void onArticleEvent(StatisticEvent event, Article article, Map<String, Object> extraData);

    EventParamHelper getEventParamHelper();

}
