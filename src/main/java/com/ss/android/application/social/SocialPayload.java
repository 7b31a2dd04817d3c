/*
 * A page of notification keys plus a flag saying whether more pages follow.
 */
package com.ss.android.application.social;

import com.ss.android.application.article.notification.model.entity.NotificationKey;

import java.util.List;

public class SocialPayload {
    public List<NotificationKey> items;
    public boolean hasMore;
}
