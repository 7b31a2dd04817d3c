/*
 * Carries one feed list request from start to answer: the final fields, fixed at construction, say
 * what to ask for (list type, request id, category, time bounds, count, origin), and the mutable
 * public fields are filled in as the request runs and its answer comes back (items, paging flags,
 * errors, timing). Every public constructor delegates to the private one, which also fixes tag to
 * "news" and gives the parameters a caller did not supply fixed defaults. copyFrom carries a small
 * set of result fields across to another query, and toString prints parameters then results for
 * logging.
 */
package com.ss.android.application.article.feed;

import com.ss.android.application.app.event.PushArticleRecord;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.gpscard.FeedCallback;
import com.ss.android.application.article.feed.prefetch.FetchCallback;
import com.ss.android.buzz.PoiItem;

import java.util.List;
import java.util.Map;

public class ArticleQuery {
    /**
     * The constructor without a list type fixes this to 1; the others pass the caller's value
     * through.
     */
    public final int listType;
    public final int reqId;
    public final String category;
    public final boolean fetchLocal;
    public final String tag;
    /**
     * Time bounds of the request; the paging constructor always passes 0 as the minimum.
     */
    public final long minBehotTime;
    public final long maxBehotTime;
    /**
     * Not final, unlike the other parameters: it starts at 0 from every constructor except the
     * paging one, and can be moved afterwards.
     */
    public int offset;
    public final int count;
    public final String from;
    public boolean tryLocalFirst;
    public final String city;
    /**
     * Set to -1 by the two category constructors, to 0 by the paging constructor, and to the
     * caller's value only by the constructor that takes it.
     */
    public final long listBottomTime;
    /**
     * Every public constructor passes 0 here.
     */
    public final long mediaId;
    public final String bottomTab;
    public boolean hasLocalLoaded;
    public boolean forceRefreshAfterLocalLoaded;
    /**
     * Field initializers run before the constructor body, so the constructor's needRefresh
     * argument always replaces this false.
     */
    public boolean needRefresh = false;
    public int seq;
    private FeedCallback resultHook;

    public boolean hasMore;
    public String tip;
    public String categoryParameter;
    public String categoryConfigMark;
    public List<FeedItem> data;
    public String errorMessage;
    public int error;
    public int errorStatus;
    public String message;
    public int stickyCount;
    public boolean clean;
    public long lastQueryTime;
    public long timeCost;
    public String extra;
    public int feedFlag;
    /**
     * These boxed times start at 0 rather than null, so unboxing them before a result sets them
     * does not throw.
     */
    public Long lastTime = Long.valueOf(0);
    public Long maxTime = Long.valueOf(0);
    public Long minTime = Long.valueOf(0);
    public Long lastPushTime = Long.valueOf(0);
    public boolean dataFromLocal;
    public boolean didRequestApi;
    public int totalCount;
    public Long startTime = Long.valueOf(0);
    public long topTime;
    public long bottomTime;
    public boolean isLogin;
    public PushArticleRecord clickPushArticleEvent;
    public FeedDataSource adsItem;
    public String userId;
    public String source;
    /**
     * sortKey, lastPushId and pushType start at -1 rather than 0.
     */
    public Long sortKey = Long.valueOf(-1);
    public FetchCallback adsInfo;
    public Map<String, String> paramMap = null;
    public String bottomTabName;
    public Long lastPushId = Long.valueOf(-1);
    public int pushType = -1;
    public String extraTitle = null;
    public String extraCity = null;
    public String needs;
    public String reason = null;
    public boolean isBackground;
    public boolean loadedFromLocal;
    public int retryCount = 0;
    public PoiItem poiItem = null;
    public int storyEntry;
    public boolean isPreload;
    public String versionName;
    public int reserved;
    /** Request parameters: the push and source article this list is opened from, and the fields to ask for. */
    public String pushGid;
    public String sourceGid;
    public String sourceCategory;
    public String needFields;
    /** Fetch from the network even when a cached response would do. */
    public boolean forceNetwork;
    /** How the list was entered: 1 opened from a feed card, 2 otherwise. */
    public int enterType;
    /** Set for a pull-to-refresh query. */
    public boolean isPullRefresh;
    /** With fetchLocal: the caller refreshes again once the local answer is in. */
    public boolean forceCallback;
    /** Results of the request: the raw response, its network time, and on failure the error code and cause. */
    public String responseJson;
    public long networkTimeCost;
    public int permissionStatus;
    public int errorCode;
    public int failureCause;

    /**
     * The hook is private and is read only through this getter.
     */
    public FeedCallback getResultHook() {
        return this.resultHook;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * The single place fields are assigned at construction; tag is not a parameter and is "news"
     * for every query.
     */
    private ArticleQuery(int listType, int reqId, String category, boolean fetchLocal, long minBehotTime, long maxBehotTime,
                         int offset, int count, boolean tryLocalFirst,
                         boolean needRefresh, String from, String city, long listBottomTime,
                         long mediaId, String bottomTab) {
        this.listType = listType;
        this.reqId = reqId;
        this.category = category;
        this.fetchLocal = fetchLocal;
        this.minBehotTime = minBehotTime;
        this.maxBehotTime = maxBehotTime;
        this.offset = offset;
        this.count = count;
        this.tryLocalFirst = tryLocalFirst;
        this.needRefresh = needRefresh;
        this.from = from;
        this.city = city;
        this.listBottomTime = listBottomTime;
        this.mediaId = mediaId;
        this.bottomTab = bottomTab;
        this.tag = "news";
    }

    /**
     * Category query with config mark, extra and category parameter; offset is 0, listBottomTime
     * -1 and mediaId 0, and the three extra strings are set after delegation.
     */
    public ArticleQuery(int listType, int reqId, String category, String categoryConfigMark,
                        boolean fetchLocal, long minBehotTime, long maxBehotTime, int count, boolean tryLocalFirst,
                        boolean needRefresh, String from, String city, String extra, String categoryParameter, String bottomTab) {
        this(listType, reqId, category, fetchLocal, minBehotTime, maxBehotTime, 0, count,
                tryLocalFirst, needRefresh, from, city, -1, 0, bottomTab);
        this.extra = extra;
        this.categoryParameter = categoryParameter;
        this.categoryConfigMark = categoryConfigMark;
    }

    /**
     * Same defaults as above but listType is fixed to 1 and extra, categoryParameter and
     * categoryConfigMark stay null.
     */
    public ArticleQuery(int reqId, String category, boolean fetchLocal, long minBehotTime, long maxBehotTime, int count,
                        boolean tryLocalFirst, boolean needRefresh, String from, String city, String bottomTab) {
        this(1, reqId, category, fetchLocal, minBehotTime, maxBehotTime, 0, count,
                tryLocalFirst, needRefresh, from, city, -1, 0, bottomTab);
    }

    /**
     * Query without a category: category is the empty string, not null, while from, city and
     * bottomTab are null.
     */
    public ArticleQuery(int listType, int reqId, boolean fetchLocal, long minBehotTime, long maxBehotTime, int count,
                        boolean tryLocalFirst, boolean needRefresh, long listBottomTime) {
        this(listType, reqId, "", fetchLocal, minBehotTime, maxBehotTime, 0, count,
                tryLocalFirst, needRefresh, null, null, listBottomTime, 0, null);
    }

    /**
     * Paging by offset: no local fetch, no local-first, no refresh, minimum time 0, listBottomTime
     * 0, and the caller's seq is kept.
     */
    public ArticleQuery(int listType, int reqId, String category, long maxBehotTime, int offset, int count, int seq) {
        this(listType, reqId, category, false, 0, maxBehotTime, offset, count, false,
                false, null, null, 0, 0, null);
        this.seq = seq;
    }

    /**
     * Copies only the local-load flags, the top and bottom times, the items, clean and
     * lastQueryTime; request parameters, errors and hasMore stay as they were. The data list is
     * shared by reference, so later changes to it are seen by both queries, and a null argument
     * throws NullPointerException.
     */
    public void copyFrom(ArticleQuery query) {
        this.loadedFromLocal = query.loadedFromLocal;
        this.dataFromLocal = query.dataFromLocal;

        this.topTime = query.topTime;
        this.bottomTime = query.bottomTime;

        this.data = query.data;
        this.clean = query.clean;
        this.lastQueryTime = query.lastQueryTime;
    }

    /**
     * The data list is printed through its own toString, so a long result list makes a long
     * string; several fields, such as the response JSON and network cost, are not printed.
     */
    @Override
    public String toString() {
        return "ArticleQueryObj{" +
                "  query parameters \n" +
                "mListType=" + listType +
                ", mReqId=" + reqId +
                ", mCategory='" + category + '\'' +
                ", mFetchLocal=" + fetchLocal +
                ", mTag='" + tag + '\'' +
                ", mMinBehotTime=" + minBehotTime +
                ", mMaxBehotTime=" + maxBehotTime +
                ", mOffset=" + offset +
                ", mCount=" + count +
                ", mFrom='" + from + '\'' +
                ", mTryLocalFirst=" + tryLocalFirst +
                ", mCity='" + city + '\'' +
                ", mListBottomTime=" + listBottomTime +
                ", mMediaId=" + mediaId +
                ", mBottomTab='" + bottomTab + '\'' +
                ", mHasLocalLoaded=" + hasLocalLoaded +
                ", mForceRefreshAfterLocalLoaded=" + forceRefreshAfterLocalLoaded +
                ", mSeq=" + seq +
                "\n query result \n" +
                ", mHasMore=" + hasMore +
                ", mTotalCount=" + totalCount +
                ", mData=" + data +
                ", mClean=" + clean +
                ", mLastQueryTime=" + lastQueryTime +
                ", mDataFromLocal=" + dataFromLocal +
                ", mTopTime=" + topTime +
                ", mBottomTime=" + bottomTime +
                ", mError=" + error +
                ", mErrorStatus=" + errorStatus +
                ", message='" + message + '\'' +
                ", error_message='" + errorMessage + '\'' +
                ", mIsLogin=" + isLogin +
                ", extra='" + extra + '\'' +
                ", mFeedFlag=" + feedFlag +
                ", mTip='" + tip + '\'' +
                ", mCategoryParameter='" + categoryParameter + '\'' +
                ", mCategoryConfigMark='" + categoryConfigMark + '\'' +
                ", mLoadedFromLocal=" + loadedFromLocal +
                ", mDidRequestApi=" + didRequestApi +
                ", mClickPushArticleEvent=" + clickPushArticleEvent +
                ", mAdsItem=" + adsItem +
                ", mTimeCost=" + timeCost +
                ", mStoryEntry=" + storyEntry +
                ", _need='" + needs + '\'' +
                ", mArticleResultHook=" + resultHook +
                '}';
    }
}
