/*
 * Holds one feedback query's parameters and, once filled in, its result lists. handleMessage
 * matches mReqId against the latest request and branches on mType.
 */
package com.ss.android.application.app.feedback;

import java.util.List;

public class QueryFeedbackObject {
    public final String mAppKey;
    public final long mAfter;
    public final long mBefore;
    public final int mCount;
    public long mReqId;
    public int mType;
    public List<FeedbackItem> mItems;
    public List<FeedbackItem> mExtraItems;
    public boolean mValid;

    /**
     * This shorter form leaves the request id and type at -1, and handleMessage treats type -1 as
     * unknown.
     */
    public QueryFeedbackObject(String appKey, long after, long before, int count) {
        this(appKey, after, before, count, -1L, -1);
    }

    public QueryFeedbackObject(String appKey, long after, long before, int count, long mReqId, int type) {
        mAppKey = appKey;
        mAfter = after;
        mBefore = before;
        mCount = count;
        this.mReqId = mReqId;
        mType = type;
        mValid = true;
    }
}
