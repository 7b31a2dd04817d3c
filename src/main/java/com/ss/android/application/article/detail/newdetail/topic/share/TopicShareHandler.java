/*
 * Shares one feed item using the given statistics parameters; TopicShareHandlerImpl implements it.
 */
package com.ss.android.application.article.detail.newdetail.topic.share;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;

public interface TopicShareHandler {
    void share(EventParamHelper param, FeedItem item);
}
