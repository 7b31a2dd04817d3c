/*
 * Fetches pages of comments for one item over HTTP, parses the JSON into CommentItem objects,
 * merges them without duplicates into one shared CommentBatch, and hands that batch to a listener
 * on the main thread. load allows one request at a time through the volatile loading flag.
 * createObservable builds the request from the batch's current cursor, requestComments fills it on
 * the network scheduler, and the subscriber either appends the new items or turns the stored error
 * code into a CommentLoadException. CommentListEditor applies local updates, removals and
 * insertions to the same batch under its monitor and notifies the listener on commit. The listener
 * is held weakly and only called while it reports itself active.
 */
package com.ss.android.application.article.detail.newdetail.comment;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.util.CommentUrls;
import com.ss.android.application.article.comment.CommentBatch;
import com.ss.android.application.article.comment.CommentImpressionUtils;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentRequest;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Comment data loader.
 * The loader will load the specified count of comments and append them into CommentBatch. This
 * class works in rx way.
 */
public class CommentDataLoader {
    /**
     * The accumulated result: every page is appended here, and this same object is passed to the
     * listener on each load and commit.
     */
    CommentBatch commentData = new CommentBatch();
    /**
     * Running count of comments that CommentImpressionUtils marks as the current user's. Loads and
     * inserts raise it, and removals lower it but never below zero.
     */
    int topCommentCount;
    /**
     * Volatile because load sets it on the caller's thread and the request body clears it on the
     * network thread.
     */
    volatile boolean loading;

    private final String commentSource;

    /**
     * Held weakly, so the loader alone does not keep the listener reachable; a cleared or inactive
     * listener drops results without a callback.
     */
    WeakReference<CommentLoadListener> listenerRef;
    private Context context;
    private SpipeItem item;

    public CommentDataLoader(Context context, SpipeItem item, String commentSource,
                             CommentLoadListener listener) {
        // Only the application context is kept, so the loader does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        this.item = item;
        listenerRef = new WeakReference<>(listener);
        this.commentSource = commentSource;
    }

    /**
     * Comment listener.
     */
    public interface CommentLoadListener {
        void onSuccess(CommentBatch data);

        void onError2(int errorCode);

        boolean isActive();
    }

    /**
     * The loader to load comments
     */
    public void load() {
        // A second call while a request is in flight is ignored. The flag is cleared at the end of
        // the request body, after both success and failure.
        if (loading) {
            return;
        }
        loading = true;

        // Work runs on the network scheduler set in createObservable, and results are observed on
        // the main thread, so listener callbacks run on the UI thread.
        Observable<CommentBatch> observable = createObservable(item, context, commentSource);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommentBatch>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(CommentBatch commentBatch) {
                deliver(commentBatch);
            }

            private void deliver(CommentBatch commentBatch) {
                notifyResult(commentBatch);
            }

            @Override
            public void onError(Throwable throwable) {
                // Only CommentLoadException reaches the listener; any other error is dropped
                // without a callback.
                if (!CommentLoadException.class.isInstance(throwable)) {
                    return;
                }

                CommentLoadListener listener = listenerRef.get();
                if (listener == null || !listener.isActive()) {
                    return;
                }
                listener.onError2(((CommentLoadException) throwable).errorCode);
            }
        });
    }

    private Observable<CommentBatch> createObservable(SpipeItem item, Context context,
                                                      String commentSource) {
        // The request takes the batch cursor as it is when load runs, not when the background work
        // starts.
        final CommentRequest request = new CommentRequest(0, item, commentSource,
                commentData.mCursor);
        return Observable.create(new Observable.OnSubscribe<CommentBatch>() {
            @Override
            public void call(Subscriber<? super CommentBatch> subscriber) {
                subscribe(subscriber);
            }

            public void subscribe(Subscriber<? super CommentBatch> subscriber) {
                loading = true;
                boolean success = requestComments(context, request);
                if (!success) {
                    // Error code 1 when requestComments found no network (it stored 12), and 2 for
                    // every other failure.
                    int error = request.mRefreshCount != 12 ? 2 : 1;
                    subscriber.onError(new CommentLoadException(error));
                } else {
                    // On success mPosition holds total_count. If it differs from the item's count,
                    // both the item and AppContextHolder get the new count for the group and item
                    // ids.
                    if (request.mItem.mCommentCount != request.mPosition) {
                        request.mItem.mCommentCount = request.mPosition;
                        AppContextHolder.getInstance(context).
                                updateCommentCount(request.mItem.mGroupId, request.mItem.mItemId,
                                        request.mPosition);
                    }

                    // Merging and counter updates take the batch monitor, the same lock the editor
                    // uses, so a page append and a local edit cannot interleave.
                    synchronized (commentData) {
                        // Only ids not already present are appended. With old ids 1, 2, 3 and a
                        // page of 3, 4, only 4 is added and mCursor advances by 1.
                        List<CommentItem> updated = mergeComments(commentData.mComments,
                                request.mBatch.mComments);
                        commentData.mComments.addAll(updated);
                        topCommentCount += countDisplayable(updated);

                        int preCursor = commentData.mCursor;
                        commentData.mCursor += updated.size();
                        commentData.mHasMore = request.mBatch.mHasMore;
                        commentData.mLastPosition = request.mPosition;
                        // Hot comments are taken only from the first page, when the cursor was
                        // still 0 before this append.
                        if (preCursor == 0) {
                            commentData.setHotComments(request.mBatch.mHotComments);
                        }
                    }

                    subscriber.onNext(commentData);
                    subscriber.onCompleted();
                }
                loading = false;
            }
        }).subscribeOn(ThreadPools2.networkScheduler());
    }

    /**
     * Requests one page of comments and stores the result, or the error code, in the request.
     *
     * @return true if the comments have been fetched successfully
     */
    boolean requestComments(Context context, CommentRequest request) {
        try {
            try {
                // No network stores code 12 and fails without sending the request. If the
                // connectivity check itself throws, the request still goes ahead.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    request.mRefreshCount = 12;
                    return false;
                }
            } catch (Exception ignored) {
                // a failed connectivity check does not stop the request
            }

            StringBuilder url = new StringBuilder(CommentUrls.commentsUrl);
            url.append("?group_id=").append(request.mItem.mGroupId);
            if (request.mItem != null) {
                url.append("&item_id=").append(request.mItem.mItemId).append
                        ("&aggr_type=").append
                        (request.mItem.mAggrType);
            }

            url.append("&count=").append(request.mPageSize);
            url.append("&offset=").append(request.mOffset);
            url.append("&sort_type=").append(request.mFilter);

            HttpClient client = ServiceManager.getServiceOrNull(HttpClient.class);
            String urlStr = url.toString();

            String response = client.fetchByUrl(urlStr);

            // An empty body, or a message other than "success", fails with code 18.
            if (response == null || response.length() == 0) {
                request.mRefreshCount = 18;
                return false;
            }

            JSONObject json = new JSONObject(response);
            String message = json.getString("message");
            if (!"success".equals(message)) {
                Logger.d("snssdk", "get_comments status: " + message);
                request.mRefreshCount = 18;
                return false;
            }

            CommentBatch ret = new CommentBatch();
            JSONObject data = json.optJSONObject("data");
            parseComments(data.optJSONArray("data"), ret.mComments, request.mItem);
            parseComments(data.optJSONArray("top_comments"), ret.mHotComments, request.mItem);
            ret.mHasMore = AbsApiThread.getHasMore(data, false);
            // total_count becomes mPosition, or -1 when the field is absent; the subscriber copies
            // it into the item's comment count.
            request.mPosition = data.optInt("total_count", -1);
            request.mBatch = ret;
            return true;
        } catch (Throwable throwable) {
            request.mRefreshCount = NetworkErrorUtils.getErrorCode(context, throwable);
            return false;
        }
    }

    /**
     * The new comment list and the old comment list may have a lap. The purpose here is to
     * combine the comment remove the dupilicate one and return only the unprocessed list of
     * comments.
     *
     * @param oldList  old comment list
     * @param newList  new comment list
     * @return the list after reduplicating. returns empty list if newList is empty.
     */
    public static List<CommentItem> mergeComments(List<CommentItem> oldList, List<CommentItem>
            newList) {
        // The result keeps newList order. Duplicates within newList are dropped as well, because
        // each accepted id is added to the map.
        List<CommentItem> unduplicated = new ArrayList<>();
        if (newList == null || newList.isEmpty()) {
            return unduplicated;
        }
        oldList = oldList == null ? new ArrayList<CommentItem>() : oldList;

        // The map serves as a set of ids; every key shares one placeholder value.
        Object holder = new Object();
        HashMap<Long, Object> map = new HashMap<>();
        for (CommentItem item : oldList) {
            map.put(item.mId, holder);
        }

        for (CommentItem newItem : newList) {
            if (!map.containsKey(newItem.mId)) {
                map.put(newItem.mId, holder);
                unduplicated.add(newItem);
            }
        }
        return unduplicated;
    }

    /**
     * count the number of the comments created by the current user.
     *
     * @param comments comments
     * @return the number of comments created by the current user
     */
    public static int countDisplayable(List<CommentItem> comments) {
        if (comments == null || comments.size() == 0) {
            return 0;
        }

        int count = 0;
        for (CommentItem item : comments) {
            if (CommentImpressionUtils.isCurrentUserComment(item)) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Parse comments from an comment api response.
     */
    private static void parseComments(JSONArray commentJson, List<CommentItem> comments,
                                      SpipeItem item) throws JSONException {

        // A missing array adds nothing to the list.
        if (commentJson == null) {
            return;
        }

        int count = commentJson.length();
        for (int i = 0; i < count; ++i) {
            JSONObject json = commentJson.getJSONObject(i);
            CommentItem comment = new CommentItem();
            comment.readFromJson(json);
            // A comment without its own positive group or item id takes the article's ids.
            if (item != null) {
                if (comment.mGroupId <= 0L) {
                    comment.mGroupId = item.mGroupId;
                }
                if (comment.mItemId <= 0L) {
                    comment.mItemId = item.mItemId;
                }
            }
            comments.add(comment);
        }
    }

    /**
     * Runs on the calling thread: the main thread for load results, and whichever thread calls
     * commit for edits.
     */
    void notifyResult(CommentBatch batch) {
        CommentDataLoader.CommentLoadListener listener = listenerRef.get();
        if (listener == null || !listener.isActive()) {
            return;
        }
        listener.onSuccess(batch);
    }

    /**
     * There maybe several updates on comment list at one time. All the update need to be synced
     * onto the
     * comment list. It is important to make sure the number of comments is correct. Editor is
     * design to make the update and the commit operations easier and safer.
     *
     * @return An editor
     */
    public CommentListEditor createEditor() {
        return new CommentListEditor();
    }

    /**
     * The editor to sync comment update.
     */
    public class CommentListEditor {
        /**
         * Net change in comment count from this editor's edits. commit notifies only when it is
         * nonzero or some item was replaced.
         */
        private int count;
        private Set<Long> updatedIds = new HashSet<>();

        public CommentListEditor applyUpdate(CommentItem update) {
            if (update == null) {
                return this;
            }

            // The list receives a new CommentItem built from update, not the update object itself.
            CommentItem newItem = new CommentItem(update);
            long commentId = -1;
            int diff = 0;
            CommentItem oldItem;
            synchronized (commentData) {
                for (ListIterator<CommentItem> iterator = commentData.mComments.listIterator();
                     iterator.hasNext(); ) {
                    oldItem = iterator.next();
                    if (oldItem == null) {
                        continue;
                    }

                    // A matching id with a negative reply count means deletion: the item is
                    // removed and its id kept so later replies to it go too. Otherwise the item is
                    // replaced in place and its id recorded.
                    if (newItem.mId == oldItem.mId) {
                        // diff is the change in reply count; an old count of 3 and a new count of
                        // 5 add 2 to count.
                        diff = newItem.mCommentCount - oldItem.mCommentCount;
                        if (newItem.mCommentCount < 0) {
                            iterator.remove();
                            if (CommentImpressionUtils.isCurrentUserComment(oldItem) && topCommentCount > 0) {
                                --topCommentCount;

                            }
                            commentId = newItem.mId;
                            continue;
                        } else {
                            iterator.set(newItem);
                            updatedIds.add(newItem.mId);
                        }
                    }

                    // Only replies after the deleted comment in list order are removed, since
                    // commentId is set only when the loop reaches that comment.
                    if (commentId > 0 && oldItem.mReplyId == commentId) {
                        iterator.remove();
                        if (CommentImpressionUtils.isCurrentUserComment(oldItem) && topCommentCount > 0) {
                            --topCommentCount;
                        }
                    }
                }
            }

            count += diff;
            return this;
        }

        public CommentListEditor removeComment(long commendId) {
            boolean deleted = false;
            synchronized (commentData) {
                if (!commentData.mHotComments.isEmpty()) {
                    // Removals from the hot list leave topCommentCount unchanged because it is
                    // restored afterwards, but a match there still sets deleted.
                    int counted = topCommentCount;
                    deleted = removeMatching(commentData.mHotComments.listIterator(), commendId);
                    topCommentCount = counted;
                }

                if (!commentData.mComments.isEmpty()) {
                    deleted |= removeMatching(commentData.mComments.listIterator(), commendId);
                }

                // A match in either list lowers count and mLastPosition by exactly one, even when
                // replies were removed along with it.
                if (deleted) {
                    --count;
                    --commentData.mLastPosition;
                }
            }
            return this;
        }

        /**
         * Also drops null entries and replies whose mReplyId matches. Only removing the comment
         * itself makes the result true.
         */
        private boolean removeMatching(ListIterator<CommentItem> iterator, long commentId) {
            CommentItem item;
            boolean removed = false;
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item == null) {
                    iterator.remove();
                    continue;
                }

                if (item.mId == commentId) {
                    iterator.remove();
                    removed = true;
                    if (CommentImpressionUtils.isCurrentUserComment(item) && topCommentCount > 0) {
                        --topCommentCount;
                    }
                } else if (item.mReplyId == commentId) {
                    iterator.remove();
                    if (CommentImpressionUtils.isCurrentUserComment(item) && topCommentCount > 0) {
                        --topCommentCount;
                    }
                }
            }
            return removed;
        }

        /**
         * A reply with a positive mReplyId goes right after its parent; if the parent is absent
         * nothing changes and no counter moves. Any other comment goes at index comment, which
         * must lie within 0 to the list size.
         */
        public CommentListEditor insertComment(int comment, CommentItem item) {
            synchronized (commentData) {
                if (item.mReplyId > 0) {
                    boolean inserted = false;
                    for (int i = 0; i < commentData.mComments.size(); ++i) {
                        if (item.mReplyId == commentData.mComments.get(i).mId) {
                            commentData.mComments.add(i + 1, item);
                            inserted = true;
                            break;
                        }
                    }
                    if (!inserted) {
                        return this;
                    }
                } else {
                    commentData.mComments.add(comment, item);
                }

                // Counters are raised once per inserted comment.
                ++commentData.mLastPosition;
                if (CommentImpressionUtils.isCurrentUserComment(item)) {
                    ++topCommentCount;
                }
                ++count;
            }
            return this;
        }

        /**
         * Notifies the listener once with the whole batch, however many edits preceded it.
         */
        public CommentListEditor commit() {
            if (count != 0 || updatedIds.size() > 0) {
                notifyResult(commentData);
            }
            return this;
        }

        /**
         * Get the net change of the comment count made through this editor.
         *
         * @return number count
         */
        public int getCount() {
            return count;
        }

    }

    /**
     * comment loading error.
     */
    public class CommentLoadException extends RuntimeException {
        final int errorCode;

        public CommentLoadException(int errorCode) {
            this.errorCode = errorCode;
        }
    }

}
