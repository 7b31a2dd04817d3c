package com.ss.android.application.article.feed;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.mainpage.controller.BottomTabRouter;
import com.ss.android.application.app.opinions.list.OpinionListener;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.compound.presenter.AdPresenter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.dislike.ui.DislikeCallback;
import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.card.CellStateTracker;
import com.ss.android.application.article.feed.card.FeedCardListener;
import com.ss.android.application.article.feed.helper.ScreenSizeTracker;
import com.ss.android.application.article.feed.holder.breaking.AdCardHolder;
import com.ss.android.application.article.feed.immersive.ImmersiveVideoTracker;
import com.ss.android.application.article.feed.snap.FeedSnapHelper;
import com.ss.android.application.article.feed.snap.SnapListener;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.report.ReportListener;
import com.ss.android.application.article.share.ArticleShareHelper;
import com.ss.android.application.article.video.ItemSlideTracker;
import com.ss.android.application.article.video.ListViewSlideTracker;
import com.ss.android.application.article.video.RecyclerViewPreloadHelper;
import com.ss.android.application.article.video.VideoBinder;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoSourceController;
import com.ss.android.application.commentbusiness.comment.CommentManager;
import com.ss.android.application.detailcallback.ActionMenu;
import com.ss.android.application.detailcallback.ActionMenuFactory;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.detailcallback.DetailResultListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.detailcallback.ReportActionFactory;
import com.ss.android.application.detailcallback.TextTransformer;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.upload.UgcPublishResp;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.framework.statistic.model.EventRecord;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerApi;
import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerProvider;
import com.ss.android.uilib.base.page.AbsDialogFragment;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom;
import com.ss.android.uilib.feed.notifyview.NotifyController;
import com.ss.android.uilib.feed.notifyview.NotifyView;
import com.ss.android.uilib.feed.state.BaseStateHolder;
import com.ss.android.uilib.recyclerview.LinearLayoutManagerWrapper;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleFeedFragment extends BaseFragment implements
        AppData.AccountListener, AppData.DataListener,
        ArticleEventListener, ArticleActionCallback,
        FeedCardListener, ItemSlideTracker.ItemSlideListener, ControllerProvider,
        CommentManager.CommentBusinessListener, MessageHandler.Callback, CardActionHandler {

    /**
     * State view for the feed: retry reloads through retryLoad(), an empty-state click does
     * nothing.
     */
    public class ArticleFeedHolder extends BaseStateHolder {

        public ArticleFeedHolder(View view) {
            super(view);

        }

        @Override
        protected void onEmptyClicked() {
        }

        @Override
        protected void onRetryClicked() {
            retryLoad();
        }
    }

    public FeedItem currentArticle = null;
    protected FeedItem clickedItem = null;
    protected boolean navBlocked;
    protected long lastRequestTime = 0L;
    public FeedItem mPendingItem = null;

    protected AppData appCore;
    protected AdPresenter adCompoundHelper;
    boolean autoPlayPending;
    protected Context context;
    protected AccountDataManager appState;
    ReportListener reportListener = new ReportListener() {
        @Override
        public void onDislikeClicked() {
            showDislikeDialog(context, currentArticle, true, null);
        }

        @Override
        public void onReported(DislikeWord word) {
            getInteractionHelper().submitDislike(word);
            // Every entry with the same unique id is collected, so duplicates of the reported
            // article are all removed by refreshLater().
            if (currentArticle != null && currentArticle.article != null) {
                if (articleItems == null) {
                    articleItems = new ArrayList<>();
                }
                // collect every feed item that shows the reported article
                for (FeedItem item : articleList) {
                    if (item.article != null && item.article.getUniqueId().equals(currentArticle.article.getUniqueId())) {
                        articleItems.add(item);
                    }
                }
                refreshLater();
            }
        }
    };
    protected ImpressionTrackerApi mCategoryProvider;
    protected ActivityResultListener activityResultListener;
    private int mCancelPolicy;
    InitSettings initService;
    protected int sectionHeight = 0;
    protected long lastRefreshTime;
    protected final List<FeedItem> articleList = new ArrayList<>();

    protected DislikeCallback dislikeManager = new DislikeCallback() {
        @Override
        public void onConfirm(BaseDislikeOption option, List<? extends BaseDislikeOption> options) {
            if (articleItems == null) {
                articleItems = new ArrayList<>();
            }
            if (currentArticle == null) {
                return;
            }
            // The current item is queued for removal before the follow check, so it is hidden
            // whatever reasons were chosen.
            articleItems.add(currentArticle);
            // For a followed author, followAuthor is called once for each chosen reason of type 1.
            if (isFollowed(currentArticle.article)) {
                for (BaseDislikeOption item : options) {
                    if (item instanceof DislikeOptions.Reason
                            && ((DislikeOptions.Reason) item).type == 1) {
                        followAuthor(currentArticle.article, "rt_dislike", false);
                    }
                }
            }
            handleDislike(options, true);
            ToastUtils.show(ServiceManager.getServiceOrNull(TextTransformer.class)
                    .transform(context.getString(R.string.dislike_dlg_desc_hide)), 0);
        }

        @Override
        public void onShow(BaseDislikeOption option) {
            onDislikeDialogShow();
        }

        @Override
        public void onDismiss(BaseDislikeOption option) {
            onDislikeDialogDismiss();
        }

        private boolean isFollowed(Article article) {
            boolean followed = false;
            if (article != null) {
                // A subscription value of 1 returns at once without asking the subscribe service.
                if (article.mUserSubscription == 1) {
                    return true;
                }
                if (article.mSubscribeItem != null
                        && ServiceManager.getServiceOrNull(SubscribeService.class).getSubscribeManager()
                        .isSubscribed(article.mSubscribeItem.getId())) {
                    followed = true;
                }
            }
            return followed;
        }
    };
    protected final FeedPageState impressionTracker  = new FeedPageState();
    protected boolean dataLoaded = false;
    /**
     * Volatile so a write on one thread is seen by reads on any other.
     */
    protected volatile String categoryId;

    protected ArticleHelper helper;
    protected ArticleRecycleView recyclerView;
    protected FeedSnapHelper feedScroller;
    protected androidx.recyclerview.widget.q mItemOffsetHelper;
    protected View feedView;
    protected ArticleListAdapter adapter;
    protected SwipeRefreshLayoutCustom refreshLayout;
    private final Observer<UgcUploadTask> uploadObserver = task -> handleUploadTask(task);
    protected boolean hasLoaded = false;
    protected ImmersiveVideoTracker immersiveHelper = new ImmersiveVideoTracker();

    protected boolean hasInitialized;
    private boolean hasNotified = false;

    protected AbsDialogFragment commentDialog;

    private void handleUploadTask(UgcUploadTask task) {
        // Only FINISHED uploads with a publish response lead to a fetch; other statuses are
        // ignored.
        if (task.getStatus() == UgcUploadStatus.FINISHED) {
            UgcPublishResp resp = task.getPublishResp();
            if (resp == null) return;

            long groupId = resp.getGroupId();
            long itemId = task.getPublishResp().getItemId();
            // Both ids must be positive; a zero or negative id ends handling without fetching.
            if (groupId <= 0 | itemId <= 0) {
                return;
            }

            fetchRelatedItems(groupId, itemId);
        }
    }

    private int initialPosition = 0;

    /**
     * Bound to the main looper, so handled messages always run on the UI thread whichever thread
     * posts them.
     */
    protected MessageHandler uiHandler =
            new MessageHandler(Looper.getMainLooper(), this);
    protected boolean isReady = false;
    protected ActionMenu actionMenu;
    protected NotifyView notifyView;
    protected NotifyController mNotifyController;

    protected boolean autoPlayDisabled = false;

    protected boolean isTopInserted = false;

    protected FeedDataSource feedDataSource;
    protected long firstVisibleTimestamp;
    protected long lastLoadMoreTime;
    protected CellStateTracker cellStateTracker = new CellStateTracker();
    protected OpinionListener dislikeListener = null;
    ScreenSizeTracker screenSizeTracker = new ScreenSizeTracker();
    protected boolean loadingMore;
    protected DetailActionListener feedSettings;
    protected int adPosition = -1;
    protected boolean autoPlayEnabled = true;

    DetailResultListener detailResultListener = new DetailResultListener() {
        private String tag = "ArticleListFragment";

        @Override
        public void onResult(int resultCode, Intent data) {
            // Only result code 113 reopens the dislike dialog; other codes are ignored.
            if (resultCode == 113) {
                showDislikeDialog(context, currentArticle, true, null);
            }
        }

        @Override
        public void onItemRemoved(Intent data) {
            // Acts only when the removed group id matches the current article; a missing extra
            // reads as -1.
            if (data != null && currentArticle != null && currentArticle.article != null
                    && currentArticle.article.mGroupId == data.getLongExtra("group_id", -1L)) {
                if (articleItems == null) {
                    articleItems = new ArrayList<>();
                }
                for (FeedItem item : articleList) {
                    if (item.article != null && item.article.getUniqueId().equals(currentArticle.article.getUniqueId())) {
                        articleItems.add(item);
                    }
                }
                refreshLater();
            }
        }
    };
    protected ArticleFeedHolder cardHolder;
    protected ReportAction actionSheet;
    protected RecyclerViewPreloadHelper feedHelper;

    /**
     * Runs during construction, before any subclass field initialisers, so an override of
     * shouldShowHeader() must not read subclass instance fields.
     */
    protected boolean hasHeader = shouldShowHeader();
    protected ArticleShareHelper shareHelper;
    public VideoFullscreenController videoPlayer = null;

    protected long commentId;
    protected List<FeedItem> articleItems;
    private ProgressDialog progressDialog;
    private EventRecord eventRecord;
    private boolean hasPendingUpdate = false;


    protected ArrayList<Long> groupIds = new ArrayList<>();
    private FeedItem mPlayingItem;

    protected ServiceConnection downloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Article article = currentArticle != null ? currentArticle.article : null;
            if (article == null) {
                return;
            }

            // The article is captured before currentArticle is cleared, so it is bound once; a
            // later connection with no current article returns early above.
            currentArticle = null;
            videoDownloadHelper = ((VideoBinder) service).getPlayer();
            videoDownloadHelper.bindArticle(article);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // do nothing
        }
    };
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            handleScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            handleScrolled(recyclerView, dx, dy);
        }
    };

    protected final Runnable hideNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            int position = getFirstVisiblePosition();
            hideNotifyViewAt(position);
        }
    };

    protected VideoSourceController videoDownloadHelper;

    protected void setupNotifyView(View view) {
        notifyView = view.findViewById(R.id.notify_view);
        if (notifyView == null) {
            return;
        }

        notifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at click time because the field can be cleared after the listener
                // is set.
                if (notifyView == null) {
                    return;
                }

                int position = getFirstVisiblePosition();
                hideNotifyViewAt(position);
                onFeedPageChanged(position);
            }
        });
    }

    protected RecyclerView.LayoutManager layoutManager;

    protected WindowManager windowManager;

    boolean isListAtTop() {
        // First visible item's view, read again below; the list counts as at top only when that
        // view exists and its top is 0.
        int first1 = FeedScrollHelper.findFirstVisibleItem(layoutManager);
        return (layoutManager != null
                && layoutManager.c(first1) != null
                && layoutManager.c(first1).getTop() == 0);
    }

    public void setDislikeListener(OpinionListener listener) {
        dislikeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getHeaderView();
        // A view that already has a parent cannot be added to another container, so an attached
        // header view is replaced by a fresh inflate.
        if (view == null || view.getParent() != null) {
            view = inflater.inflate(getLayoutResId(), container, false);
        }

        refreshLayout = view.findViewById(R.id.article_list_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.C7_test));
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.white));
            refreshLayout.setDistanceToTriggerSync(300);
            refreshLayout.setSize(1);
            refreshLayout.setBackgroundDrawable(null);
        }

        recyclerView = view.findViewById(R.id.article_list);
        recyclerView.setHasFixedSize(true);
        if (isEmptyViewEnabled()) {
            recyclerView.setEmptyViewEnabled(true);
        }
        layoutManager = createLayoutManager();
        mItemOffsetHelper = androidx.recyclerview.widget.q.b(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        // One dp in pixels, used as item spacing for grid layouts; a plain linear list gets no
        // decoration.
        int offset = (int) ViewUtils.dpToPx(getContext(), 1);

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            recyclerView.addItemDecoration(new StaggeredGridSpacingItemDecoration(offset));
        } else if (layoutManager instanceof GridLayoutManager) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(offset));
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);
        // With no view cache, off-screen items go straight to the recycled pool, so the recycler
        // listener sees every item as soon as it leaves.
        recyclerView.setItemViewCacheSize(0);
        // The adapter is only created in onActivityCreated(), which runs after onCreateView(), so
        // on first creation this passes whatever adapter holds then; the listener is set again
        // once the adapter exists.
        recyclerView.setRecyclerListener(adapter);

        if (refreshLayout != null) {
            refreshLayout.setListContentCallback(new SwipeRefreshLayoutCustom.ListContentCallback() {
                @Override
                public boolean isContentOnTop() {
                    // Pull-to-refresh engages only when the first visible item's top edge is
                    // exactly at 0.
                    return isListAtTop();
                }
            });
        }

        mNotifyController = new NotifyController(view.getContext());
        if (appCore == null) {
            appCore = AppData.getInstance();
        }

        feedHelper = new RecyclerViewPreloadHelper(this);
        feedView = view;
        mEventParamHelper.addParam("double_click_position", "channel");
        mEventParamHelper.addParam("follow_source", "content_card");
        setupSnapHelper();
        return view;
    }

    private void setupSnapHelper() {
        // The snap helper is attached only for a video channel whose tab is visible; otherwise
        // feedScroller stays null.
        if (BottomTabRouter.Companion.isTabVisible(getActivity()) && isVideoChannel()) {
            feedScroller = new FeedSnapHelper(new SnapListener() {
                @Override
                public boolean isSnapBlocked(int direction) {
                    // Always true for every direction.
                    return true;
                }


                @Override
                public void onSnapped(int position) {
                    // Nothing is chosen while auto-play is not allowed or a video is already on
                    // screen.
                    if(!isAutoPlayAllowed()){
                        return;
                    }
                    if(isVideoVisible()){
                        return;
                    }
                    currentArticle = null;
                    clickedItem = null;
                    // Clamped to the header count so a header is never looked up as a feed item
                    // and dataPosition in tryPlay is never negative.
                    position = Math.max(position, adapter != null ? adapter.getHeaderCount() : 0);
                    RecyclerView.ViewHolder holder = null;
                    boolean skip = false;
                    if(recyclerView != null) {
                        holder = recyclerView.findViewHolderForAdapterPosition(position);
                        // Only feed view holders try to start directly; any other holder goes
                        // straight to the visible-item scan.
                        if (holder instanceof com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder
                                || holder instanceof BaseFeedHolder.FeedViewHolder) {
                            skip = true;
                        }
                        // video holders fall back to the scan only when they could not start playing
                        skip = skip? tryPlay(holder, position) : skip;
                    }
                    if(!skip){
                        scrollToVisibleArticle();
                    }
                }

                private boolean tryPlay(RecyclerView.ViewHolder holder, int position) {
                    if(holder == null || adapter == null || recyclerView == null){
                        return false;
                    }
                    // Adapter position minus headers, e.g. adapter position 3 with 1 header reads
                    // data item 2.
                    int dataPosition = position - adapter.getHeaderCount();
                    Object item = adapter.getItem(dataPosition);
                    if(item instanceof FeedItem){
                        FeedItem feedItem = (FeedItem) item;
                        // Returns false when this card already holds the video, so onSnapped falls
                        // back to scrollToVisibleArticle().
                        if(isCurrentVideoArticle(feedItem)){
                            return false;
                        } else {
                            int childIndex = recyclerView.indexOfChild(holder.itemView);
                            return onMoved(position, childIndex);
                        }
                    }
                    return false;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if(adapter == null || ArticleFeedFragment.this.recyclerView == null){
                        return;
                    }
                    // Only user drags are handled here; settled scrolls reach onSnapped instead.
                    if(recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING){
                        return;
                    }
                    boolean down = dy > 0;
                    // The card being tracked must drop below this share of visibility before
                    // another is looked for: 67 for the current article, 50 when only a pending
                    // item exists.
                    int viewableRatio = 67;
                    if(currentArticle == null && mPendingItem != null){
                        viewableRatio = 50;
                    }
                    FeedItem feedItem = currentArticle != null ? currentArticle : mPendingItem;
                    int pos = adapter.positionOf(feedItem);
                    RecyclerView.ViewHolder holder = ArticleFeedFragment.this.recyclerView.findViewHolderForAdapterPosition(pos);
                    // No switch while the tracked card is missing from the layout or still visible
                    // enough, so small drags keep the same video.
                    if(holder == null || ListViewSlideTracker.isVisibleAtLeast(holder.itemView, viewableRatio)){
                        return;
                    }
                    boolean stopCurrent = true;
                    if(isAutoPlayAllowed()){
                        // The scan follows the drag: dy > 0 moves forward through the data, dy < 0
                        // moves back.
                        int offset = down ? 1 : -1;
                        int count = adapter.getItemCount();
                        int index = adapter.indexOf(currentArticle) + offset;
                        int headerCount = adapter.getHeaderCount();
                        while(index >= 0 && index <= count){
                            Object item = adapter.getItem(index);
                            if(item instanceof FeedItem && isAutoPlayable((FeedItem)item)){
                                // Data index back to adapter position, e.g. data index 4 with 1
                                // header is adapter position 5.
                                int adapterPosition = index + headerCount;
                                RecyclerView.ViewHolder targetHolder = ArticleFeedFragment.this.recyclerView.findViewHolderForAdapterPosition(adapterPosition);
                                if(targetHolder != null && ListViewSlideTracker.isVisibleAtLeast(targetHolder.itemView, 67)){
                                    // The current video is stopped only if no visible
                                    // auto-playable card was found or the found one failed to
                                    // start.
                                    stopCurrent = !tryPlay(targetHolder, adapterPosition);
                                    break;
                                }
                            }
                            index += offset;
                        }
                    }
                    // Resets the auto-play state so the next snap or scroll starts from scratch.
                    if(stopCurrent){
                        if(videoPlayer != null && !videoPlayer.isPrepared()){
                            videoPlayer.setPlaying(false);
                        }
                        autoPlayEnabled = true;
                        subscription = null;
                        autoPlayPending = false;
                    }
                }
            });
            feedScroller.attachToRecyclerView(recyclerView);
        }
    }

    rx.c_2 subscription;

    protected void scrollToVisibleArticle() {
        if (adapter == null || adapter.getItems()==null || adapter.getItems().size() < 1 || recyclerView == null
                || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        if (currentArticle != null) {
            int position = adapter != null ? adapter.positionOf(currentArticle) : -1;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            // A current article that is still mostly on screen is kept in preference to scanning.
            if (holder != null && ListViewSlideTracker.isMostlyVisible(holder.itemView)) {
                int childIndex = recyclerView.indexOfChild(holder.itemView);
                onMoved(position, childIndex);
                return;
            }
        }

        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        int headerCount = adapter.getHeaderCount();

        // Scans visible adapter positions top to bottom and stops at the first card that starts.
        for (int i = llm.q(), last = llm.r(); i <= last; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && ListViewSlideTracker.isVisibleAtLeast(holder.itemView, 67)) {
                // Adapter position minus header count gives the data index.
                Object item = adapter.getItem(i - headerCount);
                if (item instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) item;
                    if(holder instanceof com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder){
                        com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder viewHolder = (com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder)holder;
                        if(viewHolder.getOwner() instanceof AdCardHolder){
                            AdCardHolder adHolder = (AdCardHolder)viewHolder.getOwner();
                            // An ad card is moved to only when it is not already showing this ad.
                            if(adHolder != null && !adHolder.isCurrentAd((NativeAd)feedItem.detail)){
                                if (onMoved(i, recyclerView.indexOfChild(holder.itemView))) {
                                    break;
                                }
                            }
                        }
                    }else{
                        // A card that already holds the current video is skipped so it is not
                        // restarted.
                        if (!isCurrentVideoArticle(feedItem) && onMoved(i, recyclerView.indexOfChild(holder.itemView))) {
                            break;
                        }
                    }
                }
            }
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    protected ArticleListAdapter createAdapter() {
        return new ArticleListAdapter(getActivity(), this, feedView, this, getPageType(), mEventParamHelper, mCategoryProvider);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Load flags are reset on each activity creation so a re-created view starts unloaded.
        dataLoaded = false;
        hasInitialized = false;
        hasLoaded = false;
        isReady = false;
        this.context = getActivity();
        screenSizeTracker.updateScreenInfo(context);
        sectionHeight = context.getResources().getDimensionPixelSize(R.dimen.section_height);

        if (appCore == null) {
            appCore = AppData.getInstance();
        }
        // The list is cleared in place because the field is final and never reassigned.
        articleList.clear();
        impressionTracker.reset();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        appState = AccountDataManager.getInstance();
        appCore.registerAccountListener(this);
        appCore.registerDataListener(this);

        actionSheet = ServiceManager.getServiceOrNull(ReportActionFactory.class).create();
        actionMenu = ServiceManager.getServiceOrNull(ActionMenuFactory.class).createActionMenu();
        actionMenu.setStyle(2);

        mCategoryProvider = ServiceManager.getServiceOrNull(ImpressionTrackerProvider.class).provide();
        // createAdapter() passes mCategoryProvider into the adapter, so the provider must be
        // fetched first; moving this line above it hands the adapter a stale or null provider.
        adapter = createAdapter();
        adapter.setCategory(getCategoryItem());
        attachAdapter(adapter);
        adapter.bindRecyclerView(recyclerView);
        recyclerView.setRecyclerListener(adapter);
        recyclerView.setAdapter(adapter);
        // Turning off change animations stops a cross-fade each time an item is updated in place.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        onListReady();
        addFooter();
        // A load-more still running when the view is re-created gets footer type -4 straight away.
        if (isLoadingMore()) {
            adapter.setFooterType(-4);
        }
    }

    protected void addFooter() {
        adapter.addFooterLayout(R.layout.feed_list_footer, this);
    }

    @Override
    public void attachStateHolder(View view) {
        cardHolder = new ArticleFeedHolder(view);
        cardHolder.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isMultiSelectMode() && adapter != null) {
            adapter.notifyResume();
        }
        if (actionMenu != null) {
            actionMenu.hide();
        }

        if (videoPlayer != null && !videoPlayer.isPrepared()&&isMultiSelectMode()) {
            videoPlayer.resumePlayback(getContext());
        }

        if (adCompoundHelper != null && isMultiSelectMode())
            adCompoundHelper.resumeAd();
        // Each resume clears the shared refresh request.
        AppData.getInstance().needsRefresh = false;
    }

}
