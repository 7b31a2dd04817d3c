/*
 * Shows a vertical, page-snapping list of small videos and ad rows taken from a feed page state
 * held in AppData, plays the row that settles fully on screen, and loads more rows as the user
 * nears the end. Intent extras choose the list type and category; parseIntentExtras and
 * loadArticles build articleList and the starting currentIndex before initViews sets up the
 * RecyclerView. When scrolling goes idle on a new page, currentIndex moves, the old row's stay and
 * impression timing close, enter events are sent and playback starts. Feed requests run on
 * ArticleQueryThread and come back through onArticleListReceived, which merges items into feedData
 * and appends rows to the adapter. EventBus subscriptions, registered in initViews and
 * unregistered in onDestroy, carry download progress, removals, dislikes, comment counts and
 * load-more results, and finishWithResult writes the reached feed position back to the caller.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.i18n.business.framework.init.service.FeatureConfig;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapGuide;
import com.ss.android.application.app.event.ArticleToggle;
import com.ss.android.application.app.event.PositionHolder;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.view.InterceptableRelativeLayout;
import com.ss.android.application.article.ReasonProvider;
import com.ss.android.application.article.ad.event.AdEventTracker;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleComparator;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentDialogFactory;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailManager;
import com.ss.android.application.article.dislike.ui.DislikeCallback;
import com.ss.android.application.article.feed.ArticleListCallback;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.feed.LastReadItem;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.PlaybackCallback;
import com.ss.android.application.article.video.VideoBinder;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoSourceController;
import com.ss.android.application.article.video.download.PreloadArticle;
import com.ss.android.application.article.video.view.DoubleListVideoSecondSwipeView;
import com.ss.android.application.article.video.view.LiveVideoFirstSwipeIntroView;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.detailcallback.DislikeShowListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.playback.PlaybackProgress;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkMonitor;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.base.page.slideback.SlideBackLayout;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the comment section, share helper, detail listener and video controller lookups. Most of
 * its state hangs off currentIndex, the adapter position of the row now playing.
 */
public class DoubleListVideoActivity extends AbsSlideBackActivity
        implements ArticleEventListener, DetailListener.DetailListenerCallback, CommentSectionFragment.CommentSectionListener,
        ArticleDetailHost, ArticleListCallback, ControllerProvider, CommentBusinessModel.CommentBusinessListener,
        SlideBackLayout.SlideBackListener {
    /**
     * Visit records keyed by group id, kept in first-seen order because this is a LinkedHashMap.
     * It is created in initViews only after the extras parse, and reportImpressionSummary turns it
     * into one stay_page_link event.
     */
    private Map<Long, ImpressionRecord> impressionMap;
    /**
     * Position in articleList of the row the user opened with. Only that row reports
     * initialEnterFrom as its enter_from; every other row reports click_double_list_video.
     */
    private int initialIndex;
    private String category;
    /**
     * Must be one of 1, 2, 3, 5, 7 or 13, or parseIntentExtras rejects the launch. Type 13 also
     * selects the cursor-based query in refreshFeed.
     */
    private int listType;
    private String logExtra;
    /**
     * Index clicked inside a grouped feed cell, read from the extras with -1 when absent. It also
     * picks the row whose group id is sent as the first group id in the summary.
     */
    private int clickIndex;
    private String categoryParameter;

    /**
     * Category sent in load-more queries. Types other than 13 fall back to "350" when it is empty.
     */
    private String loadMoreCategory;
    private String categoryConfigMark;
    /**
     * Paging values copied from each accepted response (offset and seq) and sent back only in list
     * type 13 queries.
     */
    private int feedCursor;
    private int nextFeedOffset;
    /**
     * Set once a response comes from local data. It is then passed as hasLocalLoaded and keeps
     * refreshReturnEmpty false.
     */
    private boolean noMoreData;

    /**
     * Adapter position of the playing row. Every removal must leave it inside articleList's range,
     * because the download, like, comment and stats paths index the list with it.
     */
    int currentIndex = 0;
    /**
     * Stays -1 until the first page change. getSourceParam treats any negative value as the first
     * entry and reports detailSource.
     */
    int previousIndex = -1;
    /**
     * The single live player. Each play path releases the previous one before it creates a new
     * one, and a row that detaches while current also releases it.
     */
    VideoFullscreenController videoController;
    RecyclerView recyclerView;
    AppData appConfig;
    private boolean isFirstResume = true;
    /**
     * Maps a video URL to the row holder that was current when its download started, so
     * PlaybackProgress events keyed by that URL update the right row. It is cleared in onDestroy.
     */
    Map<String, RecyclerView.ViewHolder> viewHolderMap
            = new ArrayMap<>();
    /**
     * Player returned by the download service binder. While it is null, a download request binds
     * the service first.
     */
    VideoSourceController downloadBinder;
    /**
     * True from the bind request until unbindDownloadService, which checks it so it never unbinds
     * a connection that was not requested.
     */
    boolean downloadServiceBound;
    /**
     * On connect it keeps the binder's player and downloads the row that is current at connect
     * time. It then records that row's holder so progress events can find it.
     */
    ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The list can change while the bind is pending, so the index is checked before it is
            // used.
            if (currentIndex < 0 || currentIndex >= articleList.size()) {
                return;
            }

            Article article = articleList.get(currentIndex).article;
            downloadBinder = ((VideoBinder) service).getPlayer();
            downloadBinder.download(article);
            viewHolderMap.put(article.getVideoUrl(), recyclerView.findViewHolderForAdapterPosition(currentIndex));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    /**
     * Receives clicks from the adapter's rows and dispatches on the clicked view's id. Several
     * branches act on currentIndex rather than on the position passed in.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public boolean canLoadMore() {
            // True while a request is running, or when the feed has items and the last response
            // said more exist.
            return isLoading || (feedData != null && feedData.items != null &&
                    !feedData.items.isEmpty() && feedData.canLoadMore);
        }

        @Override
        public void onItemAction(View v, int position) {
            // Back closes any comment section and sends the back event, which also sets the result
            // intent, then finishes.
            if (v.getId() == R.id.back) {
                dismissCommentFragment();
                exitWithReason("back_button");
                DoubleListVideoActivity.this.finish();
                return;
            }
            if (v.getId() == R.id.more) {
                // The position can be stale after removals, so it is checked against the list
                // size.
                if (articleList == null || articleList.size() <= position) {
                    return;
                }
                FeedItem feedItem = articleList.get(position);
                if (feedItem != null) {
                    Article article = feedItem.article;
                    // Live rows are the ad rows accepted by isAdArticle. Their more button opens
                    // the ad dislike dialog instead of the share dialog.
                    if (feedItem.isLiveItem()) {
                        showAdDislike();
                        return;
                    }

                    if (article == null) {
                        return;
                    }
                    dismissCommentFragment();
                    shareHelper.setSource(currentInfo);
                    if (FeatureConfig.videoDownloadEnabled) {
                        VideoCommonService service = ServiceManager.getServiceOrNull(VideoCommonService.class);
                        // State 2 is the same value the download-icon branch returns early on.
                        // Here it selects share mode 8 instead of 7; with downloads disabled, mode
                        // 29 is used.
                        boolean downloaded = service.getDownloadManager().getDownloadState(
                                article.getVideoUrl()) == 2 ? true : false;
                        shareHelper.showShareDialog(article, EventUtils.ShareButtonIds.navigationBar, downloaded ? 8 : 7);
                    } else {
                        shareHelper.showShareDialog(article, EventUtils.ShareButtonIds.navigationBar, 29);
                    }
                    EventUtils.FeedMoreClickEvent.reportMoreClick(DoubleListVideoActivity.class.getSimpleName(), article.mGroupId);
                }
            } else if (v.getId() == R.id.author_avatar || v.getId() == R.id.author_name) {
                // Opens the author's profile, passing a null avatar URL when the avatar object is
                // missing. The current logExtra is put into the shared params first so the profile
                // event carries it.
                Article item = articleList.get(position).article;
                String avatar =  item.mAuthorAvatar == null ? null : item.mAuthorAvatar.mImageInfoUrl;
                eventParamHelper.put("log_extra_v1", currentInfo);
                MineServiceHolder.INSTANCE.getProfileClickTracker().openProfile(
                        DoubleListVideoActivity.this, item.mMediaId,
                        avatar, item.mAuthorName, "detail_page_source", "detail", eventParamHelper);
            } else if (v.getId() == R.id.digg_layout) {
                likeArticle(false);
            } else if (v.getId() == R.id.write_comment_layout) {
                // A helper built from the page params and this class name gets the bottom bar's
                // write and view positions before the dialog is created for the current row.
                EventParamHelper helper = new EventParamHelper(eventParamHelper, getClass().getName());
                helper.put("comment_write_position", "bottom_bar");
                helper.put("comment_view_position", "comment_area");
                StatisticSender.prepare();
                commentFragment = CommentDialogFactory.INSTANCE.create(helper, getSpipeItem());
                commentFragment.show(getSupportFragmentManager(), "bottom_bar");
            } else if (v.getId() == R.id.action_view_container) {
                showCommentSection();
            } else if (v.getId() == R.id.bury_img) {
                buryArticle();
            } else if (v.getId() == R.id.action_repost) {
                shareHelper.setSource(currentInfo);
                // Shares the row at currentIndex, not the clicked position.
                shareHelper.showShareDialog(articleList.get(currentIndex).article, EventUtils.ShareButtonIds.toolBar, 3);
            } else if (v.getId() == R.id.download_icon) {
                // State 2 does nothing. Otherwise the first tap binds the download service and the
                // connection callback starts the download; later taps download directly through
                // the kept binder. Either way the position is reported as bottom_bar.
                Article article = articleList.get(position).article;
                int state = ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager().getDownloadState(article.getVideoUrl());
                if (state == 2) {
                    return;
                }

                if (downloadBinder == null) {
                    VideoCommonService service = ServiceManager.getServiceOrNull(VideoCommonService.class);
                    service.bindDownloadService(
                            DoubleListVideoActivity.this,
                            downloadConnection,
                            VideoCommonService.DownloadServiceType.DEFAULT_DOWNLOAD_HELPER);
                    downloadServiceBound = true;
                } else {
                    downloadBinder.download(article);
                    viewHolderMap.put(article.getVideoUrl(), recyclerView.findViewHolderForAdapterPosition(currentIndex));
                }

                // A download also pins the article. repinArticle toggles, so it is called only
                // while the article is unpinned.
                if (!article.mUserRepin) {
                    repinArticle();
                }

                reportDownloadPosition("bottom_bar");
            }
        }
    };
    /**
     * Hint view of the second swipe guide. It exists only while the guide is showing.
     */
    private View secondSwipeView;
    ArticleShareHelper2 shareHelper;

    private int requestId;
    /**
     * Handler given to each ArticleQueryThread. It also receives the query again as message 10
     * when the cached-prefetch path overflows the stack.
     */
    private final FeedHandler refreshHandler = new FeedHandler(this);
    /**
     * The rows the adapter shows. loadArticles rebuilds it from feedData.items and keeps only
     * normal articles that have an article object, plus ad rows that pass isAdArticle.
     */
    List<FeedItem> articleList = new ArrayList<>();
    /**
     * Elapsed-realtime start of the current row's stay. A value of 0 means no stay is open, and
     * reportStayTime resets it to 0 after sending.
     */
    long stayStartTime;
    /**
     * Pixels already scrolled by the running guide scroll animator, so each frame scrolls only the
     * difference.
     */
    int scrollOffset = 0;
    /**
     * True from the start of the guide until its first dismissal. It makes dismissSecondSwipe run
     * only once per guide.
     */
    private boolean isSwipeAnimating = false;
    AnimatorSet swipeAnimator;
    /**
     * logExtra of the current row, refreshed whenever currentIndex changes. onArticleEvent merges
     * it into every event.
     */
    String currentInfo;
    /**
     * enter_from captured at launch. Only the start row uses it for impressions and the comment
     * section.
     */
    private String initialEnterFrom;


    /**
     * Raw detail_source extra. It is used as the source only until the first page change.
     */
    private String detailSource;

    private ViewGroup commentFragmentContainer;
    /**
     * Keeps refreshFeed from starting a second request while one is running. It is cleared on
     * early returns and at the top of onArticleListReceived.
     */
    boolean isLoading;
    /**
     * Set after the first appended response. finishWithResult then stores feedData back in AppData
     * so the caller sees the new items.
     */
    private boolean hasLoadedData;
    /**
     * Feed state read from AppData for this list type and category. New items are appended to its
     * items, which loadArticles filters into articleList.
     */
    FeedPageState feedData;
    /**
     * True when opened from a grouped feed cell. Its sub-items then replace the list, queries use
     * enterType 1, and no position is written back on exit.
     */
    private boolean fromFeed;

    /**
     * Recorded once from local fetches: the time of the last-read item and the response's max
     * behot time.
     */
    private long minGroupTime;
    private long requestBehotTime;

    private DetailActionListener actionService;
    CommentBottomBarFragment commentFragment;
    /**
     * Weak reference to the running query thread, so a new request can cancel it without holding
     * the thread.
     */
    private WeakReference<ArticleQueryThread> pendingRequest;
    private DoubleListVideoAdapter adapter;

    /**
     * Static, so it counts first resumes of every instance in the process. The second swipe guide
     * waits until it reaches the configured minimum.
     */
    static int totalResumeCount;

    @Subscribe
    public void onRequestDownloadVideo(PreloadArticle pa) {
        if (pa == null || pa.article == null) return;
        if (!isViewValid()) {
            return;
        }

        if (downloadBinder == null) {
            VideoCommonService service = ServiceManager.getServiceOrNull(VideoCommonService.class);
            service.bindDownloadService(
                    this,
                    downloadConnection,
                    VideoCommonService.DownloadServiceType.DEFAULT_DOWNLOAD_HELPER);
            downloadServiceBound = true;
        } else {
            Article article = articleList.get(currentIndex).article;
            downloadBinder.download(article);
            viewHolderMap.put(article.getVideoUrl(), recyclerView.findViewHolderForAdapterPosition(currentIndex));
        }

        reportDownloadPosition("floating_window");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDownloadProgress(PlaybackProgress event) {
        if (event == null) return;
        updateDownloadProgress(
                event.getEnabled(),
                event.getKey(),
                event.getIndex(),
                event.getCount()
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveItem(RemoveItemEvent event) {
        // Only rows with a detail object are removed here.
        if (event.article == null || event.article.detail == null) return;

        if (articleList != null) {
            int position = articleList.indexOf(event.article);
            if (position < 0) return;

            event.article.expanded = true;
            articleList.remove(position);
            if (position < currentIndex) currentIndex--;
            adapter.setItems(articleList);
            adapter.notifyItemRemoved(position);
            Logger.debug("DoubleListVideoActivity", "onRemoveItem");
        }
    }

    /**
     * While 0 < index < count it shows the progress view. At index == count it hides the progress
     * and shows the icon with the finished drawable; 3 of 10 shows progress and 10 of 10 restores
     * the icon. Disabled or zero values leave the row as it is.
     */
    private void updateDownloadProgress(boolean enabled, String key, int index, int count) {
        if (recyclerView == null) return;

        RecyclerView.ViewHolder viewHolder = viewHolderMap.get(key);
        if (!(viewHolder instanceof LiveVideoViewHolder)) {
            Logger.debug("DoubleListVideoActivity", "Download ViewHolder is None");
            return;
        }
        LiveVideoViewHolder holder = (LiveVideoViewHolder) viewHolder;

        if (enabled && index > 0 && count > 0) {
            ViewUtils.setVisibility(holder.downloadProgress, View.VISIBLE);
            ViewUtils.setVisibility(holder.downloadIcon, View.GONE);
            holder.downloadIcon.setImageDrawable(
                    VectorDrawableCompat.create(getResources(), R.drawable.vector_video_save, null));

            if (index == count) {
                ViewUtils.setVisibility(holder.downloadProgress, View.GONE);
                ViewUtils.setVisibility(holder.downloadIcon, View.VISIBLE);
                holder.downloadIcon.setImageDrawable(
                        VectorDrawableCompat.create(getResources(), R.drawable.vector_download_venus, null));
            }
        }
    }

    private void unbindDownloadService() {
        // Unbinding happens only once the service has been bound.
        if (downloadServiceBound) {
            // The helper binds only after its network and permission checks pass.
            try {
                // An IllegalArgumentException from unbindService is ignored, and the flag and
                // binder are reset either way.
                unbindService(downloadConnection);
            } catch (IllegalArgumentException e) {
            }
            downloadServiceBound = false;
            downloadBinder = null;
        }
    }

    @Override
    public CommentBusinessModel getCommentContext() {
        SpipeItem articleData = getSpipeItem();
        return new CommentModelImpl(articleData == null ? 0 : articleData.mGroupId);
    }

    /**
     * Any network other than Wi-Fi is reported as 4g. The position stays in the shared params
     * after the event is sent.
     */
    void reportDownloadPosition(String position) {
        EventUtils.RtDownloadEvent pageView = new EventUtils.RtDownloadEvent();
        pageView.mNetwork = NetworkUtils.getNetworkType(DoubleListVideoActivity.this) == NetworkUtils.NetworkType.WIFI ? "wifi" : "4g";
        eventParamHelper.put("download_position", position);
        pageView.combineMapV3(StatisticHelper.getDownloadParams(eventParamHelper, null));
        StatisticSender.send(this, pageView);
    }

    @Override
    protected void onInitWindow() {
        super.onInitWindow();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setSlideEnabled(false);

        appConfig = AppData.getInstance();

        if (!parseIntentExtras()) {
            finish();
            return;
        }

        impressionMap = new LinkedHashMap<>();
        setSlideBackListener(this);

        initialEnterFrom = eventParamHelper.getString("enter_from", "");
        eventParamHelper.put("double_click_position", "detail");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // PagerSnapHelper settles one row at a time, so once idle the first completely visible
        // position is the page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        adapter = new DoubleListVideoAdapter(this, itemClickListener, eventParamHelper,
                FeatureConfig.videoDownloadEnabled);
        adapter.setItems(articleList);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(currentIndex);
        adapter.notifyDataSetChanged();

        InterceptableRelativeLayout interceptableLayout = (InterceptableRelativeLayout) rootView.findViewById(R.id.content_layout);
        // On ACTION_DOWN (masked action 0) any touch closes the comment section and the bottom-bar
        // dialog. Returning false lets the touch go on to the list.
        interceptableLayout.setOnInterceptTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((motionEvent.getAction() & 0xff) == 0) {
                    dismissCommentFragment();
                    if (commentFragment != null && commentFragment.isShowing()) {
                        commentFragment.dismiss();
                    }
                }
                return false;
            }
        });

        commentFragmentContainer = (ViewGroup) findViewById(R.id.comment_fragment_container);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the playing row leaves the window, its player is released with it.
                if (DoubleListVideoActivity.this.recyclerView.getChildAdapterPosition(view) == currentIndex
                        && videoController != null && !videoController.isReleased()) {
                    videoController.release(true);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // On idle with a new page, this closes the old row's stay and impression, moves
                // both indexes, and sends the swipe direction and an enter event for the new row.
                // It then opens the new row's impression, starts playback and checks whether more
                // rows should load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (index == -1) return;
                    if (index == currentIndex) {
                        return;
                    }
                    reportStayTime();
                    previousIndex = currentIndex;
                    currentIndex = index;
                    currentInfo = getCurrentInfo();

                    EventUtils.DoubleListVideoGestureEvent event = new EventUtils.DoubleListVideoGestureEvent();
                    // Moving to a higher index is reported as an up swipe.
                    event.mSwipeBy = previousIndex < currentIndex ? "up" : "down";
                    StatisticSender.send(DoubleListVideoActivity.this, event);

                    // From here on, events report this page as the entry point instead of the
                    // launch enter_from.
                    eventParamHelper.put("enter_from", "click_double_list_video");
                    eventParamHelper.put("comment_click_by", "click_list_page");
                    eventParamHelper.put("video_position", "double_list_video");
                    eventParamHelper.put("action_position", "double_list_video");

                    reportImpressionEnd(previousIndex);
                    if (currentIndex >= 0 && currentIndex < articleList.size()) {
                        StatisticHelper.putItemIdInfo(eventParamHelper, (ItemIdInfo) articleList.get(currentIndex).article);
                        stayStartTime = SystemClock.elapsedRealtime();
                        AppEvents.ArticleDetailEnterEvent e = new AppEvents.ArticleDetailEnterEvent(eventParamHelper);
                        onArticleEvent(e, articleList.get(currentIndex).article, null);
                        StatisticSender.send(DoubleListVideoActivity.this, e.toV3(eventParamHelper));
                        reportImpressionStart(currentIndex);
                        playItemAt(currentIndex);
                    }

                    loadMoreIfNeeded();
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING ) {
                    // A fling while the guide runs dismisses it as swipe and turns the guide off
                    // for later visits.
                    if (swipeAnimator != null && swipeAnimator.isRunning()) {
                        dismissSecondSwipe("swipe");
                    }

                    if (appConfig.isSecondSwipeGuideEnabled()) {
                        appConfig.setSecondSwipeGuideEnabled(false);
                    }
                }
            }
        });

        actionService = ServiceManager.getServiceOrNull(ActionSheetFactory.class).createActionSheet(this);

        shareHelper = new ArticleShareHelper2(this, eventParamHelper, 200);
        shareHelper.setEventHost(this);
        shareHelper.setSource(currentInfo);
        shareHelper.setDetailRef(this);

        // currentInfo is filled from the start row. A first load is then requested if five or
        // fewer rows remain from it.
        currentInfo = getCurrentInfo();
        loadMoreIfNeeded();

        EventBus.getDefault().register(this);
    }

    @Override
    public VideoFullscreenController getController() {
        return videoController;
    }

    /**
     * Returns false, which finishes the activity, when the extras are missing, the list type is
     * not allowed, no feed state is cached, or the state has no items.
     */
    private boolean parseIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return false;

        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;

        if (bundle.containsKey("detail_source")) {
            detailSource = bundle.getString("detail_source");
        }

        fromFeed =  bundle.getBoolean("double_list_from_feed", false);
        clickIndex = bundle.getInt("double_list_from_feed_click_index", -1);
        category = bundle.getString("category");
        loadMoreCategory = bundle.getString("loadmore_category");
        categoryConfigMark = bundle.getString("category_config_mark");
        logExtra = bundle.getString("log_extra");
        categoryParameter = bundle.getString("category_parameter", "");
        listType = bundle.getInt("list_type", 0);

        if (listType != 1 && listType != 2 && listType != 3 && listType != 5
                && listType != 7 && listType != 13) {
            return false;
        }

        FeedPageState data = appConfig.getFeedPageState(listType, category);

        // From a grouped cell, the feed item at the saved position must be type 11. Its sub-items
        // replace the state's items, and the position becomes clickIndex floored at 0; these
        // writes change the object returned by getFeedPageState.
        if (fromFeed && data != null) {
            int position = Math.max(0, data.position);
            if (position >= data.items.size()) return false;

            FeedItem feedItem = data.items.get(position);
            if (feedItem.type != 11) return false;

            data.items = new ArrayList<>(feedItem.subItems);
            data.position = Math.max(0, clickIndex);
        }

        feedData = data;
        if (feedData == null) return false;
        if (feedData.items == null || feedData.items.isEmpty()) return false;

        return loadArticles(true);
    }

    /**
     * Rebuilds articleList from feedData.items and skips nulls and expanded rows. With
     * loadOnStart, the row at feedData.position sets currentIndex as a count of kept rows: items
     * [ad without detail, video, video] with position 2 give currentIndex 1.
     */
    private boolean loadArticles(boolean loadOnStart) {
        articleList.clear();

        for (int i = 0; i < feedData.items.size(); i++) {
            FeedItem feedItem = feedData.items.get(i);
            if (feedItem == null) continue;
            if (feedItem.expanded) continue;

            if (feedItem.isNormalArticle() && feedItem.article != null) {
                articleList.add(feedItem);
            } else if (isAdArticle(feedItem)) {
                articleList.add(feedItem);
            }

            // If the saved row is null or expanded, currentIndex is left unchanged. If it is kept
            // by neither test, the last kept row before it is used, and -1 if there is none.
            if (loadOnStart) {
                if (feedData.position == i) {
                    currentIndex = articleList.size() - 1;
                    initialIndex = currentIndex;
                }
            }
        }

        // False when the list is empty or the start position resolved to -1.
        return !(currentIndex < 0 || articleList.isEmpty());
    }

    private boolean isAdArticle(FeedItem feedItem) {
        // A live item counts as an ad row only with a positive viewTime and a detail object, which
        // the ad code casts to NativeAd.
        return feedItem.isLiveItem() && feedItem.viewTime > 0 && feedItem.detail != null;
    }

    /**
     * Dispatches by row kind. Both paths look up the row's holder and return quietly when it is
     * not laid out, which is why most callers post this call.
     */
    public void playItemAt(int index) {
        if (articleList == null || articleList.isEmpty() || index >= articleList.size()) {
            return;
        }

        FeedItem feedItem = articleList.get(index);

        if (feedItem.isNormalArticle()) {
            playSmallVideoAt(feedItem, index);
        } else if (feedItem.isLiveItem()) {
            playAdAt(feedItem, index);
        }
    }

    /**
     * Binds the ad to its row. For a video ad with a pin container, it replaces the player with a
     * muted, looping one without progress or title; a tap reports the click and opens the landing
     * page.
     */
    private void playAdAt(FeedItem feedItem, int index) {
        NativeAd nativeAd = (NativeAd) feedItem.detail;
        if (nativeAd == null) return;

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
        if (!(viewHolder instanceof DoubleListAdViewHolder)) return;
        DoubleListAdViewHolder holder = (DoubleListAdViewHolder) viewHolder;
        holder.onBindAd(feedItem);

        if (!nativeAd.isVideoAdInstance()) return;
        AdSource adSource = nativeAd.getNativeAd();

        ViewGroup container = holder.getPinView();
        if (container == null) return;

        if (videoController != null && !videoController.isReleased()) {
            videoController.release(true);
        }
        videoController = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(5);

        VideoConfig.Builder builder = new VideoConfig.Builder();
        builder.setContainer(container)
                .setPlayScene(7)
                .setMetadata("AD", null, "video")
                .setShowProgress(false)
                .setMute(true)
                .setLoop(true)
                .setShowTitle(false)
                .setAutoFullscreen(false)
                .setPlayerListener(new VideoFullscreenController.EmptySeekBarListener() {
                    @Override
                    public void onClick(View v) {
                        adSource.reportClickEvent();
                        adSource.openLandingPage();
                    }
                });

        videoController.init(this, builder.build());
        videoController.loadAdVideo(
                adSource,
                true,
                false,
                container.getLayoutParams().width,
                container.getLayoutParams().height
        );
    }

    /**
     * Creates a player in the row's container, sized from the container's layout params. Long
     * clicks go to the like path, buffering changes to the row's loading view, and status changes
     * to FullScreenCallback.
     */
    private void playSmallVideoAt(FeedItem feedItem, int index) {
        Article article = feedItem.article;
        if (article == null) return;

        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
        if (!(viewHolder instanceof LiveVideoViewHolder)) return;
        LiveVideoViewHolder holder = (LiveVideoViewHolder) viewHolder;

        ViewGroup container = holder.videoContainer;
        if (videoController != null && !videoController.isReleased()) {
            videoController.release(true);
        }
        videoController = ServiceManager.getServiceOrNull(
                PlayerProvider.class).createPlayer().selectItem(6);

        VideoConfig.Builder builder = new VideoConfig.Builder();
        builder.setContainer(container)
                .setPlayScene(7)
                .setMetadata(article.mVideo.type, article.mVideo.site, "small_video")
                .setShowTitle(false)
                .setAutoFullscreen(false)
                .setPlayerListener(new VideoFullscreenController.EmptySeekBarListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        boolean diggResult;
                        if (DoubleTapGuide.getInstance().isForced()) {
                            diggResult = likeArticle(true);
                            if (diggResult) {
                                DoubleTapGuide.getInstance().markTriggered();
                            }
                        } else {
                            diggResult = false;
                        }

                        EventUtils.DoubleClickEvent event = new EventUtils.DoubleClickEvent();
                        eventParamHelper.put("double_click_result", diggResult ? "like" : "others");
                        event.combineMapV3(StatisticHelper.getDoubleClickParams(eventParamHelper, null));
                        StatisticSender.send(DoubleListVideoActivity.this, event);

                        return diggResult;
                    }

                    @Override
                    public void onLoadingChanged(boolean isBuffering) {
                        ViewUtils.setVisibility(holder.loadingView, isBuffering ? View.VISIBLE : View.GONE);
                    }
                });

        videoController.init(this, builder.build());
        videoController.setEventContext(this, article);
        videoController.setPlaybackCallback(new FullScreenCallback());
        videoController.loadVideo(
                article,
                container.getLayoutParams().width,
                container.getLayoutParams().height,
                true,
                null
        );
    }

    /**
     * Only status updates are acted on: status 1 can start the second swipe guide.
     */
    private class FullScreenCallback implements PlaybackCallback {

        @Override
        public void onUrlPrepared(String s, long startMs, long endMs, long playbackPosition) {

        }

        @Override
        public void onStatus(int state) {
            if (state == 1) {
                // The guide shows once. It needs the feature enabled and allowed, not yet shown,
                // and at least secondSwipeGuideMinCount first resumes; it is marked shown at once
                // so later status events skip it.
                if (appConfig.isSecondSwipeGuideEnabled() && appConfig.isSecondSwipeGuideAllowed()
                        && !appConfig.hasShownSecondSwipeGuide()
                        && totalResumeCount >= appConfig.secondSwipeGuideMinCount) {
                    showSecondSwipeAnimation();
                    appConfig.setSecondSwipeGuideShown(true);
                }
            }
        }

        @Override
        public void onProgress(long position, long diff) {

        }

        @Override
        public void onPlayingChanged(boolean playback) {

        }

        @Override
        public void onMuteChanged(boolean muted) {
            // The list's small videos have no sound control to update.
        }

        @Override
        public void onFullscreenChanged(boolean fullscreen) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean needStats = articleList != null && !articleList.isEmpty()
                && currentIndex >= 0 && currentIndex < articleList.size();

        if (isFirstResume) {
            isFirstResume = false;

            if (needStats) {
                StatisticHelper.putItemIdInfo(eventParamHelper, (ItemIdInfo) articleList.get(currentIndex).article);
                eventParamHelper.put("video_position", "double_list_video");
                eventParamHelper.put("action_position", "double_list_video");
                eventParamHelper.put("favor_position", "double_list_video");
                AppEvents.ArticleDetailEnterEvent e = new AppEvents.ArticleDetailEnterEvent(eventParamHelper);
                onArticleEvent(e, articleList.get(currentIndex).article, null);
                StatisticSender.send(this, e.toV3(eventParamHelper));
            }

            totalResumeCount++;

            if (recyclerView != null) {
                // Posted with no delay so it runs after the pending layout has created the row's
                // holder.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playItemAt(currentIndex);
                    }
                }, 0L);
            }

            if (appConfig.isFirstSwipeGuideEnabled() && appConfig.shouldShowFirstSwipeGuide()) {
                appConfig.setShouldShowFirstSwipeGuide(false);
                showFirstSwipeIntro();
            }
        } else {
            if (videoController != null && !videoController.isReleased()) {
                videoController.onResume(this);
            }
        }

        reportImpressionStart(currentIndex);

        if (needStats) {
            stayStartTime = SystemClock.elapsedRealtime();
        }
    }

    private void showFirstSwipeIntro() {
        try {
            LiveVideoFirstSwipeIntroView intro = new LiveVideoFirstSwipeIntroView(this);

            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            // The intro fills the decor view. Any failure to add it is ignored.
            decor.addView(intro, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        } catch (Throwable e) {
            // ignore.
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoController != null) {
            videoController.onPause(this);

            if (isFinishing()) {
                videoController.release(true);
            }
        }

        reportImpressionEnd(currentIndex);
        reportImpressionSummary();
        reportStayTime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any guide still running when the page is hidden is dismissed as exit_page.
        dismissSecondSwipe("exit_page");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download connection is released before EventBus stops sending progress events to
        // this activity.
        unbindDownloadService();

        EventBus.getDefault().unregister(this);
        viewHolderMap.clear();
    }

    /**
     * Loads more when five or fewer rows remain from the current one. With 16 rows, index 11
     * triggers (11 + 5 >= 16) and index 10 does not.
     */
    void loadMoreIfNeeded() {
        if (currentIndex + 5 >= articleList.size()) {
            refreshFeed(6);
        }
    }

    /**
     * Only fromType 2 (automatic) and 6 (load more) are accepted; any other value throws a
     * RuntimeException.
     */
    private void refreshFeed(int fromType) {
        if(isLoading) return;
        isLoading = true;

        boolean fullRefresh;

        // Online, a feed that reports no more items stops here with a failed LoadMoreEvent.
        // Offline, the request is sent as a full refresh instead.
        if (NetworkMonitor.getInstance().isNetworkAvailable()) {
            if (!feedData.canLoadMore) {
                EventBus.getDefault().post(new LoadMoreEvent(false, null));
                isLoading = false;
                return;
            }
            fullRefresh = false;
        } else {
            fullRefresh = true;
        }

        // Each request gets a new id, and onArticleListReceived drops responses whose id is older.
        requestId++;

        // The base is the time of the last item. A positive feedData.minTime replaces it when it
        // is older than that time or when there is no positive last time: last 500 and minTime 300
        // give 300, and minTime 0 gives 500.
        long maxTime = 0;
        if (feedData.items.size() > 0) {
            maxTime = feedData.items.get(feedData.items.size() - 1).time;
        }

        long minTime = feedData.minTime > 0 && (feedData.minTime < maxTime ||
                maxTime <= 0) ? feedData.minTime : maxTime;

        // True only for a non-full request with no items and no local load yet. A positive
        // lastTime clears it below.
        boolean refreshReturnEmpty = (!fullRefresh && feedData.items.isEmpty()
                && !noMoreData);

        String refreshFromSrc = "";
        if (2 == fromType) {
            refreshFromSrc = "Auto";
        } else if (6 == fromType) {
            refreshFromSrc = "Load More";
        } else {
            throw new RuntimeException("Wrong refresh from type: " + fromType);
        }

        if (!StringUtils.isEmpty(refreshFromSrc)  ) {
            Logger.debug("Refresh","refreshBy:"+refreshFromSrc);
            handleRefreshBy(refreshFromSrc);
        }

        handleRefreshBy(refreshFromSrc);
        if (feedData.lastTime > 0) {
            refreshReturnEmpty = false;
        }

        ArticleQuery articleQuery;
        // List type 13 uses the cursor query with the load-more category. Other types use the
        // general query with enterType 1 from a grouped cell and 2 otherwise.
        if (listType == 13) {
            articleQuery = new ArticleQuery(13, requestId,
                    loadMoreCategory, minTime, feedCursor, 20, nextFeedOffset);
        } else {
            articleQuery = new ArticleQuery(1, requestId,
                    !StringUtils.isEmpty(loadMoreCategory) ? loadMoreCategory : "350",
                    categoryConfigMark, fullRefresh, 0, minTime, 20, refreshReturnEmpty,
                    false, null, null, null, categoryParameter, "General");

            if (fromFeed) {
                articleQuery.enterType = 1;
            } else {
                articleQuery.enterType = 2;
            }
        }

        articleQuery.hasLocalLoaded = noMoreData;
        articleQuery.forceRefreshAfterLocalLoaded = false;

        // Any older request thread is cancelled before this one starts.
        cancelPendingRequest();
        // A matching prefetched result is handled at once on this thread, and handling it can call
        // refreshFeed again. A StackOverflowError there is logged and the query is posted to the
        // handler as message 10 to run later.
        boolean fromPrefetch = ArticleQueryThread.useCachedPrefetch(articleQuery);
        if (fromPrefetch) {
            try {
                onArticleListReceived(true, articleQuery);
            } catch (StackOverflowError e) {
                Message msg = refreshHandler.obtainMessage(10);
                msg.obj = articleQuery;
                msg.sendToTarget();

                ErrorReporter.logError(e);
            }
        } else {
            ArticleQueryThread thread = new ArticleQueryThread(this, refreshHandler, articleQuery);
            thread.start();
            pendingRequest = new WeakReference<>(thread);
        }
    }

    private void cancelPendingRequest() {
        ArticleQueryThread pendingRequest2 = pendingRequest != null ?
                pendingRequest.get() : null;

        if (pendingRequest2 != null) {
            pendingRequest2.cancel();
        }

        pendingRequest = null;
    }

    @Override
    public void onArticleListReceived(boolean success, ArticleQuery articleQuery) {
        isLoading = false;

        if (!isAlive()) return;

        if (!success || articleQuery == null || requestId != articleQuery.reqId) {
            EventBus.getDefault().post(new LoadMoreEvent(success, null));
            return;
        }

        // The first-stream flag is cleared by the first response that does not come from local
        // data.
        if (AppLocalSettings.getInstance().firstStreamRequest.getValue()) {
            if (!articleQuery.dataFromLocal) {
                AppLocalSettings.getInstance().firstStreamRequest.setValue(Boolean.FALSE);
            }
        }

        if (articleQuery.dataFromLocal) {
            noMoreData = true;
        }

        // An empty local result while online is retried as an automatic refresh.
        if (articleQuery.dataFromLocal && articleQuery.data == null &&
                NetworkMonitor.getInstance().isNetworkAvailable()) {
            refreshFeed(2);
            return;
        }

        boolean refreshCallBackForce = articleQuery.forceCallback && articleQuery.fetchLocal;
        // Paging values for the next type 13 query.
        nextFeedOffset = articleQuery.seq;
        feedCursor = articleQuery.offset;

        List<FeedItem> newItems = appConfig.parseFeedItems(articleQuery.data);
        if (newItems != null && !newItems.isEmpty()) {
            if (articleQuery.fetchLocal) {
                if (minGroupTime <= 0) {
                    LastReadItem lastReadItem = ServiceDelegate.INSTANCE.getLastReadItem(category);
                    if (lastReadItem != null && !TextUtils.isEmpty(lastReadItem.cellKey)) {
                        for (FeedItem item : newItems) {
                            if (item != null && lastReadItem.cellKey.equals(item.itemKey)) {
                                minGroupTime = item.time;
                                break;
                            }
                        }
                    }
                }
                if (requestBehotTime <= 0) {
                    requestBehotTime = articleQuery.maxBehotTime;
                }
            }
        }

        // A pull refresh or a local fetch counts as a full refresh for the merge.
        boolean fullRefresh = articleQuery.isPullRefresh || articleQuery.fetchLocal;

        List<FeedItem> outputList = ArticleListUtils.mergeFeedListsOrdered(feedData.items,
                newItems, !fullRefresh);

        // Pull refreshes only record whether they returned anything. Other responses update
        // canLoadMore and the extras.
        if (articleQuery.isPullRefresh) {
            feedData.refreshHasData = !outputList.isEmpty();
            if (feedData.refreshHasData) {
                feedData.refreshed = true;
            }
        } else {
            feedData.canLoadMore = articleQuery.hasMore;
            feedData.updateExtra(articleQuery.extra);
        }

        // minTime moves only to an older, positive behot time.
        if (articleQuery.minBehotTime > 0 && feedData.minTime > articleQuery.minBehotTime) {
            feedData.minTime = articleQuery.minBehotTime;
        }

        // The merged list is sorted with ArticleComparator(0) and appended to the existing items;
        // it does not replace them.
        if (!outputList.isEmpty()) {
            ArticleComparator comparator = new ArticleComparator(0);
            Collections.sort(outputList, comparator);
            feedData.items.addAll(outputList);
        }

        // A local load that asks for a forced refresh, or a forced local callback, refetches while
        // online instead of updating the list.
        boolean needRefreshAgain = articleQuery.dataFromLocal && articleQuery.forceRefreshAfterLocalLoaded;
        if ((needRefreshAgain || refreshCallBackForce)
                && NetworkMonitor.getInstance().isNetworkAvailable()) {
            refreshFeed(2);
            return;
        }

        // articleList is rebuilt with loadOnStart false, so currentIndex is kept. The size
        // difference is inserted at the end: 12 rows before and 18 after insert positions 12 to
        // 17.
        int oldCnt = articleList.size();
        loadArticles(false);
        adapter.setItems(articleList);

        // Rows that loadArticles filters out are not counted.
        int newCnt = articleList.size() - oldCnt;
        adapter.notifyItemRangeInserted(articleList.size() - newCnt, newCnt);

        hasLoadedData = true;
        // The position is the first new row. getSourceParam treats an index at or past the end as
        // the loading page, and onLoadMoreEnd acts only when currentIndex equals that position.
        EventBus.getDefault().post(new LoadMoreEvent(true, null, articleList.size() - newCnt));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadMoreEnd(LoadMoreEvent event) {
        if (!event.success || event.position != currentIndex) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentIndex);
                if (!(viewHolder instanceof LiveVideoViewHolder)) return;

                StatisticHelper.putItemIdInfo(eventParamHelper, (ItemIdInfo) articleList.get(currentIndex).article);
                AppEvents.ArticleDetailEnterEvent e = new AppEvents.ArticleDetailEnterEvent(eventParamHelper);
                onArticleEvent(e, articleList.get(currentIndex).article, null);
                StatisticSender.send(DoubleListVideoActivity.this, e.toV3(eventParamHelper));
                reportImpressionStart(currentIndex);
                playItemAt(currentIndex);

                if (isViewValid()) {
                    stayStartTime = SystemClock.elapsedRealtime();
                }
            }
        });
    }

    @Override
    public void onArticleEvent(StatisticEvent event, Article item, Map<String, Object> params) {
        event.combineEvent(getSourceParam(), getEventParams(true));

        if (item == null && currentIndex >= 0 && currentIndex < articleList.size()) {
            item = articleList.get(currentIndex).article;
        }

        if (item != null) {
            event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(item));
        }

        event.combineJsonObject(currentInfo);

        StatisticSender.send(this, event);
    }

    @Override
    public void onFeedChanged(int id) {

    }

    @Override
    public boolean isCommentDetailShowing() {
        return false;
    }

    @Override
    public void onCommentCountChanged(int count) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.double_list_video_activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeClick(ArticleToggle event) {
        if (event == null || event.article == null || currentIndex < 0 || currentIndex >= articleList.size()) {
            return;
        }

        reportStayTime();
        reportImpressionEnd(currentIndex);

        articleList.remove(currentIndex);
        adapter.setItems(articleList);
        adapter.notifyItemRemoved(currentIndex);

        currentIndex = currentIndex < articleList.size() ? currentIndex : articleList.size() - 1;
        currentInfo = getCurrentInfo();

        if (currentIndex >= 0 && currentIndex < articleList.size()) {
            StatisticHelper.putItemIdInfo(eventParamHelper, (ItemIdInfo) articleList.get(currentIndex).article);
            stayStartTime = SystemClock.elapsedRealtime();
            AppEvents.ArticleDetailEnterEvent e = new AppEvents.ArticleDetailEnterEvent(eventParamHelper);
            onArticleEvent(e, articleList.get(currentIndex).article, null);
            StatisticSender.send(this, e.toV3(eventParamHelper));
            reportImpressionStart(currentIndex);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    playItemAt(currentIndex);
                }
            });
        }
    }

    /**
     * Sets the result the caller uses to return to the reached item. From a grouped cell, or
     * without feed data, the result is a plain OK. Otherwise the feed item whose article is the
     * same object as the current row's gives live_video_position, and feedData is stored back in
     * AppData when more items were loaded.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (feedData == null || feedData.items == null || fromFeed) {
            setResult(RESULT_OK, intent);
            return;
        }

        // currentIndex is clamped to the last feed index before the lookup.
        int pos = currentIndex >= feedData.items.size() ?
                feedData.items.size() - 1 : currentIndex;
        for (int i = 0; i < feedData.items.size(); i++) {
            boolean found = false;
            if (pos >= 0 && pos < articleList.size() && articleList.get(pos).article != null &&
                    feedData.items.get(i).article != null &&
                    articleList.get(pos).article == feedData.items.get(i).article) {
                found = true;
            }
            if (found) {
                if (hasLoadedData) {
                    AppData.getInstance().putFeedPageState(feedData, listType, category);
                    intent.putExtra("live_video_more_loaded", category);
                } else {
                    intent.removeExtra("live_video_more_loaded");
                }

                intent.putExtra("live_video_position", i);
            }
        }

        setResult(RESULT_OK, intent);
    }

    /**
     * Implemented by this activity and passed to the adapter, which reports row clicks and asks
     * whether more rows can load.
     */
    public interface ItemClickListener {
        void onItemAction(View v, int position);

        boolean canLoadMore();
    }

    /** One item's visit for the stay_page_link summary: its ids, where it was entered from and its stay. */
    static class ImpressionRecord {
        long groupId;
        long itemId;
        String categoryName;
        String logPb;
        String videoType;
        String enterFrom;
        String articleClass;
        String articleSubClass;
        /**
         * One-based list position of the row when it was first seen.
         */
        int linkPosition;
        /** When the current visible period began (elapsed ms), 0 while not timed. */
        long startTime;
        /** The total visible time in ms. */
        long stayTime;
    }

    /**
     * Posted to remove a row; onRemoveItem ignores it unless the item and its detail are set.
     */
    public static class RemoveItemEvent {
        public FeedItem article;

        public RemoveItemEvent(FeedItem article) {
            this.article = article;
        }
    }

    /**
     * position is the first newly added row for a success posted by onArticleListReceived, and 0
     * for the two-argument form.
     */
    public static class LoadMoreEvent {
        public final boolean success;
        public final Throwable error;
        public final int position;

        LoadMoreEvent(boolean success, Throwable error, int position) {
            this.success = success;
            this.error = error;
            this.position = position;
        }

        LoadMoreEvent(boolean success, Throwable error) {
            this(success, error, 0);
        }
    }

    @Override
    public StatisticParams getSourceParam() {
        AppEvents.DetailSourceEvent params = new AppEvents.DetailSourceEvent();

        if (previousIndex < 0) {
            params.combineJsonObject(detailSource);
            return params;
        }

        if (previousIndex >= articleList.size()) {
            params.mSource = "double_list_video_loading_page";
            return params;
        }
        params.mSource = "click_double_list_video";
        Article article = articleList.get(previousIndex).article;

        if (article != null)
            params.mergeArticleParamsToViewWithPrefix(
                    ArticleExtensionsKt.geneArticleParamsObj(article), false);

        return params;
    }

    @Override
    public StatisticParams getEventParams(boolean hasViewTab) {
        AppEvents.DetailViewEvent params = new AppEvents.DetailViewEvent();

        params.mView = "click_double_list_video";
        String view_tab = eventParamHelper.getString("view_tab", "");
        if (!TextUtils.isEmpty(view_tab)) {
            params.mViewTab = view_tab;
        }

        if (currentIndex < 0 || currentIndex >= articleList.size()) {
            return params;
        }

        Article article = articleList.get(currentIndex).article;
        if (article != null) {
            params.mergeArticleParamsToViewWithPrefix(
                    ArticleExtensionsKt.geneArticleParamsObj(article), true);
        }

        return params;
    }

    /**
     * Returns null when currentIndex is out of range.
     */
    public String getCurrentInfo() {
        if (currentIndex < 0 || currentIndex >= articleList.size()) return null;
        return articleList.get(currentIndex).logExtra;
    }

    @Override
    public SpipeItem getSpipeItem() {
        if (articleList == null || currentIndex < 0 || currentIndex >= articleList.size()) {
            return null;
        }

        return articleList.get(currentIndex).article;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentTotalCountChanged(PositionHolder positionHolder) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (!(holder instanceof LiveVideoViewHolder)) return;
        LiveVideoViewHolder vh = (LiveVideoViewHolder) holder;

        vh.article.mCommentCount = positionHolder.position;
        vh.updateCommentCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCountUpdateEvent(CommentListUpdateEvent event) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentIndex);

        if (event == null || !(holder instanceof LiveVideoViewHolder)) return;
        LiveVideoViewHolder vh = (LiveVideoViewHolder) holder;

        if (event.getCommentCount() < 0) {
            event.setCommentCount(vh.article.mCommentCount + event.getCountDelta());
        }
        vh.article.mCommentCount = event.getCommentCount();
        vh.updateCommentCount();
    }

    @Override
    public void openCommentDetail(CommentItem comment, ArrayList<CommentItem> dataSet, boolean fromBottomInput, CommentPresenter commentPresenter) {
        Article articleData = this.articleList.get(this.currentIndex).article;
        if (articleData == null) {
            return;
        }

        Fragment commentFragment = this.getCommentFragment();
        if (commentFragment != null) {
            CommentDetailManager.showCommentDetail(comment, dataSet, articleData, this, null, fromBottomInput, commentFragment.getChildFragmentManager(), R.id.comment_detail_container, -1, this.eventParamHelper, commentPresenter);
        }
    }

    private Fragment getCommentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.comment_fragment_container);
    }

    /**
     * After 400 ms, the hint fades in while shrinking to 96% over 300 ms. After 100 ms more, it
     * and the list move up 120 dp over 700 ms; the hint then fades out over 700 ms, and after
     * another 100 ms both move back down over 700 ms. The whole sequence is cloned and played
     * twice.
     */
    private AnimatorSet makeSwipeUpAnimator() {

        final float alphaStart = 0f;
        final float alphaEnd = 1f;

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(secondSwipeView, "alpha", alphaStart, alphaEnd);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(secondSwipeView, "scaleX", 1.0f, 0.96f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(secondSwipeView, "scaleY", 1.0f, 0.96f);

        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setDuration(300);
        scaleAnimatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);

        ValueAnimator scrollUpAnimator = ValueAnimator.ofInt(0, (int) ViewUtils.dpToPx(this, 120.0F));
        scrollUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = ((Integer) animation.getAnimatedValue()).intValue();
                // scrollBy takes a delta, so each frame scrolls only what is new: values 30 then
                // 50 scroll 30 and then 20 pixels.
                recyclerView.scrollBy(0, offset - scrollOffset);
                scrollOffset = offset;
            }
        });
        scrollUpAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reset at start and end so the down scroll, which has no start listener, begins
                // from 0.
                scrollOffset = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scrollOffset = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // No action
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // No action
            }
        });

        // A single value animates from the current translation to minus 120 dp.
        ObjectAnimator moveUpTranslation = ObjectAnimator.ofFloat(secondSwipeView, "translationY", new float[]{(float) (-((int) ViewUtils.dpToPx(this, 120.0F)))});
        AnimatorSet moveUpAnimatorSet = new AnimatorSet();

        moveUpAnimatorSet.playTogether(moveUpTranslation, scrollUpAnimator);
        moveUpAnimatorSet.setStartDelay(100);
        moveUpAnimatorSet.setDuration(700);

        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(secondSwipeView, "alpha", alphaEnd, alphaStart).setDuration(700);

        ValueAnimator scrollDownAnimator = ValueAnimator.ofInt(0, -((int) ViewUtils.dpToPx(this, 120.0F)));
        scrollDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int offset = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                recyclerView.scrollBy(0, offset - scrollOffset);
                scrollOffset = offset;
            }
        });

        ObjectAnimator moveDownTranslation = ObjectAnimator.ofFloat(secondSwipeView, "translationY", new float[]{0f});
        AnimatorSet moveDownAnimatorSet = new AnimatorSet();
        moveDownAnimatorSet.playTogether(scrollDownAnimator, moveDownTranslation);

        moveDownAnimatorSet.setStartDelay(100);
        moveDownAnimatorSet.setDuration(700);

        AnimatorSet basicAnimatorSet = new AnimatorSet();
        basicAnimatorSet.setStartDelay(400);

        basicAnimatorSet.playSequentially(scaleAnimatorSet, moveUpAnimatorSet, fadeOutAnimator, moveDownAnimatorSet);

        // The clone plays right after the first pass, so the guide runs twice.
        AnimatorSet repeatAnimatorSet = basicAnimatorSet.clone();
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playSequentially(basicAnimatorSet, repeatAnimatorSet);

        return animatorSet;
    }

    /**
     * Adds the hint centered on the root, invisible until it fades in, and starts the guide. When
     * the guide ends, the dismissal is posted with reason auto.
     */
    void showSecondSwipeAnimation() {
        secondSwipeView = new DoubleListVideoSecondSwipeView(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        ((ViewGroup) rootView).addView(
                secondSwipeView,
                params);
        secondSwipeView.setAlpha(0.0F);

        swipeAnimator = makeSwipeUpAnimator();
        swipeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // No action
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissSecondSwipe("auto");
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // No action
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // No action
            }
        });

        swipeAnimator.start();
        isSwipeAnimating = true;
    }

    /**
     * isSwipeAnimating is cleared first. The animator is cancelled and dropped, the hint removed,
     * and a dismiss event sent unless the reason is empty.
     */
    void dismissSecondSwipe(String dismissBy) {
        if (!isSwipeAnimating) return;
        isSwipeAnimating = false;

        if (swipeAnimator != null) {
            if (swipeAnimator.isRunning()) {
                swipeAnimator.cancel();
            }
            swipeAnimator = null;
        }

        if (secondSwipeView != null && secondSwipeView.getParent() != null) {
            ((ViewGroup) secondSwipeView.getParent()).removeView(secondSwipeView);
            secondSwipeView = null;
        }

        if (!StringUtils.isEmpty(dismissBy)) {
            EventUtils.VideoSwipeGestureGuideDismissEvent dismissEvent = new EventUtils.VideoSwipeGestureGuideDismissEvent();
            dismissEvent.mTab = "second";
            dismissEvent.mDismissBy = dismissBy;
            StatisticSender.send(this, dismissEvent);
        }
    }

    /**
     * Returns whether a section was found and removed. commitAllowingStateLoss lets this run even
     * after the state has been saved.
     */
    boolean dismissCommentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("comment_section_fragment");
        if (fragment instanceof LiveVideoCommentFragment) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.card_slide_in_from_bottom,
                    R.anim.card_slide_out_to_bottom).remove(fragment).commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Sends the exit event and sets the result before finishing.
        exitWithReason("physical_back_button");
        finish();
    }

    @Override
    public boolean onSlideBack() {
        EventUtils.DoubleListVideoGestureEvent swipeEvent = new EventUtils.DoubleListVideoGestureEvent();
        swipeEvent.mSwipeBy = "right";
        StatisticSender.send(this, swipeEvent);
        exitWithReason("gesture");
        return false;

    }

    /**
     * Sends the back event and sets the activity result; callers finish the activity themselves.
     */
    void exitWithReason(String reason) {
        EventUtils.BackPreviousPageEvent backEvent = new EventUtils.BackPreviousPageEvent();
        backEvent.mReturnMethod = reason;
        StatisticSender.send(DoubleListVideoActivity.this, backEvent);
        finishWithResult();
    }

    /**
     * The current row's holder applies the like toggle. If it accepts, a like or cancel-like event
     * is sent according to the article's state after the toggle. Returns false with no holder, a
     * refused toggle or no article.
     */
    boolean likeArticle(boolean doubleClick) {
        LiveVideoViewHolder vh =
                (LiveVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (vh == null) {
            return false;
        }

        eventParamHelper.put("like_by", doubleClick ? "double_click" : "click_button");

        if (vh.refreshDigg(doubleClick)) {
            if (vh.article == null) {
                return false;
            }
            if (vh.article.mUserDigg) {
                AppEvents.ArticleDiggEvent e = new AppEvents.ArticleDiggEvent();
                e.likeBy = eventParamHelper.getString("like_by", "");
                onArticleEvent(e, vh.article, null);
                StatisticSender.send(BaseApplication.getInstance(), e.toV3(eventParamHelper));
            } else {
                AppEvents.ArticleCancelDiggEvent e = new AppEvents.ArticleCancelDiggEvent();
                onArticleEvent(e, vh.article, null);
                StatisticSender.send(BaseApplication.getInstance(), e.toV3(eventParamHelper));
            }
            return true;
        }

        return false;
    }

    /**
     * If the holder is ready, a bury or cancel-bury event is sent according to the article's
     * state.
     */
    boolean buryArticle() {
        LiveVideoViewHolder vh =
                (LiveVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (vh == null) return false;

        if (vh.checkReady()) {
            if (vh.article == null) {
                return false;
            }
            if (vh.article.mUserBury) {
                AppEvents.ArticleBuryEvent e = new AppEvents.ArticleBuryEvent();
                onArticleEvent(e, vh.article, null);
                StatisticSender.send(BaseApplication.getInstance(), e.toV3(eventParamHelper));
            } else {
                AppEvents.ArticleCancelBuryEvent e = new AppEvents.ArticleCancelBuryEvent();
                onArticleEvent(e, vh.article, null);
                StatisticSender.send(BaseApplication.getInstance(), e.toV3(eventParamHelper));
            }
        }

        return true;
    }

    /**
     * Toggles the pin and keeps the count at 0 or more; unpinning with a count of 0 leaves 0. The
     * time is stored, and the action service gets update code 4 when pinned and 5 otherwise.
     */
    void repinArticle() {
        LiveVideoViewHolder vh =
                (LiveVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (vh == null) return;

        Article item = vh.article;
        if (item == null) return;

        item.mUserRepin = !item.mUserRepin;
        if (item.mUserRepin) {
            item.mRepinCount++;
        } else {
            item.mRepinCount = Math.max(0, item.mRepinCount - 1);
        }

        appConfig.setLastRepinTime(System.currentTimeMillis());
        actionService.onItemUpdated(item.mUserRepin ? 4 : 5, item);
    }

    /**
     * Shows the container, then adds the section only when none is attached under the tag, so
     * repeated taps open one section. The start row keeps the launch enter_from, and the fragment
     * is told whether the comment count is 0.
     */
    void showCommentSection() {
        LiveVideoViewHolder vh =
                (LiveVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(currentIndex);
        if (vh == null) return;

        ViewUtils.setVisibility(commentFragmentContainer, View.VISIBLE);
        eventParamHelper.put("enter_profile_position", "detail");

        if (getSupportFragmentManager().findFragmentByTag("comment_section_fragment") != null) {
            return;
        }

        String enterFrom = currentIndex == initialIndex ? initialEnterFrom : "click_double_list_video";
        LiveVideoCommentFragment commentFragment =
                LiveVideoCommentFragment.newInstanceWithExtras(
                        vh.article,
                        vh.article.mCommentCount == 0,
                        currentInfo,
                        enterFrom,
                        category
                );

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.card_slide_in_from_bottom,
                        R.anim.card_slide_out_to_bottom)
                .add(R.id.comment_fragment_container, commentFragment, "comment_section_fragment")
                .commitAllowingStateLoss();
    }

    /**
     * Sends the seconds since stayStartTime as a double (2500 ms becomes 2.5), then zeroes the
     * start so a second call sends nothing until a new stay begins.
     */
    void reportStayTime() {
        if (articleList == null || currentIndex < 0 || currentIndex >= articleList.size()) return;

        long startTime = stayStartTime;
        if (startTime <= 0) return;
        long stayTime = SystemClock.elapsedRealtime() - startTime;

        Article article = articleList.get(currentIndex).article;
        if (article == null) return;

        AppEvents.ArticleDetailStayEvent e = new AppEvents.ArticleDetailStayEvent();
        e.mStayTime = stayTime/ (double) 1000;

        onArticleEvent(e, articleList.get(currentIndex).article, null);
        StatisticSender.send(DoubleListVideoActivity.this, e.buildStayEvent(eventParamHelper));

        stayStartTime = 0;
    }

    /**
     * Creates the group's record on first sight with a one-based link position (index 0 gives 1)
     * and starts its timer. A group seen again keeps its record and adds to the same stay. Rows
     * without an article are skipped.
     */
    void reportImpressionStart(int itemIndex) {
        if (articleList == null || itemIndex < 0 || itemIndex >= articleList.size()) return;

        Article item = articleList.get(itemIndex).article;
        if (item == null) return;

        ImpressionRecord impression = impressionMap.get(item.mGroupId);
        if (impression == null) {
            impression = new ImpressionRecord();
            impression.groupId = item.mGroupId;
            impression.itemId = item.mItemId;
            impression.categoryName = category;
            impression.logPb = item.mLogPb;
            impression.videoType = "small_video";

            impression.enterFrom = (itemIndex == initialIndex ? initialEnterFrom : "click_double_list_video");
            impression.articleClass = eventParamHelper.getString("article_class", "");
            impression.articleSubClass = eventParamHelper.getString("article_sub_class", "");
            impression.linkPosition = itemIndex + 1;

            impressionMap.put(item.mGroupId, impression);
        }

        impression.startTime = SystemClock.elapsedRealtime();

        Logger.debug("liveVideoDetail", "resume Impression " + itemIndex + " " +
                impression.stayTime);
    }

    /**
     * Adds the open period to stayTime and closes it. A record that is not being timed is left
     * alone, so a second end does not count twice.
     */
    void reportImpressionEnd(int itemIndex) {
        if (articleList == null || itemIndex < 0 || itemIndex >= articleList.size()) return;

        Article item = articleList.get(itemIndex).article;
        if (item == null) return;

        ImpressionRecord impression = impressionMap.get(item.mGroupId);
        if (impression == null || impression.startTime <= 0) return;

        impression.stayTime += (SystemClock.elapsedRealtime() - impression.startTime);
        impression.startTime = 0;

        Logger.debug("liveVideoDetail", "pause Impression " + itemIndex + " " +
                impression.stayTime);
    }

    /**
     * Sends one event listing each record with its stay in whole seconds, plus the total. The
     * total sums milliseconds before dividing, so stays of 1500 and 1500 ms list 1 and 1 but total
     * 3.
     */
    private void reportImpressionSummary() {
        if (articleList == null || currentIndex < 0 || currentIndex >= articleList.size()) return;
        if (impressionMap.isEmpty()) return;

        EventUtils.StayPageLinkLegacyEvent linkEvent = new EventUtils.StayPageLinkLegacyEvent();
        int totalStayTime = 0;
        for (ImpressionRecord impression : impressionMap.values()) {
            EventUtils.StayPageLinkItem link = new EventUtils.StayPageLinkItem();
            link.mArticleClass = impression.articleClass;
            link.mArticleSubClass = impression.articleSubClass;
            link.mCategoryName = impression.categoryName;
            link.mEnterFrom = impression.enterFrom;
            link.mGroupId = String.valueOf(impression.groupId);
            link.mItemId = String.valueOf(impression.itemId);
            link.mStayTime = (int) (impression.stayTime / 1000);
            link.mLogPb = impression.logPb;
            link.mVideoType = impression.videoType;
            link.mLinkPosition = impression.linkPosition;
            if (eventParamHelper != null) {
                link.mImprId = eventParamHelper.getString("impr_id", "");
            }

            totalStayTime += impression.stayTime;

            if (linkEvent.mLinkList == null) {
                linkEvent.mLinkList = new ArrayList<>();
            }
            linkEvent.mLinkList.add(link);
        }

        linkEvent.mStayTimeAll = totalStayTime / 1000;
        linkEvent.mLinkCnt = linkEvent.mLinkList == null ? 0 : linkEvent.mLinkList.size();
        // The first group id comes from clickIndex in articleList. It is 0 when clickIndex is out
        // of range or that row has no article.
        linkEvent.mGroupIdFirst =
                String.valueOf(
                        clickIndex < 0 || clickIndex >= articleList.size() || articleList.get(clickIndex).article == null ? 0 :
                                articleList.get(clickIndex).article.mGroupId);

        onArticleEvent(linkEvent, articleList.get(currentIndex).article, null);
        StatisticSender.send(this, linkEvent.toV3(eventParamHelper));

    }

    /**
     * Tracks the dislike click for the current row's ad, then opens the dislike dialog.
     */
    void showAdDislike() {
        if (currentIndex < 0 || currentIndex >= articleList.size()) {
            return;
        }

        FeedItem feedItem = articleList.get(currentIndex);

        NativeAd nativeAd = (NativeAd) feedItem.detail;
        if (nativeAd == null) return;

        articleList.get(currentIndex);
        AdEventTracker.trackDislikeClick(nativeAd, "story_detail");
        showDislikeDialog(feedItem);
    }

    /**
     * Submitting a reason marks the item expanded, so rebuilds from feedData skip it, and removes
     * the current row.
     */
    private void showDislikeDialog(FeedItem item) {
        NativeAd ad = (NativeAd) item.detail;
        if (ad == null) return;

        DislikeShowListener
                dislikeService = ServiceManager.getServiceOrNull(DislikeShowListener.class);
        ReasonProvider
                reasonProvider = ServiceManager.getServiceOrNull(ReasonProvider.class);

        dislikeService.showDislikeDialog(this, reasonProvider.getReasons(this, ad.getNativeAd()), new DislikeCallback() {
            @Override
            public void onDislikeSubmit(BaseDislikeOption reason, List<? extends BaseDislikeOption> option) {
                item.expanded = true;
                removeCurrentItem();
            }

            @Override
            public void onDislikeItem(BaseDislikeOption reason) {

            }

            @Override
            public void onUndoDislike(BaseDislikeOption reason) {

            }
        });
    }

    /**
     * Applies the same index rule as onDislikeClick but sends no events. Playback of the row now
     * at currentIndex is posted to run after the removal's layout.
     */
    void removeCurrentItem() {
        if (currentIndex < 0 || currentIndex >= articleList.size()) return;

        articleList.remove(currentIndex);
        adapter.setItems(articleList);
        adapter.notifyItemRemoved(currentIndex);

        currentIndex = currentIndex < articleList.size() ? currentIndex : articleList.size() - 1;

        if (currentIndex < 0 || currentIndex >= articleList.size()) return;

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                playItemAt(currentIndex);
            }
        });
    }

    private void handleRefreshBy(String  refreshBy) {

    }
}
