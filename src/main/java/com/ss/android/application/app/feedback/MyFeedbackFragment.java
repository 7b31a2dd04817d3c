/*
 * Shows the user's feedback conversation in a vertical list and keeps it current by starting
 * FeedbackThread queries whose replies come back through mMessageHandler into handleMessage. Each
 * query carries a fresh mReqId, and only the reply matching the latest id is applied, so older
 * replies are dropped. The first type 5 reply starts one follow-up query of type 1 or 4 when a
 * network is available. Each applied reply either appends items not yet shown or replaces the
 * list, then pushes the list to the adapter and stores the last item's id when it is higher than
 * the saved one. mScrolling pairs scrollToBottomWithMargin with clearBottomMargin.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.agilelogger.ALog;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.mainpage.MainPagePlaceholder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.recyclerview.SpacingItemDecoration;
import com.ss.android.uilib.utils.ViewUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyFeedbackFragment extends BaseFragment implements ImageClickListener, MessageHandler2.FragmentCallback {
    public static final String TAG = "MyFeedbackFragment";
    private RecyclerView mFeedbackList;
    private View mRootView;
    private FeedbackAdapter mFeedbackAdapter;
    private ProgressBar mProgressBar;
    private Context mActivity;
    private AppData mSettings;
    private FeedbackReadRepository mFeedbackUpdateObserver;
    private ViewGroup.MarginLayoutParams mLayoutParams;

    /**
     * Items held by the fragment. Replies append to it or replace it, and it is handed to the
     * adapter after each reply. Its last element's id is the before bound for refreshes.
     */
    private List<FeedbackItem> mData = new ArrayList<>();
    private MessageHandler2 mMessageHandler = new MessageHandler2(this);
    /**
     * Incremented before every query. Example: a reply for request 1 that arrives after request 2
     * has started fails the id check in handleMessage and is ignored.
     */
    private int mReqId;
    /**
     * True while a query is outstanding and set false by an error reply or an applied reply. While
     * it is true, refreshFeedbackList defers instead of starting a second query.
     */
    private boolean mIsLoading = false;
    private boolean mNeedRefresh = false;
    private String mAppKey;
    /**
     * Cleared after the first type 5 reply, so the follow-up query runs only once. An error reply
     * returns before that point and leaves it set.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Set by scrollToBottomWithMargin and reset by clearBottomMargin, so the margin is applied
     * once per pair of calls.
     */
    private boolean mScrolling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View feedbackView = inflater.inflate(R.layout.my_feedback_fragment, container, false);
        mProgressBar = feedbackView.findViewById(R.id.progressbar);
        mRootView = feedbackView.findViewById(R.id.feedback_root);
        mFeedbackList = feedbackView.findViewById(R.id.feedback_list);
        LinearLayoutManager feedbackListLayoutManager = new LinearLayoutManager(getContext());
        mFeedbackList.setLayoutManager(feedbackListLayoutManager);
        mFeedbackAdapter = new FeedbackAdapter(getContext());
        // Image taps in list rows come back to onImageClick.
        mFeedbackAdapter.setListener(this);
        mFeedbackList.addItemDecoration(
                new SpacingItemDecoration(-1, -1, (int) ViewUtils.dip2Px(getContext(), 16), -1, 2));
        mFeedbackList.setAdapter(mFeedbackAdapter);

        // Used in handleMessage to mark the items of each applied reply.
        mFeedbackUpdateObserver = new FeedbackReadRepository();

        ALog.d("Feedback", "MyFeedbackFragment.onCreateView()");
        return feedbackView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Stays null when no arguments were passed. It is sent with every query.
            mAppKey = b.getString("key_appkey");
        }

        // Saved here and reused as the context for every thread, toast and settings write.
        mActivity = getActivity();
        mSettings = AppData.getInstance();

        // Initial query is type 5 with both bounds 0. Its reply may start the follow-up query in
        // handleMessage.
        mReqId++;
        mIsLoading = true;
        ALog.d("Feedback", "MyFeedbackFragment.onActivityCreated() FeedbackThread2.start");
        QueryFeedbackObject queryObject = new QueryFeedbackObject(mAppKey, 0L, 0L, -1, mReqId, 5);
        FeedbackThread mFeedbackThread = new FeedbackThread(mMessageHandler, mActivity, queryObject);
        mFeedbackThread.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs a refresh that was deferred while a query was loading.
        if (mNeedRefresh) {
            refreshFeedbackList();
        }
        mNeedRefresh = false;
    }

    /**
     * Does nothing when the fragment is detached or a query is running. A refresh asked for while
     * loading is held for the next onResume.
     */
    void refreshFeedbackList() {
        ALog.d("Feedback", "MyFeedbackFragment.refreshFeedbackList() start");
        if (!isAdded()) {
            ALog.d("Feedback", "MyFeedbackFragment.refreshFeedbackList() isAdded() = " + isAdded());
            return;
        }
        if (mIsLoading) {
            ALog.d("Feedback", "MyFeedbackFragment.refreshFeedbackList() isLoading = " + mIsLoading);
            mNeedRefresh = true;
            return;
        }

        mReqId++;
        mIsLoading = true;
        ViewUtils.setVisibility(mProgressBar, View.VISIBLE);
        // Example: if the last item's id is 42, the query passes 42 as its before bound. With no
        // items it passes 0, as the first load did.
        long lastId = 0L;
        if (mData != null && mData.size() > 0) {
            lastId = mData.get(mData.size() - 1).id;
        }

        ALog.d("Feedback", "MyFeedbackFragment.refreshFeedbackList() FeedbackThread2.start()");
        QueryFeedbackObject queryObject = new QueryFeedbackObject(mAppKey, 0L, lastId, -1, mReqId, 5);
        FeedbackThread mFeedbackThread = new FeedbackThread(mMessageHandler, mActivity, queryObject);
        mFeedbackThread.start();
    }

    @Override
    public void handleMessage(Message msg) {
        ALog.d("Feedback", "MyFeedbackFragment.handleMsg() start " + msg);
        // Replies that arrive after the view is gone are discarded.
        if (!this.isViewValid()) {
            ALog.d("Feedback", "MyFeedbackFragment.handleMsg() isViewValid() " + this.isViewValid());
            return;
        }

        if (msg.obj instanceof QueryFeedbackObject) {
            QueryFeedbackObject object = (QueryFeedbackObject) msg.obj;
            // Stale replies return here and leave mIsLoading as the newer query set it.
            if (mReqId != object.mReqId) {
                ALog.d("Feedback",
                        "MyFeedbackFragment.handleMsg() mReqId -> " + mReqId + " object.mReqId -> " + object.mReqId);
                return;
            }
            // arg1 carries the network error code that selects the toast text.
            if (msg.what == FeedbackThread.MSG_ERROR) {
                ALog.d("Feedback", "MyFeedbackFragment.handleMsg() msg.what is error");
                // ERROR_SERVER is only logged when items are already shown. Every other error, or
                // any error on an empty list, shows a toast.
                if (msg.arg1 != NetworkErrorUtils.ERROR_SERVER || mData.isEmpty()) {
                    ViewUtils.showToast(mActivity, getString(NetworkErrorUtils.getErrorMessageId(msg.arg1)));
                } else {
                    ALog.d("Feedback",
                            "MyFeedbackFragment.handleMsg() msg.arg1 -> " + msg.arg1 + " data size -> " + mData.isEmpty());
                }
                // Clearing the flag lets the next refresh run. mIsFirstLoad is untouched, so no
                // follow-up query starts after an error.
                mIsLoading = false;
                ViewUtils.setVisibility(mProgressBar, View.GONE);
                return;
            }
            // type 3 appends new items, types 1, 4 and 5 replace the list
            if (object.mType == 3) {
                // Items whose id is already shown are dropped before appending.
                List<FeedbackItem> cleanData = filterNewItems(mData, object.mItems);
                ALog.d("Feedback",
                        "MyFeedbackFragment.handleMsg() mType = QUERY_TYPE_ADD. cleanData -> " + cleanData.size());
                mData.addAll(cleanData);
            } else if (object.mType == 4
                    || object.mType == 5
                    || object.mType == 1) {
                if (object.mType == 1) {
                    // Type 1 replies also record the current time as the last query time, which
                    // the ten-day check below reads.
                    mSettings.setLastFeedbackQueryTime(System.currentTimeMillis(), mActivity);
                }
                mData.clear();
                ALog.d("Feedback", "MyFeedbackFragment.handleMsg() mData.addAll " + object.mItems.size());
                mData.addAll(object.mItems);
            } else {
                ALog.d("Feedback", "MyFeedbackFragment.handleMsg() unknown object.mType");
                return;
            }

            mIsLoading = false;
            mProgressBar.setVisibility(View.GONE);
            // This runs only on the first type 5 reply. It starts a follow-up query or shows a
            // no-connection toast, and clears the first-load flag either way.
            if (mIsFirstLoad && object.mType == 5) {
                if (NetworkUtils.isNetworkAvailable(mActivity)) {
                    mReqId++;
                    mIsLoading = true;
                    // query type 1 when the last one is more than ten days old, type 4 otherwise
                    int queryType = 4;
                    // Ten days is 10*24*3600*1000 = 864,000,000 ms, and the long cast keeps the
                    // arithmetic in long. A last query 11 days ago gives type 1; one 2 days ago
                    // gives type 4.
                    if (System.currentTimeMillis() - mSettings.getLastFeedbackQueryTime() > (long) 10 * 24 * 3600 * 1000) {
                        queryType = 1;
                    }
                    QueryFeedbackObject queryObject = new QueryFeedbackObject(mAppKey, 0L, 0L, -1, mReqId, queryType);
                    FeedbackThread mFeedbackThread = new FeedbackThread(mMessageHandler, mActivity, queryObject);
                    mFeedbackThread.start();
                } else {
                    ViewUtils.showToastRes(mActivity, R.string.ss_error_no_connections);
                }
                mIsFirstLoad = false;
            }

            ALog.d("Feedback", "MyFeedbackFragment.handleMsg() mFeedbackAdapter.setData " + mData.size());
            // The adapter receives the whole list each time, together with the reply's extra
            // items.
            mFeedbackAdapter.replaceItems(mData, object.mExtraItems);
            mFeedbackList.scrollToPosition(mData.size());

            if (mFeedbackUpdateObserver != null) {
                mFeedbackUpdateObserver.markNewFeedbacks(mData);
            }
            // The stored last id only moves up. Example: with 50 stored and a last item of 48,
            // nothing is saved.
            if (mData != null && mData.size() > 0) {
                long id = mData.get(mData.size() - 1).id;
                if (id > AppData.getInstance().feedbackSettings.getLastFeedbackId()) {
                    AppData.getInstance().feedbackSettings.saveLastFeedbackId(BaseApplication.getInstance(), id);
                }
            }
        } else {
            ALog.d("Feedback", "MyFeedbackFragment.handleMsg() msg.obj is not QueryFeedbackObject " + msg.obj);
        }
    }

    /**
     * Returns the loaded items whose id is not in the original list, in loaded order. With an
     * empty original list, every loaded item is returned unfiltered. With nothing loaded, the
     * result is empty. Duplicates within loadedItems itself are kept.
     */
    private List<FeedbackItem> filterNewItems(List<FeedbackItem> originItemList, List<FeedbackItem> loadedItems) {
        List<FeedbackItem> cleanData = new ArrayList<>();
        if (originItemList == null || originItemList.size() <= 0) {
            cleanData.addAll(loadedItems);
            return cleanData;
        }

        if (loadedItems == null || loadedItems.size() <= 0) {
            return cleanData;
        }

        // Keyed by id, so each membership check is a map lookup rather than a scan of the list.
        Map<Long, FeedbackItem> oldIds = new LinkedHashMap<>();
        for (FeedbackItem it : originItemList) {
            oldIds.put(it.id, it);
        }

        for (FeedbackItem newIt : loadedItems) {
            if (oldIds.containsKey(newIt.id)) {
                continue;
            }

            cleanData.add(newIt);
        }

        return cleanData;
    }

    /**
     * Collects every non-empty image URL from the adapter's items in order and finds the clicked
     * URL's index in that list. Example: items with images a, none and b, clicked on b, give [a,
     * b] and position 1. When a URL repeats only the first match counts, and an unmatched URL
     * falls back to position 0.
     */
    @Override
    public void onImageClick(String clickUrl, String previewUrl, View bottomSheet) {
        if (isViewValid() && mFeedbackAdapter != null) {
            ArrayList<String> uris = new ArrayList<>();
            List<FeedbackItem> data = mFeedbackAdapter.getItems();
            int position = -1;
            for (FeedbackItem item : data) {
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    if (position < 0 && TextUtils.equals(clickUrl, item.imageUrl)) {
                        position = uris.size();
                    }
                    uris.add(item.imageUrl);
                }
            }
            com.bytedance.router.h.a(getContext(), "//topbuzz/pure_photoviewer")
                    .a("thumbnail_image", uris)
                    .a("origin_image", uris)
                    .a("click_position", position < 0 ? 0 : position).a();
        }

    }

    /**
     * Resets the bottom margin to 0 only when a scroll set it, then re-arms
     * scrollToBottomWithMargin.
     */
    void clearBottomMargin() {
        if (mScrolling) {
            setBottomMargin(0);
        }
        mScrolling = false;
    }

    /**
     * Scrolls to the last adapter row and sets the bottom margin once. Later calls are ignored
     * until clearBottomMargin runs. Nothing happens when the fragment is detached or has no items.
     */
    void scrollToBottomWithMargin(int margin) {
        if (mScrolling) {
            return;
        }

        if (isAdded() && !mData.isEmpty()) {
            mScrolling = true;

            final int end = mFeedbackAdapter.getItemCount() - 1;
            // The clamp keeps the position at 0 when the adapter has no rows.
            mFeedbackList.scrollToPosition(end < 0 ? 0 : end);

            setBottomMargin(margin);
        }
    }

    private void setBottomMargin(int margin) {
        if (mRootView == null) {
            return;
        }

        // The layout params are read once and cached, and later calls change the same object.
        if (mLayoutParams == null) {
            mLayoutParams = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        }

        mLayoutParams.bottomMargin = margin;
        // Setting the params again makes the view pick up the changed margin.
        mRootView.setLayoutParams(mLayoutParams);
    }

    @Override
    public void onStop() {
        super.onStop();

        // A MainPagePlaceholder event goes to the default EventBus each time the fragment stops.
        EventBus.getDefault().post(new MainPagePlaceholder());
    }
}
