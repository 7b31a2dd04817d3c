package com.ss.android.application.article.feed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.init.service.InitServiceConfig;
import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapGuide;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.ad.view.compound.presenter.AdHost;
import com.ss.android.application.article.ad.view.compound.presenter.AdPresenter;
import com.ss.android.application.article.ad.view.compound.presenter.AdPresenterImpl;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.card.CardCallback;
import com.ss.android.application.article.feed.helper.FeedImpressionReporter;
import com.ss.android.application.article.feed.helper.ScreenSizeTracker;
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver;
import com.ss.android.application.article.feed.immersive.ImmersiveVideoTracker;
import com.ss.android.application.article.feed.list.presenter.FeedListPresenter;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.ItemSlideTracker;
import com.ss.android.application.article.video.PlaybackCallback;
import com.ss.android.application.article.video.PlaybackControl;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.player.LiveVideoController;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.dialog.ActionSheet;
import com.ss.android.application.dialog.DialogHelper;
import com.ss.android.application.dialog.PopupHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.ShareInfo;
import com.ss.android.framework.fragment.callback.FragmentCallback;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.model.DoubleClickEvent;
import com.ss.android.framework.statistic.model.ShareButtonIds;
import com.ss.android.framework.statistic.model.VideoMuteClickEvent;
import com.ss.android.topbuzz.feature.contract.ArticleProvider;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.footer.FooterHolder;
import com.ss.android.uilib.feed.notifyview.NotifyView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Feed fragment: binds and starts a feed item's video, with the full-screen and ad handling
// around it and the reporting that goes with it.
public abstract class ArticleFeedFragment extends BaseFragment
    implements AppData.SettingsListener, AppData.ConfigListener, ArticleEventListener, ArticleActionCallback, CardCallback,
        ItemSlideTracker.ItemSlideListener, ControllerProvider, CommentBusinessModel.CommentBusinessListener,
        FragmentCallback, CardActionHandler {
    protected FeedListPresenter listPresenter;
    protected Context context;
    protected WindowManager windowManager;
    protected ArticleShareHelper2 shareHelper;
    protected PopupHelper popupHelper;
    protected NotifyView notifyView;
    protected DialogHelper dialogHelper2;
    protected ActionSheet actionSheet;
    protected List<FeedItem> articleItems;
    protected View contentView;
    protected AdPresenter adCompoundHelper;
    InitSettings initService;
    protected ArticleListAdapter adapter2;
    protected ArticleRecycleView recyclerView;
    public FeedItem currentArticle = null;
    protected final List<FeedItem> articleList = new ArrayList<>();
    protected final FeedLoadState loadState = new FeedLoadState();
    protected boolean dataLoaded = false;
    protected ImmersiveVideoTracker immersiveHelper = new ImmersiveVideoTracker();
    protected boolean pendingRefresh = false;
    protected boolean autoPlayDisabled = false;
    ScreenSizeTracker feedHelper2 = new ScreenSizeTracker();
    /**
     * A data index without header offset, -1 until bindVideo sets it.
     */
    protected int adPosition = -1;
    protected boolean autoPlayEnabled = true;
    /**
     * shouldHideTabs() runs during construction, before subclass fields are set, so an override
     * must not rely on them.
     */
    protected boolean hideTabs = shouldHideTabs();
    public VideoFullscreenController videoPlayer = null;

    /**
     * Retry reloads the feed; clicks on the empty state do nothing.
     */
    public class ArticleFeedHolder extends FooterHolder {
        public ArticleFeedHolder(View view) {
            super(view);
        }

        @Override
        protected void onRetryClicked() {
            ArticleFeedFragment.this.retryLoad();
        }

        @Override
        protected void onEmptyClicked() {
        }
    }

    /**
     * Binds and starts a feed item's video. It picks a controller from the video's kind, replaces
     * any non-persistent previous controller, plays, and then reports the content-enter event.
     */
    private void bindVideo(final ArticleProvider articleProvider, final FeedItem feedItem, final View parent, View videoContainer, boolean shouldPlay, boolean isMuted) {
        final Article feedArticle = feedItem.article;
        final AdHost adHost = new AdHost() {
            @Override
            public PlaybackControl getVideoPlayer() {
                return feedArticle.mVideo != null ? feedArticle.mVideo.playbackControl : null;
            }

            @Override
            public void setVideoPlayer(PlaybackControl videoPlayer) {
                // When there is no video the call is ignored; otherwise the handed-over controller
                // is paused before it is stored.
                if (feedArticle.mVideo != null) {
                    videoPlayer.pause();
                    feedArticle.mVideo.playbackControl = videoPlayer;
                }
            }

            @Override
            public boolean isValid() {
                // With no video this reports true; otherwise it mirrors adConsumed, which
                // release() sets.
                return feedArticle.mVideo != null ? feedArticle.mVideo.adConsumed : true;
            }

            @Override
            public void release() {
                if (feedArticle.mVideo != null) {
                    // Only the flag changes; the controller is untouched and nothing here resets
                    // it.
                    feedArticle.mVideo.adConsumed = true;
                }
            }

            @Override
            public boolean isAvailable() {
                return feedArticle != null ? feedArticle.mEnablePostPathAd : false;
            }

            @Override
            public String getAdFrom() {
                return "feed";
            }
        };
        // The presenter's own callback reacts only to status 1; its other methods do nothing.
        final AdPresenter adPresenter = new AdPresenterImpl(getContext(), new PlaybackCallback() {
            @Override
            public void onUrlPrepared(String track, long size, long position, long duration) {
            }

            @Override
            public void onStatus(int status) {
                if (status == 1) {
                    ArticleFeedFragment.this.showOrDeferArticle(articleProvider, feedItem);
                }
            }

            @Override
            public void onProgress(long size, long position) {
            }

            @Override
            public void onPlayingChanged(boolean isStart) {
            }

            @Override
            public void onMuteChanged(boolean isMute) {
            }
        });
        // Callback for the main player. Status 1 tries an ad first, status 2 dismisses the ad,
        // status 3 refreshes the feed, and other values are ignored.
        final PlaybackCallback playbackCallback = new PlaybackCallback() {
            @Override
            public void onUrlPrepared(String track, long size, long position, long duration) {
            }

            @Override
            public void onStatus(int status) {
                switch (status) {
                    case 1:
                        // The instanceof check guards the cast. When there is no ViewGroup or no
                        // ad is shown, the article is shown or deferred instead.
                        if (!(parent instanceof ViewGroup) || !adPresenter.tryShowAd((ViewGroup) parent, adHost, ArticleFeedFragment.this.paramHelper)) {
                            ArticleFeedFragment.this.showOrDeferArticle(articleProvider, feedItem);
                        }
                        break;
                    case 2:
                        adPresenter.dismiss();
                        break;
                    case 3:
                        ArticleFeedFragment.this.refresh();
                        break;
                }
            }

            @Override
            public void onPlayingChanged(boolean isStart) {
                FragmentActivity activity = ArticleFeedFragment.this.getActivity();
                // The slide-back gesture is off while playback runs and back on when it stops.
                if (activity instanceof AbsSlideBackActivity) {
                    ((AbsSlideBackActivity) activity).setSlideable(!isStart);
                }
            }

            @Override
            public void onProgress(long size, long position) {
                adPresenter.onAdProgress((ViewGroup) parent, adHost, size, position, feedArticle);
            }

            @Override
            public void onMuteChanged(boolean isMute) {
                // Mute is stored apart for video items and other feed items, matching the split
                // read below.
                if (ArticleFeedFragment.this.initService != null) {
                    if (ArticleListUtils.isVideoItem(feedItem)) {
                        ArticleFeedFragment.this.initService.setVideoMuted(isMute);
                    } else {
                        ArticleFeedFragment.this.initService.setFeedMuted(isMute);
                    }
                }
            }
        };
        // This is stored before the position check, so the field points at the new presenter even
        // when the method returns early below with nothing bound.
        this.adCompoundHelper = adPresenter;
        int feedCallback = setFeedCallback(articleProvider);
        final int viewType = getItemViewType(feedItem);
        // Falls back to the provider's article when the item itself is not in the adapter. It
        // returns only when the provider or its article is null; if that lookup also fails,
        // adPosition stays negative and binding goes on.
        this.adPosition = this.adapter2.getItemPosition(feedItem);
        if (this.adPosition < 0) {
            if (articleProvider == null || articleProvider.getArticle() == null) {
                return;
            }
            this.adPosition = this.adapter2.getItemPosition(articleProvider.getArticle());
        }
        // The service is fetched lazily and may stay null, in which case the caller's isMuted is
        // used unchanged.
        if (this.initService == null) {
            this.initService = ServiceManager.getServiceOrNull(InitSettings.class);
        }
        if (this.initService != null) {
            if (ArticleListUtils.isVideoItem(feedItem)) {
                // The stored setting replaces the caller's flag; the caller's value is passed in
                // as the argument.
                isMuted = this.initService.isVideoMuted(isMuted);
            } else {
                isMuted = this.initService.isFeedMuted(isMuted);
            }
        }
        // One builder serves every branch. The GIF and default branches add their click listener
        // before build(), so it has to stay ahead of init.
        VideoConfig.Builder builder = new VideoConfig.Builder();
        // parent is cast to ViewGroup here without a check, so callers must pass one.
        // feedArticle.mVideo is also dereferenced, so it must be non-null.
        builder.setParent((ViewGroup) parent).setAnchorView(videoContainer).setContainer(getVideoContainer()).setMuted(isMuted).setCanPlay(canPlayVideo(feedItem)).setViewType(viewType).setItemIndex(feedCallback).setVideoInfo(feedArticle.mVideo.type, feedArticle.mVideo.site, "video").setEventListener(this).setShowSoundIcon(Boolean.valueOf(DisplaySettings.getInstance().isVideoSoundIconShown())).setInitConfig(InitServiceConfig.videoSetting).setPlaybackCallback(playbackCallback).setFullscreenChangeListener(new VideoFullscreenController.FullscreenChangeListener() {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                // is_fullscreen is written as 1 or 0 so later events from this controller carry
                // it.
                if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getEventParamHelper() != null) {
                    ArticleFeedFragment.this.videoPlayer.getEventParamHelper().put("is_fullscreen", isFullscreen ? 1 : 0);
                }
                // Autoplay stays disabled for as long as the video is full screen.
                ArticleFeedFragment.this.autoPlayDisabled = isFullscreen;
                if (ArticleFeedFragment.this.shareHelper != null) {
                    ArticleFeedFragment.this.shareHelper.dismissDialog();
                }
                if (ArticleFeedFragment.this.dialogHelper2 != null) {
                    Dialog dialog = ArticleFeedFragment.this.dialogHelper2.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                if (ArticleFeedFragment.this.actionSheet != null) {
                    Dialog dialog2 = ArticleFeedFragment.this.actionSheet.createDialog();
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                }
                // The dialogs above are dismissed on every switch; everything after this needs a
                // controller.
                if (ArticleFeedFragment.this.videoPlayer == null) {
                    return;
                }
                // Size-tracking failures are reported and swallowed so the rebinding below still
                // runs.
                try {
                    if (isFullscreen) {
                        if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getFullscreenHolder() != null && ArticleFeedFragment.this.videoPlayer.getFullscreenHolder().getView() != null) {
                            View view = ArticleFeedFragment.this.videoPlayer.getFullscreenHolder().getView();
                            ArticleFeedFragment.this.feedHelper2.track(view);
                        }
                    } else if (ArticleFeedFragment.this.isAdded()) {
                        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Height is passed
                        // in landscape and width otherwise, so if ViewUtils reports
                        // current-orientation sizes the shorter side is used, e.g. 1080 for a
                        // 1080x2340 screen either way.
                        if (ArticleFeedFragment.this.getResources().getConfiguration().orientation == 2) {
                            ArticleFeedFragment.this.feedHelper2.update(ViewUtils.getScreenHeight(ArticleFeedFragment.this.context), ArticleFeedFragment.this.videoPlayer, null, null);
                        } else {
                            ArticleFeedFragment.this.feedHelper2.update(ViewUtils.getScreenWidth(ArticleFeedFragment.this.context), ArticleFeedFragment.this.videoPlayer, null, null);
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
                // The article comes from the controller, not from feedArticle, so whatever the
                // player holds now is rebound.
                Article article = ArticleFeedFragment.this.videoPlayer.getArticle();
                if (isFullscreen && ArticleFeedFragment.this.videoPlayer.getFullscreenHolder() != null) {
                    ArticleFeedFragment.this.videoPlayer.getFullscreenHolder().bindArticle(article);
                } else if (!isFullscreen && ArticleFeedFragment.this.recyclerView != null && ArticleFeedFragment.this.adapter2 != null) {
                    // adPosition is a data index without headers, so the header count is added to
                    // get the layout position: adPosition 3 with one header looks up position 4.
                    RecyclerView.ViewHolder yourViewHolder = ArticleFeedFragment.this.recyclerView.findViewHolderForLayoutPosition(ArticleFeedFragment.this.adPosition + ArticleFeedFragment.this.adapter2.getHeaderCount());
                    if (yourViewHolder instanceof FeedHolders.FeedViewHolder) {
                        ((LargeImageFeedHolder) ((FeedHolders.FeedViewHolder) yourViewHolder).getOwner()).onExitFullscreen();
                    }
                    // Leaving full screen releases the controller and clears currentArticle only
                    // when articleItems has entries; otherwise the controller is kept.
                    if (ArticleFeedFragment.this.articleItems != null && !ArticleFeedFragment.this.articleItems.isEmpty()) {
                        ArticleFeedFragment.this.videoPlayer.release(true);
                        ArticleFeedFragment.this.updateImmersiveState(null, false);
                        ArticleFeedFragment.this.currentArticle = null;
                    }
                }
            }
        }).setAdHost(adHost).setPreloadCallback(new VideoFullscreenController.VoidCallback() {
            @Override
            public void onPlayVideos() {
                // Preloads for every attached child of the list.
                if (ArticleFeedFragment.this.recyclerView != null && ArticleFeedFragment.this.adapter2 != null) {
                    for (int i = 0; i < ArticleFeedFragment.this.recyclerView.getChildCount(); i++) {
                        View child = ArticleFeedFragment.this.recyclerView.getChildAt(i);
                        int position = ArticleFeedFragment.this.recyclerView.getChildAdapterPosition(child);
                        if (position >= ArticleFeedFragment.this.adapter2.getHeaderCount()) {
                            // A child with no adapter position (-1) is skipped by the header check
                            // above; otherwise the data index is the adapter position minus the
                            // headers.
                            FeedItem item = ArticleFeedFragment.this.articleList.get(position - ArticleFeedFragment.this.adapter2.getHeaderCount());
                            // Video items that are neither local nor YouTube are preloaded here. A
                            // type-0 item with a video is still preloaded by the next rule, and
                            // type 11 preloads each sub-item that has a video.
                            if (!(item != null && item.article != null && item.article.mVideo != null && (item.article.mVideo.isLocalVideo() || ArticleExtensionsKt.isYouTubeVideo(item.article.mVideo))) && ArticleListUtils.isVideoItem(item)) {
                                ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager().preload(ArticleFeedFragment.this.context, item.article, null);
                            } else if (item != null && item.type == 0 && item.article != null && item.article.mVideo != null) {
                                ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager().preload(ArticleFeedFragment.this.context, item.article, null);
                            } else if (item != null && item.type == 11 && item.subItems != null && !item.subItems.isEmpty()) {
                                for (FeedItem subItem : item.subItems) {
                                    if (subItem != null && subItem.article != null && subItem.article.mVideo != null) {
                                        ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager().preload(ArticleFeedFragment.this.context, subItem.article, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }).setItemStyle(FeedItemTypeResolver.resolve(getPageType(), feedItem, this.adapter2.imageStyle, this.adapter2.videoStyle)).setLandscapeEnable(feedArticle.mVideo.landscapeEnable);
        // A non-persistent controller is released and cleared before a new one is made. A
        // persistent one stays in the field until a branch below overwrites it; the non-GIF
        // fallback branch assigns none, so it keeps whatever survived here.
        VideoFullscreenController videoFullscreenController = this.videoPlayer;
        if (videoFullscreenController != null && !videoFullscreenController.isPersistent()) {
            this.videoPlayer.release(true);
            this.videoPlayer = null;
        }
        Map<String, Object> infoExtra = new HashMap<>();
        // The player type is chosen from the video's source.
        if (ArticleExtensionsKt.isYouTubeVideo(feedArticle.mVideo)) {
            // Page type 20, or a player that cannot play, takes the fallback controller.
            // createPlayer() is called again for the controller.
            if (getPageType() != 20 && ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().canPlay(this.context)) {
                this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().newController(0);
            } else {
                // The fallback rewrites type and sourceType on the article itself, so later binds
                // of the same article see the changed values.
                feedArticle.mVideo.type = "youtube_ps";
                feedArticle.mVideo.sourceType = 6;
                this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().newController(4);
            }
            // Each branch runs the same order: init with the built config, bind the listener, set
            // currentArticle, then play at the parent's current size.
            this.videoPlayer.init(getActivity(), builder.build());
            this.videoPlayer.bindEventListener(this, feedArticle);
            this.currentArticle = feedItem;
            this.videoPlayer.play(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
        } else if (feedArticle.isH5VideoSource()) {
            this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().newController(4);
            this.videoPlayer.init(getActivity(), builder.build());
            this.videoPlayer.bindEventListener(this, feedArticle);
            this.currentArticle = feedItem;
            this.videoPlayer.play(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
        } else if (feedArticle.mVideo.isLiveVideo()) {
            this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().newController(7);
            this.videoPlayer.init(getActivity(), builder.build());
            this.videoPlayer.bindEventListener(this, feedArticle);
            this.currentArticle = feedItem;
            this.videoPlayer.play(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
            // Muting is applied after play(). The cast holds only if newController(7) returns a
            // LiveVideoController.
            if (isMuted) {
                ((LiveVideoController) this.videoPlayer).setMuted(true);
            }
        } else if (!feedArticle.mVideo.isNativeVideo() && !feedArticle.mVideo.isVerticalVideo() && !feedArticle.mVideo.isShortVideo() && !feedArticle.mVideo.isLongVideo() && !feedArticle.mVideo.isUgcVideo()) {
            if (!feedArticle.mVideo.isGif() && !feedArticle.mVideo.isGifVideo()) {
                this.currentArticle = feedItem;
            } else {
                this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().newController(3);
                builder.setClickListener(new VideoFullscreenController.EmptySeekBarListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail only when GIF detail is enabled, and never for the
                        // retry view.
                        if (!AppData.getInstance().isGifDetailEnabled()) {
                            return;
                        }
                        if (view.getId() != R.id.error_retry) {
                            ArticleFeedFragment.this.paramHelper.put("detail_content_enter_position", "content");
                            ArticleFeedFragment.this.openDetail(feedItem, parent, null);
                        }
                    }

                    @Override
                    public boolean onLongClick(View view) {
                        LargeImageFeedHolder holder;
                        boolean isLike;
                        // A long press counts as a like only on a style-6 holder that contains
                        // this item. The double-click event is sent either way, with "like" or
                        // "others".
                        if (ArticleFeedFragment.this.getCategoryItem().isDoubleTapLikeEnabled(DoubleTapGuide.getInstance().isForced()) && articleProvider instanceof LargeImageFeedHolder
                                && (holder = (LargeImageFeedHolder) articleProvider).getCardStyle() == 6 && holder.containsItem(feedItem)) {
                            DoubleTapGuide.getInstance().markTriggered();
                            isLike = true;
                        } else {
                            isLike = false;
                        }
                        EventParamHelper helper = new EventParamHelper(ArticleFeedFragment.this.paramHelper, FeedItem.class.getName());
                        helper.put("double_click_result", isLike ? "like" : "others");
                        StatisticHelper.putItemIdInfo(helper, (ItemIdInfo) feedItem.article);
                        DoubleClickEvent event = new DoubleClickEvent();
                        event.combineMapV3(StatisticHelper.getParamsMap(helper, null));
                        StatisticSender.send(ArticleFeedFragment.this.getContext(), event);
                        return isLike;
                    }
                });
                this.videoPlayer.init(getActivity(), builder.build());
                this.videoPlayer.bindEventListener(this, feedArticle);
                this.currentArticle = feedItem;
                this.videoPlayer.play(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
                // GIF Cell Ratio is the GIF's height at full screen width over the screen height.
                // For a 1080x2340 screen and a 480x270 GIF: 1080*270/480 = 607.5, /2340 ≈ 0.26.
                // Both guards stop a division by zero.
                infoExtra.put("GIF ID", feedArticle.mVideo.id);
                int screenHeight = ViewUtils.getScreenHeight(this.context);
                int screenWidth = ViewUtils.getScreenWidth(this.context);
                if (feedArticle.mVideo.width > 0 && screenHeight > 0) {
                    infoExtra.put("GIF Cell Ratio", (double) screenWidth * (double) feedArticle.mVideo.height / (double) feedItem.article.mVideo.width / (double) screenHeight);
                }
            }
        } else {
            // The controller stays local until play() has run and only then goes into the field,
            // so click handlers that read videoPlayer see the earlier controller, or null, until
            // then. The playback callback is set again after init even though the builder already
            // carries it.
            VideoFullscreenController videoFullscreenController2 = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().newController(2);
            builder.setClickListener(new VideoFullscreenController.EmptySeekBarListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.share_btn) {
                        ArticleFeedFragment.this.onLabelClick(feedItem, parent, ShareButtonIds.videoEndedView);
                    } else if (view.getId() == R.id.fullscreen_video_setting) {
                        ArticleFeedFragment.this.onLabelClick(feedItem, parent, ShareButtonIds.fullScreen);
                    } else if (view.getId() == R.id.replay_btn || view.getId() == R.id.share_layout_replay) {
                        AppEvents.VideoReplayEvent replayEvent = new AppEvents.VideoReplayEvent();
                        EventParamHelper replayParam = ArticleFeedFragment.this.paramHelper;
                        if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getEventParamHelper() != null) {
                            replayParam = ArticleFeedFragment.this.videoPlayer.getEventParamHelper();
                        }
                        StatisticSender.send(ArticleFeedFragment.this.context, replayEvent.toV3(replayParam));
                    } else if (!(view.getId() == R.id.root_view || view.getId() == R.id.error_retry) || ArticleFeedFragment.this.videoPlayer == null || ArticleFeedFragment.this.videoPlayer.isFullscreen()) {
                        if (view.getId() == R.id.feed_video_info_more) {
                            if (articleProvider instanceof LargeImageFeedHolder) {
                                if (((LargeImageFeedHolder) articleProvider).styleType != 6) {
                                    ArticleFeedFragment.this.onLabelClick(feedItem, view, ShareButtonIds.videoList);
                                } else {
                                    ArticleFeedFragment.this.onLabelClick(feedItem, view, ShareButtonIds.gifList);
                                }
                            }
                        } else if (view.getId() == R.id.ic_mute) {
                            EventParamHelper muteParam = ArticleFeedFragment.this.paramHelper;
                            if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getEventParamHelper() != null) {
                                muteParam = ArticleFeedFragment.this.videoPlayer.getEventParamHelper();
                            }
                            StatisticSender.send(new VideoMuteClickEvent(muteParam));
                        }
                    } else if (!ArticleExtensionsKt.isKOL(feedArticle) && (ArticleFeedFragment.this.isVideoClickToDetail() || ArticleListUtils.isImmersiveVideo(feedItem))) {
                        ArticleFeedFragment.this.paramHelper.put("detail_content_enter_position", "video_player");
                        ArticleFeedFragment.this.openArticleAt(feedItem, parent, false, null);
                    }
                    // Runs after any branch above, for any view tagged with a ShareInfo, whatever
                    // its id.
                    if (view.getTag() instanceof ShareInfo) {
                        EventParamHelper shareParam = ArticleFeedFragment.this.paramHelper;
                        if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getEventParamHelper() != null) {
                            shareParam = ArticleFeedFragment.this.videoPlayer.getEventParamHelper();
                        }
                        StatisticHelper.putItemIdInfo(shareParam, (ItemIdInfo) feedArticle);
                        // The context is cast to AbsActivity, so the fragment must be hosted by
                        // one.
                        ArticleShareHelper2 helper = new ArticleShareHelper2((AbsActivity) ArticleFeedFragment.this.context, shareParam, 201);
                        helper.setArticle(feedArticle);
                        helper.setSource(feedItem.url);
                        helper.setEventHost(ArticleFeedFragment.this);
                        ShareInfo shareInfo = (ShareInfo) view.getTag();
                        if (shareInfo != null) {
                            // A missing button id falls back to videoEndedButtonView.
                            helper.share(feedArticle, shareInfo.getChannel(), shareInfo.getButtonId() == null ? ShareButtonIds.videoEndedButtonView : shareInfo.getButtonId());
                        }
                    }
                }

                @Override
                public boolean onLongClick(View view) {
                    boolean isLike = false;
                    // Same rule as the GIF handler, but for card style 5.
                    if (ArticleFeedFragment.this.getCategoryItem().isDoubleTapLikeEnabled(DoubleTapGuide.getInstance().isForced())) {
                        if (articleProvider instanceof LargeImageFeedHolder) {
                            LargeImageFeedHolder holder = (LargeImageFeedHolder) articleProvider;
                            if (5 == holder.getCardStyle() && holder.containsItem(feedItem)) {
                                DoubleTapGuide.getInstance().markTriggered();
                                isLike = true;
                            }
                        }
                    }
                    EventParamHelper helper = new EventParamHelper(ArticleFeedFragment.this.paramHelper, FeedItem.class.getName());
                    helper.put("double_click_result", isLike ? "like" : "others");
                    StatisticHelper.putItemIdInfo(helper, (ItemIdInfo) feedItem.article);
                    DoubleClickEvent event = new DoubleClickEvent();
                    event.combineMapV3(StatisticHelper.getParamsMap(helper, null));
                    StatisticSender.send(ArticleFeedFragment.this.getContext(), event);
                    return isLike;
                }
            });
            videoFullscreenController2.init(getActivity(), builder.build());
            videoFullscreenController2.bindEventListener(this, feedArticle);
            videoFullscreenController2.setPlaybackCallback(playbackCallback);
            this.currentArticle = feedItem;
            videoFullscreenController2.play(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
            this.videoPlayer = videoFullscreenController2;
        }
        // shouldPlay goes in as the third argument, so the click event is sent only when playback
        // was not requested. This also runs for the branch that creates no controller.
        reportContentEnter(feedItem, infoExtra, shouldPlay);
    }

    private boolean isToggled() {
        return AppData.getInstance().toggled;
    }

    /**
     * Sends the click event only when the flag is false. It overwrites
     * "detail_content_enter_position" on the shared paramHelper, and later events built from it
     * carry that value.
     */
    protected void reportContentEnter(FeedItem feedItem, Map<String, Object> infoExtra, boolean isInMultiInfoCard) {
        if (!isInMultiInfoCard) {
            AppEvents.ArticleClickEvent event = new AppEvents.ArticleClickEvent();
            fillEventParams(event, null, infoExtra);
            this.paramHelper.put("detail_content_enter_position", "content");
            // The copy is made after the put above, so it carries "content".
            EventParamHelper eventParamHelper = new EventParamHelper(this.paramHelper, getClass().getName());
            StatisticHelper.putItemIdInfo(eventParamHelper, (ItemIdInfo) feedItem.article);
            StatisticEvent2 jsonEvent = event.toV3(eventParamHelper);
            jsonEvent.combineJsonObjectV3(FeedImpressionReporter.INSTANCE.getHotNewsExtra(feedItem.article));
            StatisticSender.send(BaseApplication.getInstance(), jsonEvent);
        }
    }

    /**
     * Returns the position inside the card for a LargeImageFeedHolder, and 0 for anything else.
     */
    private int setFeedCallback(ArticleProvider articleProvider) {
        if (articleProvider instanceof LargeImageFeedHolder) {
            return ((LargeImageFeedHolder) articleProvider).getPositionInCard();
        }
        return 0;
    }
}
