/*
 * Identifies a notification by its SocialInfo identity plus name and category, and carries display
 * and logging fields that play no part in equality.
 */
package com.ss.android.application.article.notification.model.entity;

import android.text.TextUtils;

import com.ss.android.application.social.SocialInfo;

public class NotificationKey extends SocialInfo {
    public String name;
    public String category;
    public String payload;
    public String screenName;
    public boolean hasFollowed;
    public long msgId;
    public String link;
    public String logPb;
    public String userAuthInfo;
    /**
     * Category is left out of the hash; this stays consistent with equals because equal keys
     * already share a name.
     */
    @Override
    public int hashCode() {
        int code = super.hashCode();
        code = code + (name == null ? 0 : name.hashCode());
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NotificationKey))
            return false;
        NotificationKey cmp = (NotificationKey) obj;
        return super.equals(obj) && TextUtils.equals(name, cmp.name) && TextUtils.equals(cmp.category, category);
    }
}
