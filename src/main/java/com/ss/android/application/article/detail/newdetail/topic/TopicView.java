/*
 * Contract for a topic screen: track and query its loading state, and display a loaded topic
 * group.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity;

public interface TopicView {
    void setLoading(boolean loading);

    void showTopic(TopicGroupEntity topicGroupEntity);

    boolean isLoading();
}
