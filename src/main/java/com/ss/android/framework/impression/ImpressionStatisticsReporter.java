/*
 * Reporting contract for lists of statistic events: item reports with optional reset and logging,
 * durations, shown and exposed events, and a check for events already reported.
 */
package com.ss.android.framework.impression;

import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticEvent;

import java.util.List;

public interface ImpressionStatisticsReporter {
    void reportItems(List<StatisticEvent> events, boolean andReset, boolean log);

    void reportDuration(long reported, List<StatisticEvent> events, int flag);

    void reportShown(List<StatisticEvent> events);

    boolean isReported(int event, String category);

    void reportExposed(List<StatisticEvent> trackEvent);
}
