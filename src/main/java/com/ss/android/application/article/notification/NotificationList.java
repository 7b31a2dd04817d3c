/*
 * Holds one page of notifications parsed by Gson, with its paging flag and time bounds, and merges
 * later pages into it. merge replaces items whose message id appears again and adds the new page
 * at the front or the back. toSocialList then turns the result into a SocialPayload of
 * NotificationKey rows. Items are equal, hashed and ordered by message id alone, which is what
 * lets merge treat a repeated id as the same notification.
 */
package com.ss.android.application.article.notification;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.article.notification.model.entity.NotificationKey;
import com.ss.android.application.social.SocialPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NotificationList {
    @SerializedName(value = "data")
    public List<NotificationItem> mNotifications;

    @SerializedName(value = "has_more")
    public boolean mHasMore;

    @SerializedName(value = "max_behot_time")
    public long mMaxBehotTime;

    @SerializedName(value = "min_behot_time")
    public long mMinBehotTime;


    /**
     * The time bounds start at opposite ends of the long range, and the list starts empty but
     * non-null, so merge can be called on a fresh instance.
     */
    public NotificationList() {
        mNotifications = new ArrayList<>();
        mHasMore = false;
        mMaxBehotTime = Long.MIN_VALUE;
        mMinBehotTime = Long.MAX_VALUE;
    }

    /**
     * other must be non-null, and a null item list in it returns this unchanged. Example: this
     * holds ids [1,2,3] and other holds [3,4]. Local 3 is removed, giving [1,2]; isUp false then
     * yields [3,4,1,2] and isUp true yields [1,2,3,4]. hasMore is taken from other, and the behot
     * times are left as they were.
     */
    public NotificationList merge(NotificationList other, final boolean isUp) {
        HashMap<Long, NotificationItem> idToData = new HashMap<>();
        if (other.mNotifications == null) {
            return this;
        }
        for (NotificationItem item : other.mNotifications) {
            idToData.put(item.mMsgId, item);
        }
        Iterator<NotificationItem> iterator = mNotifications.iterator();
        while (iterator.hasNext()) {
            NotificationItem localItem = iterator.next();
            if (idToData.containsKey(localItem.mMsgId)) {
                iterator.remove();
            }
        }
        // isUp appends at the end and otherwise the new page goes in at index 0. All of other's
        // items are added, even ones that share an id within other.
        mNotifications.addAll(isUp ? mNotifications.size() : 0, other.mNotifications);

        mHasMore = other.mHasMore;
        return this;
    }

    /**
     * Maps every item through toModel in list order, so each item needs a non-null user.
     */
    public SocialPayload toSocialList() {
        final int size = mNotifications.size();
        List<NotificationKey> result = new ArrayList<>(size);

        for (NotificationItem item : mNotifications) {
            result.add(item.toModel());
        }

        SocialPayload payload = new SocialPayload();
        payload.items = result;
        payload.hasMore = mHasMore;
        return payload;
    }

    /**
     * A fixed header row of the notification list (the follow-requests entry): endIndex and total
     * hold string resource ids, count a drawable id, and hasMore whether requests are pending.
     */
    public static class PageWindow {
        public int startIndex;
        public int endIndex;
        public int total;
        public int count;
        public boolean hasMore;

        public PageWindow(int startIndex, int endIndex, int total, int count, boolean hasMore) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.total = total;
            this.count = count;
            this.hasMore = hasMore;
        }
    }

    public static class PositionInfo {
        public int left;
        public int top;
        public int right;
        public int bottom;
        public boolean visible;

        public PositionInfo(int left, int top, int right, int bottom, boolean visible) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.visible = visible;
        }
    }

    /**
     * Because Comparable is raw here, compareTo casts its argument, and comparing with anything
     * but a NotificationItem throws ClassCastException.
     */
    public static class NotificationItem implements Comparable {
        @SerializedName(value = "user")
        public NotificationUser mUser;

        @SerializedName(value = "content")
        public String mContent;

        @SerializedName(value = "msg_id")
        public long mMsgId;

        @SerializedName(value = "create_time")
        public long mCreateTime;

        @SerializedName(value = "status")
        public long mStatus;

        @SerializedName(value = "link")
        public String mLink;

        @SerializedName(value = "icon_type")
        public int mIconType;

        @SerializedName(value = "content_media")
        public ContentMedia mContentMedia;

        @SerializedName(value = "type")
        public int mType;

        @SerializedName(value = "log_pb")
        public String mLogPb;

        public class ContentMedia {
            @SerializedName(value = "ref_thumb_url")
            public String mRefThumbUrl;
        }

        public static class NotificationUser {
            @SerializedName(value = "user_id")
            public long mUserId;

            @SerializedName(value = "screen_name")
            public String mScreenName;

            @SerializedName(value = "avatar_url")
            public String mAvatarUrl;

            @SerializedName(value = "avatar_url_merge")
            public String mAvatarUrlMerge;

            @SerializedName(value = "has_follow")
            public Boolean mHasFollowed;
            /** Whether this user follows the signed-in user back. */
            public boolean mFollowBack;

            @SerializedName(value = "link")
            public String mLink;

            public boolean verified;

            @SerializedName(value = "user_auth_info")
            public String mUserVerify;


        }

        @Override
        public int compareTo(Object other) {
            NotificationItem otherItem = (NotificationItem) other;
            return compareMsgId(otherItem);
        }

        /**
         * Sorts ascending by id. It compares the ids instead of subtracting them, because a long
         * difference cast to int could overflow and flip the sign.
         */
        public int compareMsgId(final NotificationItem other) {
            if (mMsgId < other.mMsgId) {
                return -1;
            } else if (mMsgId == other.mMsgId) {
                return 0;
            }
            return 1;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof NotificationItem)) {
                return false;
            }

            NotificationItem otherItem = (NotificationItem) other;
            return (mMsgId == otherItem.mMsgId);
        }

        /**
         * The cast keeps only the low 32 bits of the id, which still gives equal ids equal hashes,
         * as equals requires.
         */
        @Override
        public int hashCode() {
            return (int) mMsgId;
        }

        public NotificationKey toModel() {
            NotificationKey result = new NotificationKey();
            result.avatarUrl = mUser.mAvatarUrl;
            result.screenName = mUser.mScreenName;
            // A missing has_follow value becomes false instead of unboxing null.
            result.hasFollowed = mUser.mHasFollowed == null ? false : mUser.mHasFollowed; // follow状态的处理
            result.verified = mUser.verified;
            result.msgId = mMsgId;
            result.userId = mUser.mUserId;
            result.link = mUser.mLink;
            result.logPb = mLogPb;
            result.userAuthInfo = mUser.mUserVerify;
            return result;
        }
    }
}
