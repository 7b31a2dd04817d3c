package com.ss.android.application.article.detail;

import com.ss.android.framework.statistic.model.StatisticParams;

/**
 * A page (mostly a tab's fragment) that tells the statistics where the user came from. The main
 * page asks its current tab; getSourceParam(isMain) is the form for the main page's own events,
 * which is the same params unless a page says otherwise.
 */
public interface SourceParamProvider {
    StatisticParams getSourceParam();

    default StatisticParams getSourceParam(boolean isMain) {
        return getSourceParam();
    }
}
