package com.ss.android.coremodel;

/**
 * What names one item of content on the server: its group, item and aggregation type, and the
 * comment when an action aims at one.
 */
public class ItemIdInfo {

    public long mGroupId;
    public long mItemId;
    public int mAggrType;
    public long mCommentId;

    public ItemIdInfo(long groupId) {
        this(groupId, 0L, 0);
    }

    public ItemIdInfo(long groupId, long itemId, int aggrType) {
        this(groupId, itemId, aggrType, 0L);
    }

    public ItemIdInfo(long groupId, long itemId, int aggrType, long commentId) {
        this.mGroupId = groupId;
        this.mItemId = itemId;
        this.mAggrType = aggrType;
        this.mCommentId = commentId;
    }
}
