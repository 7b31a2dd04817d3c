package com.ss.android.application.article.feed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.mainpage.MainPageCallbacks;
import com.ss.android.application.app.mainpage.controller.BottomTabRouter;
import com.ss.android.application.app.opinions.list.OpinionListener;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.stats.AppEvents;
import com.ss.android.application.article.ad.config.AdSettings2;
import com.ss.android.application.article.ad.gateway.ActivityProvider;
import com.ss.android.application.article.ad.gateway.AdIntentHandler;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.card.CellStateListener;
import com.ss.android.application.article.feed.card.CellStateTracker;
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds;
import com.ss.android.application.article.feed.holder.media.AdFeedItemHolder;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.video.ListViewSlideTracker;
import com.ss.android.application.article.video.RecyclerViewPreloadHelper;
import com.ss.android.application.article.video.VideoListHelper;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.control.PlaybackController;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.detailcallback.ArticleListener;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.buzz.tracking.TimeRange;
import com.ss.android.events.Event;
import com.ss.android.framework.fragment.callback.FragmentCallback;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.topbuzz.feature.impression.tracker.ImpressionTrackerApi;
import com.ss.android.uilib.base.page.AbsDialogFragment;
import com.ss.android.uilib.feed.status.FeedStatusViewHolder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base fragment for article feeds. It keeps the feed list and adapter, and the inline autoplay
 * state: subscription holds the scheduled start, autoPlayPending marks an ad start waiting to run,
 * and autoPlayEnabled is cleared once a start has been scheduled.
 */
public abstract class ArticleFeedFragment extends BaseFragment implements AppData.DataChangeListener, AppData.StateChangeListener, ArticleEventListener, ArticleActionCallback, CellStateListener, VideoListHelper.ScrollCallback, ControllerProvider, CommentBusinessModel.CommentBusinessListener, FragmentCallback, CardActionHandler {
    protected View feedView;
    protected ArticleRecycleView recyclerView;
    protected ArticleListAdapter adapter2;
    public FeedItem currentArticle = null;
    protected final List<FeedItem> articleList = new ArrayList<>();
    protected final FeedPageState impressionTracker = new FeedPageState();
    protected boolean hasLoaded2 = false;
    private boolean hasNotified = false;
    protected ArticleFeedHolder cardHolder;
    protected FeedDataSource feedDataSource;
    protected ImpressionTrackerApi mCategoryProvider;
    protected RecyclerViewPreloadHelper feedHelper;
    protected CellStateTracker cellStateTracker = new CellStateTracker();
    protected Context context;
    protected OpinionListener dislikeListener = null;
    protected AbsDialogFragment commentDialog;
    protected boolean hasInitialized;
    protected ArticleListener dialogHelper;
    protected AppData appCore;
    protected boolean autoPlayEnabled = true;
    public VideoFullscreenController videoPlayer = null;
    boolean autoPlayPending;
    rx.c_2 subscription;
    InitSettings initService;
    private int mCancelPolicy;

    /**
     * Retry reloads the feed; clicking the empty state does nothing.
     */
    public class ArticleFeedHolder extends FeedStatusViewHolder {

        public ArticleFeedHolder(View feedView) {
            super(feedView);
        }

        @Override
        protected void onRetryClicked() {
            retryLoad();
        }

        @Override
        protected void onEmptyClicked() {
        }

    }

    /**
     * Releases the player when it is playing the given repost item or the article it reposts.
     */
    private void releasePlayerIfPlaying(FeedItem feedItem) {
        // Feed type 20 never releases the player here.
        if (getFeedType() == 20) {
            return;
        }
        if (feedItem.article != null && feedItem.article.mListStyle == 54 && ArticleExtensionsKt.isKOL(feedItem.article)) {
            VideoFullscreenController player = videoPlayer;
            // Matches either the item's own article or the article it reposts, compared by
            // reference with what the player is playing.
            if (player != null && !player.isReleased() && (feedItem.article == videoPlayer.getPlayingArticle()
                    || feedItem.article.mListStyle == 54 && feedItem.article.mRepostArticle != null
                    && feedItem.article.mRepostArticle == videoPlayer.getPlayingArticle())) {
                videoPlayer.stop(true);
                // Resets autoplay state so the next scroll can schedule playback again.
                autoPlayEnabled = true;
                subscription = null;
                autoPlayPending = false;
            }
        }
    }

    /**
     * Tries regular video, then ad video, then other playable media, in that order; the first mode
     * that schedules playback wins and later modes are not tried.
     */
    protected boolean onChildViewMoved(int from, int to) {
        if (tryStartPlaybackAt(from, to, 0)) return true;
        if (tryStartPlaybackAt(from, to, 1)) return true;
        if (tryStartPlaybackAt(from, to, 2)) return true;
        return false;
    }

    /**
     * based on the playback mode, we are going to check and see if we can start player for the
     * article located at the given position.
     */
    private boolean tryStartPlaybackAt(int from, int to, int mode) {
        // A negative position only aborts when a player already exists; without one it falls
        // through to the clamp below.
        if (from < 0 && videoPlayer != null) return false;
        if (adapter2 == null) return false;
        from -= adapter2.getHeaderCount();
        if (from < 0) {
            to += 0 - from;
            from = 0;
        }

        Object fromObj = adapter2.getItemAt(from);
        FeedItem article = fromObj instanceof FeedItem ? (FeedItem) fromObj : null;
        // to indexes attached child views, so it must lie in 0..childCount-1.
        if (article == null || to < 0 || to > recyclerView.getChildCount() - 1) return false;

        switch(mode) {
            case 0: return tryPlayVideo(article, from, to);
            case 1: return tryPlayAdVideo(article, from, to);
            case 2: return tryStartVideoItem(article, from, to);
        }
        return false;
    }

    @Override
    public void onItemShown(FeedItem feedItem) {
        if (adapter2 == null) {
            return;
        }

        Article selectedArticle = feedItem.article;
        if (selectedArticle == null) {
            return;
        }

        // The show event is skipped in edit mode, but navigation still happens.
        if (!adapter2.isEditMode()) {
            reportArticleShow(feedItem, selectedArticle);
        }

        // open natant level 4 articles in the browser page
        if (selectedArticle.isOpenInBrowser()) {
            // Any exception while building or starting the intent is logged, and the item falls
            // through to the open_url and detail paths.
            try {
                Intent intent = new Intent(context, ServiceManager.getServiceOrNull(WebViewDelegate.class).getActivityClass());
                intent.putExtra("show_toolbar", true);
                intent.setData(Uri.parse(selectedArticle.mArticleUrl));
                if (!StringUtils.isEmpty(selectedArticle.mSource)) {
                    intent.putExtra("title", selectedArticle.mSource);
                }
                startActivityForResult(intent, 110);
                return;
            } catch (Exception e) {
                Logger.d("ArticleListFragment", "open article for natant_level=4 exception: " + e);
                Logger.d("ArticleListFragment", "open article for natant_level=4 exception: " + e);
            }
        }

        // open_url applies only when it is non-empty and shouldOpenUrl agrees; an inner opinion
        // target is tried first.
        if (!StringUtils.isEmpty(selectedArticle.mOpenUrl) && shouldOpenUrl(feedItem, selectedArticle.mOpenUrl)) {
            if (tryOpenInnerOpinion(feedItem, selectedArticle.mOpenUrl)) {
                return;
            }

            String openUrl = AdsAppBaseActivity.normalizeScheme(selectedArticle.mOpenUrl);
            try {
                AdsAppBaseActivity.openUrl(getActivity(), openUrl);
                return;
            } catch (Exception e) {
                Logger.d("ArticleListFragment",
                        "open article with open_url " + selectedArticle.mOpenUrl + " " + e);
            }
            // if opening the url failed, fall back to the detail page
        }

        this.currentArticle = feedItem;

        // append the item when the list does not contain it yet
        int pos = articleList.indexOf(feedItem);
        // indexOf uses equals. A missing item is appended so pos is always a valid index into
        // articleList for openDetail.
        if (pos == -1) {
            pos = articleList.size();
            articleList.add(pos, feedItem);
        }

        Bundle extra = new Bundle();
        fillOpenParams(feedItem, extra);
        openDetail(pos, feedItem, null, false, extra);
    }

    /**
     * based on the given ad object, if the current displayed ad is the same, we are not going to
     * override the current one with the new one, then return false, otherwise we are going to start
     * playing video for that ad.
     */
    private boolean tryPlayAdVideo(FeedItem article, int itemAdapterPosition, int itemIndex) {
        NativeAd nativeAd = article.getDetail() instanceof NativeAd ? (NativeAd) article.detail : null;

        // Returns false without restarting when the live player is already playing this ad's video
        // id.
        if (nativeAd != null && NativeAd.isFeedAd(nativeAd)) {
            AdSource nativeAdSource = nativeAd.getNativeAd();
            if (videoPlayer != null && videoPlayer.getPlayingVideoId() != null && !videoPlayer.isReleased()) {
                if (nativeAdSource.getAdModel() != null && videoPlayer.getPlayingVideoId().equals(nativeAdSource.getAdModel().videoId)) {
                    return false;
                }
            }
            View itemView = recyclerView.getChildAt(itemIndex);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(itemAdapterPosition + adapter2.getHeaderCount());
            if (itemView != null && holder instanceof AdFeedItemHolder.AdViewHolder) {
                if (ListViewSlideTracker.isFullyVisible(itemView)) {
                    // Sound-free autoplay applies only to ads that are not downloadable and only
                    // when the getImpressionEnabled setting is on.
                    boolean autoPlay = !nativeAdSource.isDownloadable() && ServiceManager.getServiceOrNull(AdSettings2.class).getImpressionEnabled().getValue();
                    AdFeedItemHolder feedHolder = ((AdFeedItemHolder.AdViewHolder) holder).getItemHolder();
                    View extraView = feedHolder.getVideoView();
                    if (extraView != null) {
                        // autoPlayPending is set before cancelPendingPlay so that call takes its
                        // ad branch; depending on mCancelPolicy the start just stored may be
                        // dropped at once.
                        subscription = rx.c_2.a(new FeedCardTask(this, feedHolder, extraView, article, autoPlay, nativeAdSource));
                        autoPlayPending = true;
                        cancelPendingPlay();
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Does nothing for a null source; otherwise opens the landing page before reporting the click.
     */
    void finishAd(AdSource TAdSource) {
        if (TAdSource == null) {
            return;
        }
        TAdSource.openLandingPage();
        TAdSource.reportClickEvent();
    }

    void handleAdClick(AdSource TAdSource) {
        // The ad activity is opened only for a downloadable, not-installed ad with no description
        // and no deep link; every other ad opens its landing page. The click is reported in both
        // cases.
        if (TextUtils.isEmpty(TAdSource.getDescription()) && TAdSource.isDownloadable() && !TAdSource.isAppInstalled() && !TAdSource.isDeepLinkAvailable()) {
            openAdActivity(TAdSource);
        } else {
            TAdSource.openLandingPage();
        }
        TAdSource.reportClickEvent();
    }

    private void openAdActivity(AdSource TAdSource) {
        Intent intent = new Intent();

        intent.setClass(context, ServiceManager.getServiceOrNull(ActivityProvider.class).getTargetClass());
        // The resume position is passed only when the player is live, has a position above 0, and
        // is playing the same video id as the ad model.
        if (videoPlayer != null && !videoPlayer.isReleased() && videoPlayer.getPlayPosition() > 0L && (TAdSource.getAdModel() != null && TAdSource.getAdModel().hasVideo()) && StringUtils.equal(videoPlayer.getPlayingVideoId(), TAdSource.getAdModel().videoId)) {
            intent.putExtra("extra_continue_play_position", videoPlayer.getPlayPosition());
        }
        // The player is stopped and the reference dropped before launching, so later videoPlayer
        // checks see null.
        if (videoPlayer != null && !videoPlayer.isReleased()) {
            videoPlayer.stop(true);
            videoPlayer = null;
        }
        ServiceManager.getServiceOrNull(AdIntentHandler.class).handleIntent(context, intent, TAdSource);
        context.startActivity(intent);
    }

    private boolean tryPlayVideo(FeedItem feedItem, int position, int visibleIndex) {
        if (!canAutoPlay()) {
            return false;
        }
        if ((feedItem.article == null)) {
            return false;
        }

        PlaybackController controller = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer();
        // Only large or small autoplay videos qualify, and not when the controller is already
        // playing this same article object.
        if ((feedItem.article.mVideo.isAutoPlayLarge() || feedItem.article.mVideo.isAutoPlaySmall()) && controller.getPlayingArticle() != feedItem.article) {
            View root = recyclerView.getChildAt(visibleIndex);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position + adapter2.getHeaderCount());
            if (holder instanceof BaseFeedHolder.FeedViewHolder && (root != null && ListViewSlideTracker.isFullyVisible(root))) {
                BaseFeedHolder owner = ((BaseFeedHolder.FeedViewHolder) holder).getOwner();
                if ((owner.videoCoverViews.videoLayout == null)) {
                    return false;
                }
                // The current player is stopped with false before the new start is scheduled.
                if (videoPlayer != null) {
                    videoPlayer.stop(false);
                }
                subscription = rx.c_2.a(new Callable<Object>() {

                    @Override
                    public Object call() {
                        ImageView layer;
                        // When JpAwareLayoutIds is enabled no cover image is passed as the layer.
                        if (JpAwareLayoutIds.INSTANCE.isEnabled()) {
                            layer = null;
                        } else {
                            layer = owner.videoCoverViews.coverImage;
                        }
                        startVideoInHolder(owner, feedItem, owner.videoCoverViews.videoLayout, layer, true, true);
                        return null;
                    }
                });
                autoPlayPending = false;
                autoPlayEnabled = false;
                cancelPendingPlay();
                return true;
            }
        }
        return false;
    }

    /**
     * Category "0" reads the home autoplay mode, other categories the general one. Mode 2 never
     * plays, mode 1 plays only on Wi-Fi, and any other value or a missing service allows play.
     */
    private boolean canAutoPlay() {
        boolean noImagePicMode = StringUtils.equal("0", getCategoryItem().category);
        if (initService == null) {
            initService = ServiceManager.getServiceOrNull(InitSettings.class);
        }
        if (initService != null) {
            int switchAutoPlay = noImagePicMode ? initService.getHomeAutoPlayMode() : initService.getAutoPlayMode();
            if (switchAutoPlay == 2) return false;
            if (1 == (noImagePicMode
                    ? initService.getHomeAutoPlayMode()
                    : initService.getAutoPlayMode()) && NetworkUtils.getNetworkType(context) != NetworkUtils.NetworkType.WIFI) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires an attached fragment with a context. Once hasNotified is set it always allows.
     * Category "52" uses the mode and network rules of canAutoPlay. Elsewhere a missing init
     * service means no autoplay, unlike canAutoPlay, which allows it.
     */
    boolean isAutoPlayAllowed() {
        if (!isAdded() || getContext() == null) {
            return false;
        }
        if (hasNotified)
            return true;
        if (StringUtils.equal("52", getCategoryItem().category)) {
            return canAutoPlay();
        }

        if (initService == null) {
            initService = ServiceManager.getServiceOrNull(InitSettings.class);
        }
        return initService != null && initService.isAutoPlayEnabled();
    }

    private boolean tryStartVideoItem(FeedItem feedItem, int position, int visibleIndex) {
        if (!isAutoPlayAllowed()) return false;
        String category = getCategoryItem().category;

        // Category "72" is blocked only when the feature flag service exists and is disabled;
        // category "541" never autoplays here.
        switch (category) {
            case "72":
                FeatureFlagService ffService = ServiceManager.getServiceOrNull(FeatureFlagService.class);
                if (ffService != null && !ffService.isEnabled()) {
                    return false;
                }
                break;
            case "541":
                return false;
        }
        if ((feedItem.article == null)) return false;

        boolean isRepost = false;
        // For a style-54 repost of a KOL article, a new FeedItem wraps the reposted article, so
        // the playing check and playback use the inner article. The caller's item is left
        // unchanged.
        if (feedItem.article.mListStyle == 54 && feedItem.article.mRepostArticle != null && ArticleExtensionsKt.isKOL(feedItem.article.mRepostArticle)) {
            isRepost = true;
            feedItem = new FeedItem(feedItem.category, feedItem.source, feedItem.article.mRepostArticle.mBehotTime, feedItem.article.mRepostArticle);
        }

        PlaybackController playbackController = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer();
        // A repost qualifies whatever its media flags; other items need one of the listed video,
        // GIF or media kinds. The playing check compares article references.
        if ((isRepost || feedItem.article.mVideo.isInlinePlayable() || feedItem.article.hasFeedMedia() || feedItem.article.hasFeedGif() || feedItem.article.mVideo.isLive() || feedItem.article.mVideo.isGif()
                || feedItem.article.mVideo.isVertical() || feedItem.article.mVideo.isImmersive() || feedItem.article.mVideo.isShortVideo()) && playbackController.getPlayingArticle() != feedItem.article) {
            View root = recyclerView.getChildAt(visibleIndex);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position + adapter2.getHeaderCount());
            if (root != null && holder instanceof BaseFeedHolder.FeedViewHolder) {
                if (ListViewSlideTracker.isFullyVisible(root)) {
                    BaseFeedHolder owner = ((BaseFeedHolder.FeedViewHolder) holder).getOwner();
                    if ((owner.videoCoverViews.videoLayout == null)) {
                        return false;
                    }
                    playbackController.stop(false);
                    // feedItem may be reassigned for reposts above, so the anonymous Callable
                    // needs this effectively final copy.
                    FeedItem target = feedItem;
                    subscription = rx.c_2.a(new Callable<Object>() {

                        @Override
                        public Object call() {
                            // Starts muted unless videoSoundEnable is on.
                            startVideoInHolder(owner, target, owner.videoCoverViews.videoLayout, owner.videoCoverViews.coverImage, true, !DisplaySettings.getInstance().videoSoundEnable.getValue());
                            return null;
                        }
                    });
                    autoPlayPending = false;
                    autoPlayEnabled = false;
                    cancelPendingPlay();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decides whether the scheduled start in subscription is dropped, based on mCancelPolicy. When
     * an ad start is pending and the getSslVerify setting is on, policy 0 or 1 drops it and any
     * other value keeps it, with no category check. Otherwise policy 0 always drops it, policy 1
     * drops it except in category "0", and other values keep it. Example: policy 1, category "0",
     * nothing pending means the start is kept.
     */
    private void cancelPendingPlay() {
        rx.c_2 observable = subscription;
        if (observable == null) {
            return;
        }
        if (autoPlayPending && ServiceManager.getServiceOrNull(AdSettings2.class).getSslVerify().getValue()) {
            int i = mCancelPolicy;
            if ((i == 0 || i == 1)) {
                observable.c();
                subscription = null;
                autoPlayPending = false;
            }
            return;
        }
        boolean isForYou = TextUtils.equals(getCategoryItem().category, "0");
        int i2 = mCancelPolicy;
        // Dropping calls c() on the held object and clears both subscription and autoPlayPending,
        // so a later call finds nothing and returns early.
        if (i2 == 0 || (!isForYou && i2 == 1)) {
            observable.c();
            subscription = null;
            autoPlayPending = false;
        }
    }

    /**
     * Holds the last refresh type passed to applyRefreshType.
     */
    private int initialPosition;

    protected int getRefreshType() {
        return initialPosition;
    }

    protected void refreshWithType(int type) {
        applyRefreshType(type, false);
    }

    /**
     * The type is stored even when paramHelper is null, so getRefreshType still reports it. Types
     * 1 and 4 both map to last_read, type 8 depends on fromSlide, and unknown types write no
     * refresh_type.
     */
    protected void applyRefreshType(int type, boolean fromSlide) {
        this.initialPosition = type;
        if (paramHelper == null) return;
        switch (initialPosition) {
            case 2:
                paramHelper.put("refresh_type", "auto");
                break;
            case 7:
                paramHelper.put("refresh_type", "click");
                break;
            case 5:
                paramHelper.put("refresh_type", "pull");
                break;
            case 6:
                paramHelper.put("refresh_type", "loadmore");
                break;
            case 1:
            case 4:
                paramHelper.put("refresh_type", "last_read");
                break;
            case 10:
                paramHelper.put("refresh_type", "back_key_pressed");
                break;
            case 11:
                paramHelper.put("refresh_type", "blank_page_guide");
                break;
            case 3:
                paramHelper.put("refresh_type", "floating_tip");
                break;
            case 8:
                paramHelper.put("refresh_type",
                        fromSlide ? "tab_tip" : "tab");
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(TimeRange actionEvent) {
        if (actionEvent == null) return;
        // With lightActionRefresh off, counts are copied into the article and saved; with it on,
        // the row is only re-notified.
        if (AppConstants.lightActionRefresh == false) {
            updateArticleCounts(actionEvent);
            return;
        }
        Logger.i("ArticleListFragment", "onActionEvent event");
        FeedItem data = null;
        int pos = -1;
        // The loop does not stop at a match, so the last item with this mItemId wins.
        for (FeedItem item : articleList) {
            if (item != null && item.article != null && item.article.mItemId == actionEvent.getEndTime()) {
                data = item;
                pos = adapter2.getItemIndex(data);
            }
        }
        // The row is re-notified only for live events.
        if (data != null && pos >= 0 && actionEvent.isLive()) {
            adapter2.notifyItemChanged(pos);
        }
    }

    private void updateArticleCounts(TimeRange actionEvent) {
        if (!isAdded()) return;
        if (actionEvent == null) return;
        FeedItem data = null;
        int pos = -1;
        for (FeedItem item : articleList) {
            if (item != null && item.article != null && item.article.mItemId == actionEvent.getEndTime()) {
                data = item;
                pos = adapter2.getAdapterPosition(data);
            }
        }
        if (data == null || pos < 0) {
            return;
        }
        Article a = data.article;
        if (a == null) {
            return;
        }
        if (actionEvent instanceof TimeRange.DetailedRange) {
            TimeRange.DetailedRange e = (TimeRange.DetailedRange) actionEvent;
            a.mUserDigg = e.getAutoPlay();
            a.mDiggCount = e.getRepeatCount();
            a.mBuryCount = e.getBufferSize();
            a.mUserBury = e.getLooping();
            if (videoPlayer != null) {
                videoPlayer.refreshState();
            }
        }

        // The article is saved for every matched event, before the live check that gates rebinding
        // the view.
        AppContextHolder.getInstance(context).saveArticle(a);
        if (recyclerView == null || !actionEvent.isLive()) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
        if (holder instanceof BaseFeedHolder.FeedViewHolder) {
            BaseFeedHolder itemHolder = ((BaseFeedHolder.FeedViewHolder) holder).getOwner();
            // Only large-image holders are rebound in place; other rows keep their view until they
            // are next bound.
            if (itemHolder instanceof LargeImageFeedHolder) {
                ((LargeImageFeedHolder) itemHolder).onArticleBound(data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(Event actionEvent) {
        if (actionEvent == null) return;
        // Events whose payload is this fragment are skipped so its own change is not applied
        // twice.
        if (this == actionEvent.getPayload()) return;
        if (BottomTabRouter.INSTANCE.getTabClass() != null && BottomTabRouter.INSTANCE.getTabClass().equals(appCore.getCurrentTab()))
            return;
        FeedItem data = null;
        int pos = -1;
        for (FeedItem item : articleList) {
            if (item != null && item.article != null && item.article.mItemId == actionEvent.getEndTime()) {
                data = item;
                pos = adapter2.getAdapterPosition(data);
            }
        }
        if (data == null || pos < 0) {
            return;
        }

        Article a = data.article;
        // FlaggedEvent updates digg and bury fields, SimpleEvent updates repin; other event types
        // are saved and refreshed unchanged.
        if (actionEvent instanceof Event.FlaggedEvent) {
            Event.FlaggedEvent e = (Event.FlaggedEvent) actionEvent;
            a.mUserDigg = e.isEnabled();
            a.mDiggCount = e.getCount();
            a.mBuryCount = e.getLevel();
            a.mUserBury = e.isCancelled();
        } else if (actionEvent instanceof Event.SimpleEvent) {
            Event.SimpleEvent e = (Event.SimpleEvent) actionEvent;
            a.mUserRepin = e.isActive();
        }

        AppContextHolder.getInstance(context).saveArticle(a);
        adapter2.notifyItemChanged(pos);
    }

    /**
     * Page parameters come from the host activity; any other host yields an empty LogPbEvent.
     */
    public StatisticParams createPageStatEvent() {
        AppEvents.LogPbEvent logPbEvent = new AppEvents.LogPbEvent();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainPageCallbacks) {
            logPbEvent.combineEvent(((MainPageCallbacks) activity).getPageEvent(false));
        } else if (activity instanceof CategoryActivity) {
            logPbEvent.combineEvent(((CategoryActivity) activity).getPageEvent(false));
        }

        return logPbEvent;
    }

    public void updateArticle(long itemID, Article article) {
        onVideoCommentCloseEvent(new TimedArticle(itemID, article));
    }

    public void onVideoCommentCloseEvent(TimedArticle article) {
        ServiceManager.getServiceOrNull(VideoCommonService.class).showVideoView(getActivity(), videoPlayer, article, articleList, getFragmentManager(), recyclerView, commentDialog, adapter2.getHeaderCount());
    }

    public void onArticleCommentClick(Article a, EventParamHelper paramHelper, String fromType) {
        onCommentClickEvent(new ArticleEvent(a, paramHelper, fromType));
    }

}
