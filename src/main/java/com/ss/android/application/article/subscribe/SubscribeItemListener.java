/*
 * Click callbacks from the followed strip: one for a source, one for a hashtag forum, and one for
 * the leading add item.
 */
package com.ss.android.application.article.subscribe;

import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.subscribe.model.SubscribeForum;

public interface SubscribeItemListener {
    void onSourceClick(SubscribeSource source);

    void onHashtagClick(SubscribeForum forum);

    void onAddClick();
}
