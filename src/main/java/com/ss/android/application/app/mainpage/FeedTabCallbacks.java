package com.ss.android.application.app.mainpage;

import com.ss.android.framework.statistic.model.StatisticParams;

/**
 * What a feed tab asks of its main page host: the page event that its own events combine with
 * (the view-event form when isViewEvent is true).
 */
public interface FeedTabCallbacks {
    StatisticParams getPageEvent(boolean isViewEvent);
}
