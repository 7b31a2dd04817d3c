package com.ss.android.application.article.detail;

import com.ss.android.framework.statistic.model.StatisticParams;

/**
 * A page that shows or leads to an article and tells the statistics where the user came from
 * (getSourceParam) and what they are looking at (getEventParams: the view-event form when true).
 */
public interface ArticleDetailHost extends SourceParamProvider {
    @Override
    StatisticParams getSourceParam();

    StatisticParams getEventParams(boolean isViewEvent);
}
