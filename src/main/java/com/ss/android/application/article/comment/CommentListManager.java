/*
 * Loads pages of comments for one item and keeps the loaded list, the adapter, the empty view and
 * the load-more footer in step. loadComments fetches and parses a page on a background scheduler,
 * then merges it into the shared CommentBatch on the main thread. The merge drops duplicate ids,
 * advances the paging cursor and records the result, which applyResult then pushes to the adapter
 * or shows as an error on the footer. While the list is not visible, results are held back through
 * mPendingRefresh and applied by updateVisibility. Local adds, removals and updates change the
 * same batch on the main thread, post a CommentSlot on the event bus and refresh the empty and
 * footer state.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.application.article.detail.newdetail.comment.CommentSlot;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.loadmore.LoadMoreView;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Loads the comments of an item and keeps the comment list, the adapter,
 * the empty view and the load-more footer in sync.
 */
public class CommentListManager {

    public static int sCommentCounter;
    public static int TYPE_NORMAL = 1;
    public static int TYPE_HOT = TYPE_NORMAL + 1;
    /**
     * Set as soon as loadComments is called, even before anyone subscribes, and cleared at the end
     * of the main-thread merge.
     */
    boolean mLoading = false;
    /**
     * While false, new results are not pushed to the adapter; updateVisibility applies them once
     * the list is visible again.
     */
    boolean mVisible = true;
    /**
     * Marks a result that arrived while the list was hidden, or a failed load, that still has to
     * be shown through applyResult.
     */
    boolean mPendingRefresh = false;
    Context mContext;

    /**
     * Holds every page loaded so far plus the paging cursor, has-more flag and delete permission;
     * the same instance is handed to the adapter.
     */
    CommentBatch mCommentData;
    /**
     * Latest load outcome; applyResult reads it to choose between refreshing the list and showing
     * an error.
     */
    CommentLoadResult mLastResult;

    private SpipeItem mItem;
    private CommentAdapter mAdapter;
    private LoadMoreView mLoadMoreView;
    private View mEmptyView;
    /**
     * Number of loaded comments written by the current user; it is kept up to date on every add
     * and remove, and while it is positive the footer hides instead of showing its no-more state.
     */
    int mUserCommentCount;

    public CommentListManager(Context context, SpipeItem commentMoocPost,
            CommentAdapter adapter, LoadMoreView loadMoreView, View emptyView) {
        mContext = context;
        mCommentData = new CommentBatch();
        mItem = commentMoocPost;
        mAdapter = adapter;
        mLoadMoreView = loadMoreView;
        mEmptyView = emptyView;
    }

    /**
     * The request is built at call time from the current cursor, so calling again before the
     * previous page is merged asks for the same offset. defer delays the fetch until subscription.
     */
    public Observable<CommentLoadResult> loadComments() {
        mLoading = true;
        CommentRequest request = new CommentRequest(0, mItem,
                "top", mCommentData.mCursor);

        return Observable.defer(new Func0<Observable<CommentLoadResult>>() {
            @Override
            public Observable<CommentLoadResult> call() {
                // observeOn moves the map, and with it the blocking HTTP call, onto the background
                // scheduler.
                return Observable.just(request).observeOn(ThreadPools.backgroundScheduler()).map(
                        new Func1<CommentRequest, List<CommentItem>>() {
                            @Override
                            public List<CommentItem> call(CommentRequest commentRequest) {
                                boolean b = fetchComments(mContext, commentRequest);
                                // On success the server's total_count overrides the item's stored
                                // comment count, both on the item and app-wide, whenever the field
                                // is present and the two differ.
                                if (b && request.mPosition >= 0
                                        && request.mItem.mCommentCount != request.mPosition) {
                                    request.mItem.mCommentCount = request.mPosition;
                                    AppContextHolder.getInstance(mContext)
                                            .updateCommentCount(request.mItem.mGroupId,
                                                    request.mItem.mItemId,
                                                    request.mPosition);
                                }
                                // A null list marks a failed fetch. Comments that were already
                                // loaded are filtered out on the main thread.
                                return b ? commentRequest.mBatch.mComments : null;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).map(
                        new Func1<List<CommentItem>, CommentLoadResult>() {
                            @Override
                            public CommentLoadResult call(List<CommentItem> list) {
                                // In debug builds, a merge off the main thread throws, because the
                                // batch is also read by the adapter on that thread.
                                if (Logger.debug()) {
                                    if (Looper.myLooper() != Looper.getMainLooper()) {
                                        throw new IllegalStateException(
                                                "Edit commentList at wrong thread");
                                    }
                                }
                                CommentLoadResult result = new CommentLoadResult();
                                // Marks a successful fetch; on failure mTotal carries the error
                                // code that fetchComments stored.
                                result.mIsLoading = list != null;
                                result.mTotal = request.mRefreshCount;
                                result.mBatch = mCommentData;
                                mLastResult = result;
                                if (list != null) {
                                    list = filterNewComments(mCommentData.mComments, list);
                                    mCommentData.mComments.addAll(list);
                                    mUserCommentCount += countUserComments(list);
                                    // The cursor advances by the deduplicated count, so it is the
                                    // offset for the next page. Example: cursor 20, 10 returned, 2
                                    // already loaded, gives cursor 28. If nothing new came back,
                                    // it advances by the returned count instead.
                                    mCommentData.mCursor += list.isEmpty()
                                            ? request.mBatch.mComments.size() : list.size();
                                    // Has-more, total position and permission are replaced by the
                                    // latest page, while the comment list itself accumulates.
                                    mCommentData.mHasMore = request.mBatch.mHasMore;
                                    mCommentData.mLastPosition = request.mPosition;
                                    mCommentData.mPermission = request.mBatch.mPermission;

                                    if (mVisible) {
                                        applyResult();
                                    } else {
                                        mPendingRefresh = true;
                                    }
                                } else {
                                    // A failed load is always marked pending, so it can be shown
                                    // again when the list becomes visible even if it was shown
                                    // now.
                                    mPendingRefresh = true;
                                    if (mVisible) {
                                        applyResult();
                                    }
                                }
                                mLoading = false;
                                return result;
                            }
                        });
            }
        });
    }

    /**
     * Only records visibility; unlike updateVisibility it neither clears the adapter nor applies a
     * pending result.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * Hiding detaches the batch from the adapter and hides the footer; showing again replays a
     * result held in mPendingRefresh.
     */
    public void updateVisibility(boolean visible) {
        mVisible = visible;
        if (!mVisible) {
            mAdapter.setCommentBatch(null);
            mAdapter.notifyDataSetChanged();
            LoadMoreView loadMoreView = mLoadMoreView;
            if (loadMoreView != null) {
                loadMoreView.hide();
            }
        } else if (mPendingRefresh) {
            applyResult();
        }
    }

    /**
     * Does nothing until a load has finished or when there is no adapter. On success, or when
     * there is no footer to show an error on, the batch is rebound and the pending flag cleared.
     */
    void applyResult() {
        if (mLastResult == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        // not loading, means an error here
        if (mLastResult.mIsLoading || mLoadMoreView == null) {
            mAdapter.setCommentBatch(mCommentData);
            mAdapter.notifyDataSetChanged();
            mPendingRefresh = false;
            updateEmptyState();
        } else {
            // 12: no network available
            if (mLastResult.mTotal == 12) {
                mLoadMoreView.showNetworkError();
            } else {
                mLoadMoreView.showError();
            }
        }
    }

    /**
     * Fetches one page synchronously and returns true on success, storing the parsed batch in
     * request.mBatch and total_count in request.mPosition. On failure it returns false and leaves
     * an error code in request.mRefreshCount.
     */
    boolean fetchComments(Context context, CommentRequest request) {
        // Default failure code, kept for empty responses and non-success messages; thrown errors
        // replace it with the code from NetworkErrorUtils.
        int total = 18;
        try {
            boolean networkAvailable = true;
            try {
                networkAvailable = NetworkUtils.isNetworkAvailable(context);
            } catch (Exception ignored) {
                // a failed connectivity check does not stop the request
            }
            if (!networkAvailable) {
                total = 12;
            } else {
                String url = CommentUrls.commentsUrl;
                // The query carries group and item ids, aggregation type, page size, offset and
                // sort filter taken from the request.
                StringBuilder sb = new StringBuilder(url);
                sb.append("?group_id=");
                sb.append(request.mItem.mGroupId);
                if (request.mItem != null) {
                    sb.append("&item_id=");
                    sb.append(request.mItem.mItemId);
                    sb.append("&aggr_type=");
                    sb.append(request.mItem.mAggrType);
                }
                sb.append("&count=");
                sb.append(request.mPageSize);
                sb.append("&offset=");
                sb.append(request.mOffset);
                sb.append("&sort_type=");
                sb.append(request.mFilter);
                url = sb.toString();
                String data = ServiceManager.getServiceOrNull(
                        HttpClient.class).fetchByUrl(url);
                if (data == null || data.length() == 0) {
                    total = 18;
                } else {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("message");
                    // Anything other than a message of success counts as a failed fetch.
                    if ("success".equals(status)) {
                        CommentBatch commentBatch = new CommentBatch();
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        commentBatch.mPermission = dataJson.optInt("can_delete_comments", 0);
                        parseComments(dataJson.optJSONArray("data"), commentBatch.mComments,
                                request.mGroupId,
                                request.mItem != null ? request.mItem.mItemId : 0);
                        parseComments(dataJson.optJSONArray("top_comments"),
                                commentBatch.mHotComments,
                                request.mGroupId,
                                request.mItem != null ? request.mItem.mItemId : 0);
                        // Hot comments are shown first: entries equal to a hot comment are removed
                        // from the regular list, then all hot comments are inserted at the front
                        // in their own order.
                        if (commentBatch.mHotComments.size() > 0) {
                            commentBatch.mComments.removeAll(commentBatch.mHotComments);
                            commentBatch.mComments.addAll(0, commentBatch.mHotComments);
                        }

                        commentBatch.mHasMore = AbsApiThread.getHasMore(dataJson, false);
                        // Stays -1 when the server sends no total_count, which the caller treats
                        // as unknown and leaves the stored count alone.
                        request.mPosition = dataJson.optInt("total_count", -1);
                        request.mBatch = commentBatch;
                        return true;
                    } else {
                        Logger.d("snssdk", "get_comments status: " + status);
                        total = 18;
                    }
                }
            }
        } catch (Throwable e) {
            total = NetworkErrorUtils.getErrorCode(context, e);
        }
        request.mRefreshCount = total;
        return false;
    }

    /**
     * Parses each JSON object into a CommentItem and fills in the given group and item ids when
     * the parsed ones are not positive. A missing array adds nothing.
     */
    private static void parseComments(JSONArray array, List<CommentItem> result,
            long groupId, long itemId)
            throws JSONException {
        if (array == null) {
            return;
        }
        int N = array.length();
        for (int i = 0; i < N; i++) {
            JSONObject item = array.getJSONObject(i);
            CommentItem commentItem = new CommentItem();
            commentItem.readFromJson(item);
            if (commentItem.mGroupId <= 0) {
                commentItem.mGroupId = groupId;
            }

            if (commentItem.mItemId <= 0) {
                commentItem.mItemId = itemId;
            }
            result.add(commentItem);
        }
    }

    /**
     * Returns the new comments whose id is not already in current, keeping their order and also
     * dropping repeats within the new list. Example: current ids 1 and 2, new ids 2, 3, 3, gives a
     * list with one comment of id 3. A null or empty new list gives an empty result.
     */
    public static List<CommentItem> filterNewComments(List<CommentItem> current,
            List<CommentItem> newResults) {
        List<CommentItem> res = new ArrayList<>();
        if (newResults == null || newResults.isEmpty()) {
            return res;
        }
        if (current == null) {
            current = new ArrayList<>();
        }
        // Only the presence of a key matters; the shared placeholder value is never read.
        Object empty = new Object();
        HashMap<Long, Object> map = new HashMap<>();
        for (CommentItem item : current) {
            map.put(item.mId, empty);
        }
        for (CommentItem item : newResults) {
            Object presence = map.get(item.mId);
            if (presence == null) {
                map.put(item.mId, empty);
                res.add(item);
            }
        }
        return res;
    }

    public boolean hasMoreComments() {
        return mCommentData != null && mCommentData.mHasMore;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Main-thread only. A reply goes right after the first loaded comment whose id matches its
     * mReplyId and is inserted only if that parent is found; a top-level comment goes to the
     * front. Posts a kind 0 slot.
     */
    public void addComment(CommentItem commentItem) {
        if (Logger.debug()) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Edit commentList at wrong thread");
            }
        }
        if (commentItem.mReplyId > 0) {
            for (int i = 0; i < mCommentData.mComments.size(); i++) {
                if (mCommentData.mComments.get(i).mId == commentItem.mReplyId) {
                    mCommentData.mComments.add(i + 1, commentItem);
                    break;
                }
            }
        } else {
            mCommentData.mComments.add(0, commentItem);
        }

        if (CommentImpressionUtils.isCurrentUserComment(commentItem)) {
            mUserCommentCount++;
        }

        if (mAdapter != null) {
            mAdapter.setCommentBatch(mCommentData);
            mAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
        CommentSlot slot = new CommentSlot(0, commentItem, this);
        EventBus.getDefault().post(slot);
    }

    /**
     * Removes the comment and, when it is top-level, its replies too, adjusting the parent's reply
     * count when it is a reply.
     */
    public int removeComment(final CommentItem commentItem) {
        return removeCommentAndReplies(commentItem, false);
    }

    /**
     * Main-thread only; returns how many comments were removed, or 0 for a null item or
     * non-positive id. A top-level comment is removed together with every reply whose mReplyId
     * points at it. For a reply, only that reply is removed, and each later sibling reply has its
     * mReplyIndex lowered by one. A kind 1 slot is posted for each removed comment.
     */
    public int removeCommentAndReplies(final CommentItem commentItem, boolean keepReplies) {
        if (Logger.debug()) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Edit commentList at wrong thread");
            }
        }
        if (commentItem == null || commentItem.mId <= 0) {
            return 0;
        }
        int count = 0;
        boolean find = false;
        boolean findParent = commentItem.mReplyId <= 0;

        for (Iterator<CommentItem> it = mCommentData.mComments.iterator(); it.hasNext(); ) {
            CommentItem c = it.next();
            if (findParent) {
                if (c.mId == commentItem.mId || c.mReplyId == commentItem.mId) {
                    it.remove();
                    count++;
                    if (CommentImpressionUtils.isCurrentUserComment(c)) {
                        mUserCommentCount--;
                    }
                    CommentSlot slot = new CommentSlot(1, c, this);
                    EventBus.getDefault().post(slot);
                }
            } else {
                // The parent's reply count drops by one wherever the parent sits in the list,
                // unless keepReplies is set.
                if (c.mReplyId <= 0 && c.mId == commentItem.mReplyId && !keepReplies) {
                    c.mCommentCount--;
                }

                // Only siblings met after the removed reply are re-indexed, since find turns true
                // only once that reply has been passed.
                if (find && c.mReplyId == commentItem.mReplyId) {
                    c.mReplyIndex--;
                }

                if (c.mId == commentItem.mId) {
                    find = true;
                    it.remove();
                    count++;
                    if (CommentImpressionUtils.isCurrentUserComment(c)) {
                        mUserCommentCount--;
                    }
                    CommentSlot slot = new CommentSlot(1, c, this);
                    EventBus.getDefault().post(slot);
                }
            }
        }
        if (count > 0 && mAdapter != null) {
            mAdapter.setCommentBatch(mCommentData);
            mAdapter.notifyDataSetChanged();
            updateEmptyState();
        }
        return count;
    }

    /**
     * The empty view changes only once no more pages remain: shown for an empty list, hidden
     * otherwise. The footer is hidden when the list is empty, shows loading while more pages
     * exist, shows no-more when the user has no comments of their own, and is hidden otherwise.
     */
    private void updateEmptyState() {
        boolean showEmpty = false;
        boolean hasMore = hasMoreComments();
        if (!hasMore) {
            if (mCommentData.mComments.isEmpty()) {
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                showEmpty = true;
            } else {
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }
        if (mLoadMoreView != null) {
            if (showEmpty) {
                mLoadMoreView.hide();
            } else if (hasMore) {
                mLoadMoreView.showLoading();
            } else if (mUserCommentCount <= 0) {
                mLoadMoreView.showNoMore();
            } else {
                mLoadMoreView.hide();
            }
        }
    }

    /**
     * A missing adapter counts as empty.
     */
    public boolean isAdapterEmpty() {
        return mAdapter == null || mAdapter.getCount() == 0;
    }

    /**
     * Copies counts, votes, reply links, content and author fields from the given item into the
     * loaded comment with the same id. Returns the change in that comment's reply count, e.g. 5
     * given against 3 stored returns 2. A negative reply count removes the comment, posting kind
     * 1, and otherwise posts kind 2.
     */
    public int updateComment(CommentItem commentItem) {
        int lastCommentCount = 0;
        if (commentItem != null) {
            long delId = -1;
            for (Iterator<CommentItem> iterator = mCommentData.mComments.iterator();
                    iterator.hasNext(); ) {
                CommentItem current = iterator.next();
                if (current == null) {
                    continue;
                }
                // Once a comment was removed, replies to it are also removed, but only those that
                // come after it in the list.
                if (delId > 0 && current.mReplyId == delId) {
                    iterator.remove();
                    if (CommentImpressionUtils.isCurrentUserComment(current)) {
                        if (mUserCommentCount > 0) {
                            mUserCommentCount--;
                        }
                    }
                    CommentSlot slot = new CommentSlot(1, current, this);
                    EventBus.getDefault().post(slot);
                } else {
                    if (commentItem.mId == current.mId) {
                        // Computed before the stored count is overwritten below, so the difference
                        // uses the old value.
                        lastCommentCount = commentItem.mCommentCount - current.mCommentCount;
                        current.mAnonymousDiggCount = commentItem.mAnonymousDiggCount;
                        current.mBuryCount = commentItem.mBuryCount;
                        current.mDiggCount = commentItem.mDiggCount;
                        current.mCommentCount = commentItem.mCommentCount;
                        current.mReplyIndex = commentItem.mReplyIndex;
                        current.mReplyId = commentItem.mReplyId;
                        current.mContent = commentItem.mContent;
                        current.mUserBury = commentItem.mUserBury;
                        current.mUserDigg = commentItem.mUserDigg;
                        current.mUserId = commentItem.mUserId;
                        current.mUserName = commentItem.mUserName;
                        current.mUserProfileUrl = commentItem.mUserProfileUrl;
                        current.mUserVerified = commentItem.mUserVerified;
                        // A comment the user has liked always shows at least one like, even if the
                        // incoming count is zero or less.
                        if (current.mUserDigg && current.mDiggCount <= 0) {
                            current.mDiggCount = 1;
                        }
                        if (commentItem.mCommentCount < 0) {
                            iterator.remove();
                            if (CommentImpressionUtils.isCurrentUserComment(current)) {
                                if (mUserCommentCount > 0) {
                                    mUserCommentCount--;
                                }
                            }
                            delId = commentItem.mId;
                            CommentSlot slot = new CommentSlot(1, current, this);
                            EventBus.getDefault().post(slot);

                        } else {
                            CommentSlot slot = new CommentSlot(2, current, this);
                            EventBus.getDefault().post(slot);
                        }
                    }
                }
            }
            if (mAdapter != null) {
                mAdapter.setCommentBatch(mCommentData);
                mAdapter.notifyDataSetChanged();
            }
            updateEmptyState();
        }

        return lastCommentCount;
    }

    /**
     * Counts the entries written by the current user; null or empty gives 0.
     */
    int countUserComments(List<CommentItem> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        int count = 0;
        for (CommentItem item : list) {
            if (CommentImpressionUtils.isCurrentUserComment(item)) {
                count ++;
            }
        }
        return count;
    }
}
