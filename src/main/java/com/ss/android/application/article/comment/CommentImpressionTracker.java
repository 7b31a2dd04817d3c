/*
 * Measures how long comment rows stay on screen, and which comment ids were seen, in one viewing
 * session. The scroll listener calls trackVisibleComments whenever the visible window changes.
 * That method starts or pauses a timer and records the ids of visible top-level comments. On
 * pause, destroy or endSession, the accumulated time is folded in, a stay event is sent in old and
 * V3 form, and the counters are cleared. The timer uses mStartTime 0 to mean "not running", and
 * mStayDuration holds the time already counted.
 */
package com.ss.android.application.article.comment;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.buzz.event.EventParamsBuilder;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.page.LifecycleListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CommentImpressionTracker implements LifecycleListener {
    private final ArticleDetailHost mDetailState;
    private final EventParamHelper mEventTracker;
    /**
     * Distinct ids of comments seen during the current session; its size is reported as the
     * impression count.
     */
    private final Set<Long> mImpressedIds = new HashSet<>();
    private SpipeItem mItem;
    /**
     * Set only by trackVisibleComments, so the list-shown event goes out once while this stays
     * true.
     */
    boolean mReported;
    private final ScrollTracker mScrollTracker = new ScrollTracker();
    public final AbsListView.OnScrollListener mScrollListener = mScrollTracker;
    private String mSource;
    private long mStartTime;
    private long mStayDuration = 0;
    private boolean mTiming = false;

    private class ScrollTracker implements AbsListView.OnScrollListener {
        int mFirstVisible;
        int mTotalCount;
        int mVisibleCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Rescans only when the first visible index, the visible count or the total count
            // changes, so scrolling within the same window does no work.
            if (this.mFirstVisible != firstVisibleItem || this.mVisibleCount != visibleItemCount || this.mTotalCount != totalItemCount) {
                CommentImpressionTracker.this.trackVisibleComments(view);
                this.mFirstVisible = firstVisibleItem;
                this.mVisibleCount = visibleItemCount;
                this.mTotalCount = totalItemCount;
            }
        }
    }

    public CommentImpressionTracker(EventParamHelper eventTracker, SpipeItem item, ArticleDetailHost detailState, String source) {
        this.mEventTracker = eventTracker;
        this.mItem = item;
        this.mDetailState = detailState;
        this.mSource = source;
    }

    /**
     * Sends nothing when no time was counted. The stay time is in seconds, so 2500 ms gives 2.5,
     * and it is forced to 0 when the article has no comments.
     */
    private void reportStay() {
        if (this.mStayDuration > 0) {
            EventParamHelper eventParamHelper = new EventParamHelper(this.mEventTracker, getClass().getName());
            eventParamHelper.put("article_comment_count", this.mItem.mCommentCount);
            eventParamHelper.put("article_comment_impr_count", this.mImpressedIds.size());
            eventParamHelper.put("comment_stay_duration", this.mStayDuration);
            AppEvents.ArticleCommentAreaStayEvent event = new AppEvents.ArticleCommentAreaStayEvent();
            event.commentCount = this.mItem.mCommentCount;
            event.imprCommentCount = this.mImpressedIds.size();
            if (event.commentCount < 1) {
                event.stayTime = 0.0d;
            } else {
                event.stayTime = ((double) this.mStayDuration) / 1000.0d;
            }
            event.combineEvent(this.mDetailState.getSourceParam());
            event.combineEvent(this.mDetailState.getEventParams(true));
            Map<String, Object> params = new HashMap<>();
            EventParamsBuilder.putItemCardParams(eventParamHelper, params);
            // The item-card parameters may include comment_position, and it is removed from the
            // stay event.
            params.remove("comment_position");
            params.put("leave_type", this.mEventTracker.getString("leave_type", "resume"));
            eventParamHelper.put("leave_type", "resume");
            String poi_id = this.mEventTracker.get("poi_id");
            if (!TextUtils.isEmpty(poi_id)) {
                params.put("poi_id", poi_id);
            }
            String location = this.mEventTracker.get("location");
            if (!TextUtils.isEmpty(location)) {
                params.put("location", location);
            }
            // -1 is the default for an absent value, so is_self_homepage is sent only when the
            // tracker holds 0 or more; the same applies to the empty checks for poi_id and
            // location above.
            int is_self_homepage = this.mEventTracker.getInt("is_self_homepage", -1);
            if (is_self_homepage > -1) {
                params.put("is_self_homepage", Integer.valueOf(is_self_homepage));
            }
            event.combineMap(params);
            StatisticSender.send(BaseApplication.getInstance(), event);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(eventParamHelper));
        }
    }

    @Override
    public void onCreate() {
        resetState();
    }

    private void resetState() {
        this.mStayDuration = 0;
        this.mStartTime = 0;
        this.mImpressedIds.clear();
    }

    @Override
    public void onResume() {
        startTimer();
    }

    /**
     * The order matters: pauseTimer folds in the running time, reportStay sends it, and resetState
     * then clears it so the next session starts from zero.
     */
    @Override
    public void onPause() {
        pauseTimer();
        reportStay();
        resetState();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void onViewDestroyed() {
    }

    @Override
    public void onStop() {
    }

    public void startTimer() {
        this.mTiming = true;
        // A running timer is not restarted, so repeated calls while rows stay visible do not lose
        // the time already elapsed.
        if (this.mStartTime == 0) {
            this.mStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Adds the time since start to the total and marks the timer stopped; calling it when the
     * timer is already stopped adds nothing.
     */
    public void pauseTimer() {
        this.mTiming = false;
        if (this.mStartTime != 0) {
            if (this.mStartTime > 0) {
                this.mStayDuration += SystemClock.elapsedRealtime() - this.mStartTime;
            }
            this.mStartTime = 0;
        }
    }

    @Override
    public void onDestroy() {
        pauseTimer();
        reportStay();
        resetState();
    }

    public void endSession() {
        pauseTimer();
        reportStay();
        resetState();
    }

    public void trackVisibleComments(AbsListView listView) {
        if (listView != null) {
            CommentAdapter commentAdapter;
            // The list may wrap the comment adapter in a HeaderViewListAdapter; any other adapter
            // stops the timer.
            ListAdapter adapter = listView.getAdapter();
            if (CommentAdapter.class.isInstance(adapter)) {
                commentAdapter = (CommentAdapter) adapter;
            } else if (HeaderViewListAdapter.class.isInstance(adapter)) {
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
                if (CommentAdapter.class.isInstance(headerViewListAdapter.getWrappedAdapter())) {
                    commentAdapter = (CommentAdapter) headerViewListAdapter.getWrappedAdapter();
                } else {
                    pauseTimer();
                    return;
                }
            } else {
                pauseTimer();
                return;
            }
            if (commentAdapter.mShowComments) {
                int begin = listView.getFirstVisiblePosition();
                int end = listView.getLastVisiblePosition();
                // Positions come from the list's own adapter, headers included. If the last
                // visible position is not below its count (for example count 10 and last position
                // 10), nothing is tracked and the timer pauses.
                if (adapter.getCount() <= end) {
                    pauseTimer();
                    return;
                }
                boolean hasStartTimer = false;
                while (begin <= end) {
                    Object object = adapter.getItem(begin);
                    // Only type-0 rows that hold a CommentItem count, so replies neither start the
                    // timer nor add impressions.
                    if (adapter.getItemViewType(begin) == 0 && CommentItem.class.isInstance(object)) {
                        if (!hasStartTimer) {
                            startTimer();
                            hasStartTimer = true;
                        }
                        this.mImpressedIds.add(((CommentItem) object).mId);
                    }
                    begin++;
                }
                // With no comment row visible, the time on screen stops counting.
                if (!hasStartTimer) {
                    pauseTimer();
                }
                if (hasStartTimer && !this.mReported) {
                    this.mReported = true;
                    CommentEvents.CommentListShown.report(this.mEventTracker);
                }
                return;
            }
            pauseTimer();
        }
    }

    /**
     * New rows were loaded: the scroll tracker forgets the window it last scanned, so the next
     * scroll scans the rows again.
     */
    public void reset() {
        // -1 never equals a real index or count, so the next onScroll call always rescans.
        mScrollTracker.mFirstVisible = -1;
        mScrollTracker.mVisibleCount = -1;
        mScrollTracker.mTotalCount = -1;
    }

    /**
     * Records an impression outside the list scan and starts the timer if it is not already
     * running.
     */
    public void trackImpression(CommentItem item) {
        this.mImpressedIds.add(item.mId);
        startTimer();
    }

    /**
     * Folds any running time into the total and stops the clock until startTimer runs again, but
     * leaves mTiming unchanged.
     */
    public long getStayDuration() {
        if (this.mStartTime > 0) {
            this.mStayDuration += SystemClock.elapsedRealtime() - this.mStartTime;
        }
        this.mStartTime = 0;
        return this.mStayDuration;
    }

    /**
     * Replaces the counted time and stops the clock, so time from before this call is dropped.
     */
    public void setStayDuration(long duration) {
        this.mStayDuration = duration;
        this.mStartTime = 0;
    }

    public boolean isTiming() {
        return this.mTiming;
    }

    public EventParamHelper getTracker() {
        return this.mEventTracker;
    }

    public void setArticle(Article article, String source) {
        this.mItem = article;
        this.mSource = source;
    }
}
