package com.ss.android.application.article.feed;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.init.service.InitTimes;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.mainpage.FeedCategoryCallback;
import com.ss.android.application.app.mainpage.ViewGroupProvider;
import com.ss.android.application.app.mainpage.controller.MainPageUtils;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.nativeprofile.data.ProfileItemRef;
import com.ss.android.application.app.opinions.list.OpinionListener;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.s.LogPbEvent;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleStatHelper;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.DetailMarker;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.cell.CellStateTracker;
import com.ss.android.application.article.feed.cell.ImmersiveFeedHost;
import com.ss.android.application.article.feed.immersive.ImmersiveVideoTracker;
import com.ss.android.application.article.feed.snap.FeedSnapHelper;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.video.ItemSlideTracker;
import com.ss.android.application.article.video.RecyclerViewPreloadHelper;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActionMenu;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.article.mynews.br.R;
import com.ss.android.common.util.FakeDataRequester;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.ArticleProvider;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.uilib.feed.holder.BaseArticleHolder;
import com.ss.android.uilib.feed.notifyview.NotifyController;
import com.ss.android.uilib.feed.notifyview.NotifyView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseChannelFragment extends BaseFragment implements AppData.ItemChangeListener,
    AppData.ArticleChangeListener,
    ArticleEventListener, ArticleActionCallback, ImmersiveFeedHost,
    ItemSlideTracker.ItemSlideListener, ControllerProvider,
    CommentBusinessModel.CommentBusinessListener,
    MessageHandler2.FragmentCallback, CardActionHandler {

    public class ArticleFeedHolder extends BaseArticleHolder {
        public ArticleFeedHolder(View view) {
            super(view);
        }

        @Override
        protected void onRetryClicked() {
            retryLoad();
        }

        @Override
        protected void onEmptyClicked() {
        }
    }

    protected Context context;
    protected ArticleFeedHolder cardHolder;

    protected View feedView;
    protected RecyclerViewPreloadHelper preloadHelper;
    protected FeedSnapHelper feedScroller;
    protected q mItemOffsetHelper;
    protected ArticleRecycleView recyclerView;
    protected NotifyView notifyView;
    protected ArticleListAdapter adapter2;
    protected NotifyController mNotifyController;
    protected final List<FeedItem> articleList = new ArrayList<>();
    protected List<FeedItem> dislikeItems;
    protected volatile String categoryId;
    private boolean hasPendingArticle = false;
    public FeedItem currentArticle = null;
    public FeedItem mPendingItem = null;

    protected long lastRequestTime = 0;

    protected FeedDataSource feedDataSource;

    protected AppData appCore;

    protected final FeedPageState impressionTracker = new FeedPageState();
    protected ImmersiveVideoTracker immersiveHelper = new ImmersiveVideoTracker();
    protected ActionMenu dialogHelper2;
    protected ReportAction actionSheet;

    public VideoFullscreenController videoPlayer = null;

    protected long firstVisibleTimestamp;
    private FeedItem mPlayingItem;

    private boolean hasNotified = false;
    protected MessageHandler2 uiHandler = new MessageHandler2(
            Looper.getMainLooper(), this);

    protected boolean loadingMore;
    protected int mCurrentPage = 0;
    private int scrollState;

    protected boolean pendingRefresh = false;
    protected boolean autoPlayDisabled = false;
    protected boolean isTopInserted = false;

    protected CellStateTracker cellStateTracker = new CellStateTracker();

    protected OpinionListener dislikeListener = null;
    protected boolean hasHeader = shouldHideTabs();

    protected final Runnable mHideNotifyTask;
    InitSettings initService;

    private StatisticParams mEventParamHelper;

    @Override
    public void onArticleChanged(Article article) {
        if (videoPlayer == null || videoPlayer.isReleased()) {
            return;
        }

        // Only a change to the article the player currently holds, matched by mItemId, can release
        // it. Every other change is ignored.
        if (article == null || videoPlayer.getArticle() == null || article.mItemId != videoPlayer
            .getArticle().mItemId) {
            return;
        }

        // 没有初始好or没初始超过m秒
        {
            boolean needDelay = false;
            InitStatus initStatus = ServiceManager.getServiceOrNull(InitStatus.class);
            if (initStatus != null) {
                needDelay = !initStatus.isInitFinished();
            }
            if (needDelay) {
                InitSettings initSettings = ServiceManager.getServiceOrNull(InitSettings.class);
                if (initSettings != null) {
                    int delay = initSettings.getStartupDelaySetting().getValue();
                    // Playback is kept only while init is unfinished and the launch is younger
                    // than the configured delay in seconds. With a delay of 5, the limit is 5000
                    // ms, so a launch 3000 ms ago returns early and one 6000 ms ago falls through
                    // to release. If InitStatus or InitSettings is absent, the player is released
                    // at once.
                    if (System.currentTimeMillis() - InitTimes.launchTime < TimeUnit.SECONDS
                            .toMillis(delay)) {
                        return;
                    }
                }
            }
        }

        videoPlayer.release(false);
    }

    @Override
    public void handleDetailEvent(DetailMarker marker) {
        if (null == marker) {
            return;
        }
        // The marker must be a NativeAd; any other DetailMarker throws ClassCastException here.
        NativeAd ad = (NativeAd) marker;
        if (!ad.isSkippableAdInstance() || null == ad.getAdVideoInfo()) {
            return;
        }
        if (videoPlayer == null || videoPlayer.isReleased()) {
            return;
        }

        // The player is released only if it is playing this ad's URL. It is then nulled so later
        // null checks see no player.
        if (ad.getAdVideoInfo() != null && (StringUtils.equal(videoPlayer.getUrl(), ad.getAdVideoInfo().videoUrl))) {
            videoPlayer.release(true);
            videoPlayer = null;
        }
    }

    @Override
    public void onTopBuzzAction(
            final ArticleProvider provider,
            FeedItem item, View view, View parentView, boolean isVideoPlay,
            boolean v2Ad) {
        if (adapter2 == null || item == null || item.getArticle() == null || view == null
                || getActivity() == null) {
            return;
        }

        // A pending item that is already playing is shown or deferred without rebinding. Any other
        // call drops the current player before binding a new one.
        if (mPlayingItem == item && hasPendingArticle && isPendingPlayAllowed()) {
            showOrDeferArticle(provider, item);
            return;
        } else {
            if (videoPlayer != null) {
                videoPlayer.release(true);
                videoPlayer = null;
            }
        }

        bindVideo(provider, item, view, parentView, isVideoPlay, v2Ad);
        Logger.debug("ArticleListFragment", "handleVideoPlay");
        bindSelectionListener(provider);


        immersiveHelper.updateFromArticle(item.article);

        if (shouldShowAutoPlayTips()) {
            com.bytedance.router.h.a(getContext(), "//feed_auto_play_video_tips").a();
        }

        // Pending state is cleared after the bind, so a later call for the same item does not take
        // the resume path.
        hasNotified = false;
        hasPendingArticle = false;
        mPlayingItem = null;
        mPendingItem = null;
    }

    /**
     * The flag is written only after every check passes, so this returns true at most once for as
     * long as the stored setting holds. A failed check leaves the tips eligible for later. When
     * InitSettings is absent, the mode is -1, which does not suppress the tips.
     */
    private boolean shouldShowAutoPlayTips() {
        if (initService == null) {
            initService = ServiceManager.getServiceOrNull(InitSettings.class);
        }
        InitSettings initService = this.initService;
        int autoPlayMode;
        if (initService != null) {
            autoPlayMode = initService.getAutoPlayTipsMode();
        } else {
            autoPlayMode = -1;
        }
        if (autoPlayMode == 1 || autoPlayMode == 0) {
            return false;
        }

        if (AppLocalSettings.getInstance().shownAutoPlayVideoTips.getValue()) {
            return false;
        }
        InitStatus initStatus = ServiceManager.getServiceOrNull(InitStatus.class);
        if (initStatus != null && !initStatus.isInitFinished()) {
            return false;
        }
        if (!isAutoPlayAllowed()) {
            return false;
        }
        if (StringUtils.equal("52", getCategoryItem().category)) {
            return false;
        }

        AppLocalSettings.getInstance().shownAutoPlayVideoTips.setValue(true);
        return true;
    }

    private boolean canPlayVideo(FeedItem item) {

        if (item == null || item.article == null || item.article.mVideo == null ||
                (!item.article.mVideo.isPlayable() && !item.article.mVideo.isCached())) {
            return false;
        }
        // 视频Tip
        if (AppLocalSettings.getInstance().shownVideoMuteTips.getValue()) {
            // This is a one-shot check. The first eligible call sets the flag and returns true,
            // and every later call returns false.
            return false;
        }
        AppLocalSettings.getInstance().shownVideoMuteTips.setValue(true);
        return true;
    }

    protected boolean isVideoChannel() {
        CategoryItem channel = getCategoryItem();
        return MainPageUtils.isMainPage(getActivity()) && (StringUtils.equal(channel.config_mark, "video") || StringUtils.equal(channel.list_style, "video"));
    }

    @Override
    public void bindTopBuzzAction(RefreshableArticleProvider provider, View parentView) {

        if (!isVideoChannel()) {
            return;
        }

        if (provider instanceof LargeImageFeedHolder) {
            if (feedScroller != null) {
                feedScroller.snapToPosition(((LargeImageFeedHolder) provider).getPosition());
            } else {
                RecyclerView.ViewHolder viewHolder = ((LargeImageFeedHolder) provider)
                        .getViewHolder();
                if (viewHolder == null) {
                    return;
                }

                if (recyclerView == null) {
                    return;
                }
                // On this path mItemOffsetHelper must be set whenever feedScroller is null.
                int offset = mItemOffsetHelper.a(viewHolder.itemView);
                recyclerView.smoothScrollBy(0, offset);

            }
        }
    }

    private void bindSelectionListener(final ArticleProvider provider) {
        boolean isNight = DisplaySettings.getInstance().autoPlayPrefs.getValue();

        if (provider instanceof LargeImageFeedHolder && isNight) {
            ((BaseFeedHolder) provider).setSelectionListener(this);
            ((LargeImageFeedHolder) provider).setSelectionEnabled(true);
        }
    }

    private ViewGroup getVideoContainer() {
        if (getActivity() instanceof ViewGroupProvider) {
            return ((ViewGroupProvider) getActivity()).getContainerView();
        }
        return null;
    }

    @Override
    public void onArticleEvent(StatisticEvent event, Article article,
            Map<String, Object> params) {
        if (article == null) {
            reportEvent(event, params);
        } else {
            reportArticleEvent(event, article, params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags flags) {
        if (flags == null || !isAdded()) {
            return;
        }
        if (flags.getMuted()) {
            // Both the muted and liked flags must be set. The matching video is released before
            // the adapter is updated.
            if (adapter2 != null && flags.getLiked()) {
                onSubscribeChanged(flags.getTimestamp());
                adapter2.updateArticles(articleList, categoryId, flags.getTimestamp(), getPageType());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeArticleEvent(ProfileItemRef result) {
        // Events this fragment posted itself are skipped, since it has already updated its own
        // list.
        if (result != null && result.getObjFrom() != this
                && adapter2 != null) {
            adapter2.updateArticles(articleList, result.getArticleItemKey(), getPageType());
        }
    }

    private void onSubscribeChanged(long sub) {
        if (videoPlayer != null && videoPlayer.getArticle() != null) {
            Article article = videoPlayer.getArticle();
            if (article == null || article.mSubscribeItem == null || article.mSubscribeItem.getUserId() != sub) {
                return;
            }
            videoPlayer.release(true);
        }
    }

    private void onCategoryChanged(String categoryString) {
        if (videoPlayer != null && videoPlayer.getArticle() != null) {
            String category = videoPlayer.getArticle().getItemKey();
            if (TextUtils.isEmpty(category) || !StringUtils.equal(category, categoryString)) {
                return;
            }
            videoPlayer.release(true);
        }
    }

    @Override
    public StatisticParams getStatistics() {
        // Created lazily once and reused for every event.
        if (mEventParamHelper == null) {
            mEventParamHelper = new LogPbEvent();
        }
        return mEventParamHelper;
    }

    @Override
    public void notifyAdapterChanged() {
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
    }

    private void onDislikeSuccess() {
        if (currentArticle == null || !isAdded()) {
            return;
        }

        // The item is marked hidden before removal, so a later removeDislikedItems pass also
        // treats it as removed.
        currentArticle.hidden = true;
        ToastUtils
                .show(getResources().getString(R.string.ad_dislike_success),
                        0);
        removeCurrentArticle();
    }

    protected void onFeedPageChanged(int scrollStateIdle) {
        if (!isRecyclerEnabled()) {
            return;
        }
        // Only a value of 1 drops the data source; other values leave it in place.
        if (scrollStateIdle == 1) {
            feedDataSource = null;
        }
    }

    protected final int refreshAndNotifyTop() {
        return refreshAndNotify(-1, true);
    }

    protected final int refreshAndNotifyAt(int position) {
        return refreshAndNotify(position, true);
    }

    public void resetReuseTags() {
        if (recyclerView == null) {
            return;
        }

        final int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            // Every attached child is tagged before the list changes.
            child.setTag(R.id.item_reuse_tag, true);
        }
    }

    /**
     * Returns the position to restore, which can differ from the one passed in. With the anchor at
     * 5 and two earlier items removed, it returns 3. If the anchor itself was removed, or position
     * was out of range such as -1, the input comes back unchanged.
     */
    protected final int refreshAndNotify(int position, boolean forceAdjustPosition) {

        resetReuseTags();

        // The anchor must be captured before removal, since removing items shifts every later
        // index.
        FeedItem anchor = (position >= 0 && position < articleList.size()) ? articleList
                .get(position) : null;

        boolean adjusted = removeDislikedItems(isUploadPicEnabledOrNot());

        if (adjusted) {
            // 列表有删除时，保持锚点条目的新位置
            forceAdjustPosition = true;
            if (anchor != null) {
                int newPosition = articleList.indexOf(anchor);
                if (newPosition >= 0) {
                    position = newPosition;
                }
            }
        }

        if (adapter2 != null) {
            // A forced adjust re-prepares the items and rebinds listeners and views. A top insert
            // only updates the adapter, and otherwise a plain data-set change is signalled.
            if (forceAdjustPosition) {
                prepareItems(articleList);

                initListeners();
                adapter2.updateArticles(articleList, getRefreshType() == 6);

                initViews();
            } else if (isTopInserted) {
                adapter2.updateArticles(articleList, isTopInserted);
            } else {
                adapter2.notifyDataSetChanged();
            }
            // The flag is cleared only when an adapter exists, so with no adapter it carries over
            // to the next refresh.
            isTopInserted = false;
        }
        return position;
    }

    /**
     * Null entries are kept. Type 0 items are removed when their article is deleted, and type 4
     * items when hidden or their ad share info is disliked, whether or not loggedIn is set. Types
     * 1001, 1002, 5 and 82 are removed only when loggedIn is true. Removal goes through the
     * iterator so the loop does not throw ConcurrentModificationException.
     */
    protected boolean removeDislikedItems(boolean loggedIn) {
        boolean hasDisliked = false;
        Iterator<FeedItem> iterator = articleList.iterator();
        FeedItem item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item == null) {
                continue;
            }

            if (item.type == 0) {
                if (item.isNormalArticle() && item.article != null) {
                    if (item.article.isDeleted() ||
                            (loggedIn && item.article.mUserDislike)) {
                        hasDisliked = true;
                        iterator.remove();
                    }
                }
            } else if (item.type == 4) {
                if (item.hidden || (item.isAdItem() && item.shareInfo != null && item.shareInfo.disliked)) {
                    hasDisliked = true;
                    iterator.remove();
                }
            } else if (item.type == 1001) {
                if (item.labelInfo != null && item.labelInfo.disliked && loggedIn) {
                    hasDisliked = true;
                    iterator.remove();
                }
            } else if (item.type == 1002) {
                if (item.badgeInfo != null && item.badgeInfo.disliked && loggedIn) {
                    hasDisliked = true;
                    iterator.remove();
                }
            } else if (item.type == 5 || item.type == 82) {
                if (item.hidden && loggedIn) {
                    hasDisliked = true;
                    iterator.remove();
                }
            }
        }
        return hasDisliked;
    }

    private void removeDislikedAndNotify() {
        resetReuseTags();
        boolean hasDisliked = removeDislikedItems(isUploadPicEnabledOrNot());
        if (adapter2 != null && hasDisliked) {
            prepareItems(articleList);
            initListeners();
            adapter2.removeItems(articleList);
            // When the last item is removed, refreshing starts so the list does not stay blank.
            if (articleList.isEmpty()) {
                setRefreshing(true);
            }
        }
        // Views are re-initialised only while a player exists and is not fullscreen.
        if (videoPlayer != null && !videoPlayer.isFullscreen()) {
            initViews();
        }
    }

    protected int getNotifyViewTag() {
        if (notifyView != null) {
            Object tag = notifyView.getTag();
            if (tag instanceof Integer) {
                // The tag holds the priority written by showNotify. It reads as 0 when no Integer
                // has been set.
                return (int) tag;
            }
        }
        return 0;
    }

    protected void hideNotifyView() {
        hideNotifyViewAt(0);
    }

    protected void hideNotifyViewAt(int priority) {
        if (!isRecyclerEnabled()) {
            return;
        }
        if (notifyView != null) {
            // The pending auto-hide is cancelled first, so it cannot fire against a later message.
            uiHandler.removeCallbacks(mHideNotifyTask);
            mNotifyController.hide(notifyView);
        }
    }

    protected void showNotifyTip(int textRes) {
        showNotifyTip(textRes, true);
    }

    // 2 秒后自动隐藏
    protected void showNotifyTip(int textRes, boolean animated) {
        showNotify(0, null, textRes, animated,
                2000L, false, 0);
    }

    protected void showNotifyText(String text) {
        showNotifyText(text, true);
    }

    private void showNotifyText(String text, boolean animated) {
        showNotify(0, text, 0, animated,
                2000L, false, 0);
    }

    /**
     * Nothing is shown while this tab is not selected, the recycler is disabled, or neither text
     * nor a positive textRes is given. When both are given, text takes precedence. delay is in
     * milliseconds and applies only when animated is true.
     */
    protected void showNotify(int priority, String text, int textRes, boolean animated,
            long delay, boolean immediate, int remoteErrorCount) {

        Context context = this.context;
        if (context instanceof FeedCategoryCallback) {
            if (!((FeedCategoryCallback) context).isSelectedTab()) {
                return;
            }
        }

        if (!isRecyclerEnabled()) {
            return;
        }

        if (notifyView != null) {
            if (text == null && textRes <= 0) {
                return;
            }

            notifyView.setTag(priority);
            // Any earlier hide task is cancelled so the new text gets the full delay, for example
            // 2000 ms, from now.
            uiHandler.removeCallbacks(mHideNotifyTask);
            if (text != null) {
                notifyView.setText(text);
            } else {
                notifyView.setText(textRes);
            }
            // hasHeader is recomputed on every show, because the tab state can change after
            // construction.
            hasHeader = shouldHideTabs();
            mNotifyController.show(notifyView, !hasHeader);
            if (animated) {
                uiHandler.postDelayed(mHideNotifyTask, delay);
            }
        }
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int i) {

        if (i == RecyclerView.SCROLL_STATE_IDLE) {
            int i1 = FeedScrollHelper
                    .getFirstVisible(recyclerView.getLayoutManager());
            int i2 = FeedScrollHelper
                    .getLastVisible(recyclerView.getLayoutManager());
            // Holder positions are refreshed for the visible range once scrolling stops. Any
            // FeedViewHolder here must wrap a LargeImageFeedHolder.
            for (; i1 <= i2; i1++) {
                RecyclerView.ViewHolder childViewHolder = this.recyclerView.findViewHolderForAdapterPosition(i1);
                if (childViewHolder instanceof BaseFeedHolder.FeedViewHolder) {
                    ((LargeImageFeedHolder) ((BaseFeedHolder.FeedViewHolder) childViewHolder)
                            .getHolder()).updatePosition(i1);
                }
            }
        }
        // Once the user drags or a fling settles, the prevent-release flag is cleared so the video
        // can be released normally.
        if (i == RecyclerView.SCROLL_STATE_DRAGGING || i == RecyclerView.SCROLL_STATE_SETTLING) {
            if (videoPlayer != null && videoPlayer.isPreventRelease()) {
                Logger.debug("ArticleListFragment", "clear Prevent Release flag for video");
                videoPlayer.clearPreventRelease();
            }
        }

        scrollState = i;
        // Every scroll-state change, including to idle, cancels a pending play.
        cancelPendingPlay();

        // The task is run directly so a visible tip hides as soon as scrolling starts.
        if (i != RecyclerView.SCROLL_STATE_IDLE && notifyView != null && notifyView
                .getVisibility() == View.VISIBLE) {
            mHideNotifyTask.run();
        }
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Preloading runs only in multi-select mode, with a non-empty adapter and no snap helper.
        if (isMultiSelectMode() && preloadHelper != null && adapter2 != null && adapter2
                .getDataCount() != 0 && feedScroller == null) {
            preloadHelper.preload(this.recyclerView);
        }
    }

    @Override
    public void onItemUpdated(SpipeItem item) {
        if (item == null) {
            return;
        }
        if (!(item instanceof Article)) {
            return;
        }
        Article article = (Article) item;
        long groupId = article.mItemId;
        // Ids of zero or below never match a feed item, so they are ignored.
        if (groupId <= 0) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }
        boolean replaced = false;
        boolean hasDeleted = false;
        // The loop stops at the first item with a matching id. Deleted items after that match are
        // not seen, so hasDeleted reflects only earlier entries.
        for (int i = 0; i < articleList.size(); i++) {
            FeedItem feedItem = articleList.get(i);
            if (feedItem == null || feedItem.type != 0
                    || feedItem.article == null) {
                continue;
            }
            Article feedArticle = feedItem.article;
            if (feedArticle.mItemId == groupId) {
                replaced = true;
                // If it is the same instance, there is nothing to merge, but replaced stays true
                // and the list is still refreshed.
                if (feedArticle == article) {
                    break;
                }
                feedArticle.updateExtJson(article);
                break;
            } else if (feedArticle.isDeleted()) {
                hasDeleted = true;
            }
        }

        if ((replaced || hasDeleted) && isViewValid()) {
            // The position is force-adjusted only when deleted items were seen. A plain update
            // keeps the current adapter path.
            refreshAndNotify(impressionTracker.position, hasDeleted);
        }

    }

    @Override
    public void onItemDeleted(SpipeItem item) {
        if (item == null) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }
        boolean hasDeleted = false;
        // There is no break here, so every entry with this id is marked. Entries already deleted
        // are skipped, so a repeated delete event for the same id leaves hasDeleted false and
        // causes no refresh.
        for (FeedItem feedItem : articleList) {
            if (feedItem == null || feedItem.type != 0
                    || feedItem.article == null) {
                continue;
            }
            Article feedArticle = feedItem.article;
            if (feedArticle.isDeleted()) {
                continue;
            }
            if (feedArticle.mItemId == item.mItemId) {
                feedArticle.setDeleted(true);
                hasDeleted = true;
            }
        }

        if (adapter2 != null && hasDeleted && isViewValid()) {
            refreshAndNotify(impressionTracker.position, true);
        }
    }

    protected void setPauseTimestamp(boolean paused) {
        // A value of 0 means not paused; otherwise it holds the pause time in milliseconds.
        lastRequestTime = paused ? System.currentTimeMillis() : 0;
    }

    protected boolean canShowVideo() {
        return loadingMore && appCore.isActive();
    }

    protected void reportEvent(StatisticEvent event, Map<String, Object> extra) {
        try {
            // The order is fixed: common params, then article params, then extra, and finally the
            // item url JSON. Errors are logged and dropped so reporting never breaks the caller.
            event.combineEvent(getStatistics());
            if (currentArticle != null && currentArticle.article != null) {
                event.combineEvent(ArticleStatHelper.geneArticleParamsObj(currentArticle.article));
            }
            event.combineMap(extra);

            String position = null;
            if (currentArticle != null) {
                position = currentArticle.url;
            }
            if (!StringUtils.isEmpty(position)) {
                event.combineJsonObject(position);
            }
            StatisticSender.send(context, event);
        } catch (Exception e) {
            Logger.error("ArticleListFragment", "onEventWithCommonParam" + e.toString());
        }
    }

    protected void reportArticleEvent(StatisticEvent event, Article article,
            Map<String, Object> extra) {
        try {
            event.combineEvent(getStatistics());
            if (article != null) {
                event.combineEvent(ArticleStatHelper.geneArticleParamsObj(article));
            }
            event.combineMap(extra);
            String position = null;
            if (currentArticle != null) {
                position = currentArticle.url;
            }
            if (!StringUtils.isEmpty(position)) {
                event.combineJsonObject(position);
            }
            // Failures here are dropped without logging.
            StatisticSender.send(context, event);
        } catch (Exception e) {
        }
    }

    protected void reportItemEvent(StatisticEvent event, FeedItem item) {
        try {
            event.combineEvent(getStatistics());
            if (item != null && item.article != null) {
                event.combineEvent(ArticleStatHelper.geneArticleParamsObj(item.article));
            }
            String position = null;
            if (item != null) {
                position = item.url;
            }
            if (!StringUtils.isEmpty(position)) {
                event.combineJsonObject(position);
            }
            StatisticSender.send(context, event);
        } catch (Exception e) {
        }
    }

    protected void submitDislike(List<? extends BaseDislikeOption> dislikeType,
            boolean syncCloud) {
        // Nothing is done without selected items or while the video is fullscreen.
        if (this.dislikeItems == null || this.dislikeItems.isEmpty()) {
            return;
        }

        if (videoPlayer != null && videoPlayer.isFullscreen()) {
            return;
        }

        boolean updated = false;
        int type = 0;
        // type and updated are overwritten on each pass, so the removal below uses only the last
        // non-null item. A type 0 item without an article returns at once, which skips the
        // category feedback and the removal.
        for (FeedItem item : this.dislikeItems) {
            if (null == item)
                continue;
            type = item.type;
            if (type == 0) {
                Article itemArticle = item.article;
                if (itemArticle == null) {
                    return;
                }
                // This toggles the flag instead of setting it, so applying the same item twice
                // undoes the dislike and leaves updated false.
                itemArticle.mUserDislike = !itemArticle.mUserDislike;
                updated = itemArticle.mUserDislike;
            } else if (type == 4) {
                item.hidden = true;
                updated = true;
            } else if (type == 82) {
                currentArticle.hidden = true;
                updated = true;
            }

            if (syncCloud) {
                // A failing report is swallowed so the remaining items are still processed.
                try {
                    Article article = currentArticle.article;
                    getFeedHelper().reportDislike(article, dislikeType);
                } catch (Exception ignored) {
                }
            }
        }

        if ("223".equals(getCategoryItem().category)) {
            sendDislikeFeedback(false);
        }
        removeArticlesFromList(type, updated);
    }

    protected void sendDislikeFeedback(boolean dislike) {
        if (currentArticle == null || currentArticle.type != 0) {
            return;
        }

        Article article = currentArticle.article;
        if (article == null) {
            return;
        }
        String categoryId = getCategoryItem().category;
        // An empty category shows a toast and sends no request.
        if (StringUtils.isEmpty(categoryId)) {
            ToastUtils.show("Must operate at Channel", 0);
            return;
        }
        // Exactly one group id is sent per call.
        FakeDataRequester.request(new long[]{article.mGroupId}, categoryId,
                dislike);
    }
}
