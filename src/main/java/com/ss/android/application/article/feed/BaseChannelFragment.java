package com.ss.android.application.article.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.init.service.InitTimes;
import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapGuide;
import com.ss.android.application.app.guide.GuideOptions;
import com.ss.android.application.app.mainpage.FeedCategoryCallback;
import com.ss.android.application.app.mainpage.ViewGroupProvider;
import com.ss.android.application.app.mainpage.controller.MainPageUtils;
import com.ss.android.application.app.opinions.list.OpinionListener;
import com.ss.android.application.app.s.LogPbEvent;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.spipe.LoginGuard;
import com.ss.android.application.app.stats.AppEvents;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.ArticleStatHelper;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.DetailMarker;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper;
import com.ss.android.application.article.feed.card.ArticleCardCallback;
import com.ss.android.application.article.feed.card.CellStateTracker;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.breaking.AdCardHolder;
import com.ss.android.application.article.feed.immersive.ImmersiveVideoTracker;
import com.ss.android.application.article.feed.snap.FeedSnapHelper;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.ItemSlideTracker;
import com.ss.android.application.article.video.ListViewSlideTracker;
import com.ss.android.application.article.video.PlaybackCallback;
import com.ss.android.application.article.video.RecyclerViewPreloadHelper;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.application.article.video.control.VideoSourceController;
import com.ss.android.application.article.video.view.VideoViewIds;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActionMenu;
import com.ss.android.application.detailcallback.ArticleListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.subscribe.SubscribeCallback;
import com.ss.android.application.ugc.UgcUploadItemsViewModel;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.buzz.event.RtFollowResult;
import com.ss.android.common.util.FakeDataRequester;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionParams;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.statistic.event.StatEvents;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.params.EventParamUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.ArticleProvider;
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.uilib.feed.notifyview.NotifyController;
import com.ss.android.uilib.feed.notifyview.NotifyView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Base for channel feed fragments. It handles share, follow, comment, digg and bury actions on
 * feed items, plays skippable video ads, and moves the list to the next item.
 */
public abstract class BaseChannelFragment extends com.ss.android.framework.page.BaseFragment
        implements AppData.ItemChangeListener, AppData.ArticleChangeListener, ArticleEventListener, ArticleActionCallback, ArticleCardCallback,
        ItemSlideTracker.ItemSlideListener, ControllerProvider, CommentBusinessModel.CommentBusinessListener,
        MessageHandler2.FragmentCallback, com.ss.android.topbuzz.feature.contract.CardActionHandler {
    protected RecyclerView.i layoutManager;
    protected Context context;
    protected ArticleShareHelper2 shareHelper;
    protected ArticleListener dialogHelper;
    protected ActionMenu dialogHelper2;
    protected ReportAction actionSheet;
    protected long commentId;
    private FeedItem mPlayingItem;
    protected View feedView;
    protected ArticleDiggHelper articleHelper;
    protected VideoSourceController videoDownloadHelper;
    InitSettings initService;
    protected ArticleListAdapter adapter2;
    protected boolean hasInitialized;
    protected ArticleRecycleView recyclerView;
    /**
     * Set together with mPlayingItem when showOrDeferArticle cannot act yet.
     */
    private boolean hasPendingArticle = false;
    public FeedItem currentArticle = null;
    public FeedItem mPendingItem = null;
    protected FeedItem clickedItem = null;
    protected final FeedPageState impressionTracker = new FeedPageState();
    protected ImmersiveVideoTracker immersiveHelper = new ImmersiveVideoTracker();
    private boolean hasNotified = false;
    protected boolean hasPendingRefresh = false;
    protected boolean autoPlayDisabled = false;
    protected CellStateTracker cellStateTracker = new CellStateTracker();
    protected OpinionListener dislikeListener = null;
    /**
     * Stays -1 until a skippable ad player is bound.
     */
    protected int adPosition = -1;
    public VideoFullscreenController videoPlayer = null;

    private final Observer<UgcUploadTask> uploadObserver;

    protected ServiceConnection downloadServiceConnection;
    protected FeedSnapHelper feedScroller;
    protected androidx.recyclerview.widget.q mItemOffsetHelper;

    /**
     * Click the share icon of the item to show share dialog
     *
     * @param item to be clicked
     */
    @Override
    public void showActionSheet(FeedItem item, View view,
                                DetailActionParams paraInfo) {
        // An item without an article, or a fragment without an adapter, does nothing.
        if (adapter2 == null || item == null || item.article == null) {
            return;
        }

        // Remembered as the current item. bindActionView clears it when an ad player starts.
        currentArticle = item;
        // Item info goes into this per-call helper rather than into paramHelper.
        EventParamHelper statParams = new EventParamHelper(paramHelper, getClass().getName());
        EventParamUtils.addItemInfo(statParams, (ItemIdInfo) item.article);

        // show share dialog
        ArticleShareHelper2 shareHelper2 = new ArticleShareHelper2((AbsActivity) context, statParams, 201);
        shareHelper2.setArticle(item.article);
        shareHelper2.setSource(item.url);
        shareHelper2.setEventHost(this);

        // The video branch is checked first. A short video that allows downloads therefore gets 8
        // or 7, and only a non-downloadable short video gets 20.
        if (com.bytedance.i18n.business.framework.init.service.InitFlags.videoEnabled && !item.article.isDownloadDisabled()) {

            // This branch runs only when video is enabled, and the service is used without a null
            // check, so it must be registered at that point.
            final VideoCommonService service = ServiceManager.getServiceOrNull(VideoCommonService.class);
            int state = service.getDownloadManager().getDownloadState(item.article.getDownloadKey());
            // Download state 2 selects share type 8, and every other state selects 7.
            boolean isDownloaded = state == 2;
            int shareType = isDownloaded ? 8 : 7;
            shareHelper2.showShareDialog(item.article, paraInfo, shareType);

        } else if (item.article.isShortVideo()) {
            shareHelper2.showShareDialog(item.article, paraInfo, 20);
        } else {
            shareHelper2.showShareDialog(item.article, paraInfo, paraInfo.shareType);
        }

        final AppEvents.ArticleMenuClickEvent articleEvent = new AppEvents.ArticleMenuClickEvent();
        articleEvent.mViewSection = paraInfo.viewSection;
        // The event records paraInfo.shareType, even when the dialog was opened with 7, 8 or 20.
        articleEvent.setShareMenuType(paraInfo.shareType);
        reportEvent(articleEvent, null);

        // Kept so that a fullscreen change on the ad player can dismiss this dialog.
        shareHelper = shareHelper2;

        if (null != item.article) {
            StatEvents.FeedMoreClickEvent.reportMoreClick(this.getClass().getSimpleName(), item.article.mGroupId);
        }
    }

    @Override
    public void onItemLongPressed(FeedItem item, View view,
                                  DetailActionParams paraInfo) {
        if (adapter2 == null || item == null || item.article == null) {
            return;
        }

        currentArticle = item;
        EventParamHelper statParams = new EventParamHelper(paramHelper, getClass().getName());
        statParams.addParam("publish_post_icon_click_event_click_by", "channel_repost");
        statParams.addParam("publish_post_icon_click_event_content_type", "repost");
        EventParamUtils.addItemInfo(statParams, (ItemIdInfo) item.article);

        // show share dialog
        ArticleShareHelper2 shareHelper2 = new ArticleShareHelper2((AbsActivity) context, statParams, 201);
        shareHelper2.setArticle(item.article);
        shareHelper2.setSource(item.url);
        shareHelper2.setEventHost(this);
        // A long press always opens the dialog with type 3 and repost stat params.
        shareHelper2.showShareDialog(item.article, paraInfo, 3);
        shareHelper = shareHelper2;
    }

    /**
     * Click the follow icon of the feed header item
     */
    @Override
    public void bindDetailAction(final Article article, final DetailActionItemView actionView) {
        if (article == null) {
            return;
        }
        // isFollow is read before any toggle, so it describes the action about to happen. The
        // follow or unfollow event is logged before the login check, even if login is then
        // refused.
        final boolean isFollow = article.mUserSubscription == 0;
        logFollowStatistics(isFollow, article);
        boolean isLoggedIn = article.getUserSubscription() == 1;
        final String source = isLoggedIn ? "unfollow" : "follow";
        // The toggle runs only inside the login callback. A false value leaves the subscription
        // and the view untouched.
        ServiceManager.getServiceOrNull(LoginGuard.class).ensureLoggedIn(getContext(),
                source, paramHelper,
                (value) -> {
                    toggleFollow(article, actionView, value);
                });
    }

    private void toggleFollow(final Article article, final DetailActionItemView actionView, boolean value) {
        if (value) {
            // The subscription flips 1 to 0, and any other value to 1. So 0 becomes 1, 1 becomes
            // 0, and an unexpected 2 also becomes 1.
            article.mUserSubscription = (article.getUserSubscription() == 1) ? 0 : 1;
            boolean isFollow = article.mUserSubscription == 1;
            if (actionView != null) {
                actionView.setSelected(isFollow);
                actionView.setText(isFollow ? context.getString(com.ss.android.article.mynews.br.R.string.subscribe_following) :
                        context.getString(com.ss.android.article.mynews.br.R.string.subscribe_follow));
            }
            // The view changes before the request finishes. The callback only reports on success
            // and never changes the view back.
            followAuthor(article, "channel", isFollow);
        }
    }

    protected void followAuthor(final Article article, String source, final boolean follow) {
        // This is written into the shared paramHelper, so it stays for later events.
        // bindDetailAction logs before followAuthor runs, so that log reads whatever follow_source
        // paramHelper already held, or "" if none.
        paramHelper.addParam("follow_source", source);
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager()
                .subscribeArticle(follow, article.mSubscribeItem,
                        new SubscribeCallback() {
                            @Override
                            public void onResult(boolean subscribeSuccess, long mediaId, boolean isSub) {
                                // A failed subscribe is not reported.
                                if (subscribeSuccess) {
                                    reportFollowResult(follow);
                                }
                            }

                            @Override
                            public void onStarted() {
                                ToastUtils.show(com.ss.android.article.mynews.br.R.string.buzz_follow_private_accout_request_toast, 0);
                            }
                        });
    }

    private void reportFollowResult(boolean follow) {
        // login_status is always true here, because this runs only after a successful subscribe.
        paramHelper.addParam("login_status", true);
        paramHelper.addParam("follow_result", follow);
        StatisticSender.send(new RtFollowResult(paramHelper, true));
    }

    private void logFollowStatistics(final boolean isFollow, final Article article) {
        AppEvents.SubscribeBaseEvent subscribeEvent;

        if (isFollow) {
            subscribeEvent =
                    new AppEvents.SubscribeSourceFollowEvent();
        } else {
            subscribeEvent =
                    new AppEvents.SubscribeSourceUnfollowEvent();
        }

        // The source id is left unset when the article has no subscribe item.
        if (article.mSubscribeItem != null) {
            subscribeEvent.mSubscribeSourceId = String.valueOf(article.mSubscribeItem.getId());
        }

        Map<String, Object> extra = new HashMap<>();
        String source = paramHelper.getString("follow_source", "");
        extra.put("Source", source);
        reportArticleEvent(subscribeEvent, article, extra);

        // Item info is added to the shared paramHelper itself, so it stays for later events.
        EventParamUtils.addItemInfo(paramHelper, (ItemIdInfo) article);
        StatisticSender.send(BaseApplication.getInstance(), subscribeEvent.toV3(paramHelper));
    }

    @Override
    public void setItemSelected(FeedItem item, View clickView, boolean forceShowComment) {
        if (adapter2 == null || item == null || item.article == null) {
            return;
        }

        // A tap on the top-comment view is recognised by its view tag.
        final boolean groupTypeComment = (clickView != null && "top_comment".equals(clickView.getTag(com.ss.android.article.mynews.br.R.id.view_top_comment)));
        // The comment sheet opens only for no-comment items that were not tapped through the top
        // comment. Everything else opens the article.
        final boolean showCommentByUserType = !groupTypeComment && ArticleListUtils.isNoCommentItem(item);

        if (showCommentByUserType) {
            this.commentId = item.article.getGroupId();
            CommentBottomBarFragment commentBottomBarFragment = new CommentBottomBarFragment();
            Bundle bundleForComment = CommentRepostHelper.Companion.buildArguments(null, item.article);
            // The key adds the current time, unlike the other handlers, which use only the class
            // name.
            EventParamHelper statParams = new EventParamHelper(paramHelper, getClass().getName() + System.currentTimeMillis());
            EventParamUtils.addItemInfo(statParams, (ItemIdInfo) item.article);
            statParams.addParam("publish_post_icon_click_event_click_by", "channel_comment_repost");
            statParams.addParam("publish_post_icon_click_event_content_type", "comment_repost");
            statParams.addParam("comment_view_position", "channel");
            // The stat params are merged into the bundle before it becomes the sheet's arguments.
            statParams.addBundle(bundleForComment);
            commentBottomBarFragment.setArguments(bundleForComment);
            commentBottomBarFragment.show(this.getChildFragmentManager(), "");
        } else {
            openArticleAt(item, findTransitionView(item, clickView), true, null);
        }
        // This event is sent on both paths, the sheet and the article.
        AppEvents.ArticleCommentIconClickEvent articleEvent = new AppEvents.ArticleCommentIconClickEvent();
        articleEvent.view_Section = paramHelper.getString("detail_content_enter_position", "");
        StatisticSender.send(context, articleEvent.toV3(paramHelper));
        if (item.getArticle().getCommentCount() >= 0) {
            articleEvent.mArticleCommentCount = item.getArticle().getCommentCount();
        }
        reportArticleEvent(articleEvent, item.getArticle(), null);
    }

    @Override
    public boolean consumeTopBuzzAction(com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider provider, FeedItem data,
                                        View actionHolder,
                                        View diggIcon, boolean isDigg, boolean tapFromSingleOrDouble) {
        if (adapter2 == null || provider == null || data == null
                || data.article == null) {
            return false;
        }
        // The provider must be a LargeImageFeedHolder. Any other provider fails this cast.
        LargeImageFeedHolder responseHolder = (LargeImageFeedHolder) provider;
        final Article article = data.article;

        EventParamHelper statParams = new EventParamHelper(paramHelper, BaseChannelFragment.class.getName());
        paramHelper.addParam("like_by", tapFromSingleOrDouble ? "double_click" : "click_button");
        EventParamUtils.addItemInfo(statParams, (ItemIdInfo) article);

        // Created once and reused. It is re-bound to the current article and views on every call,
        // so earlier bindings do not carry over.
        if (articleHelper == null) {
            articleHelper = new ArticleDiggHelper(getContext());
        }

        articleHelper.setInteractionHelper(getInteractionHelper());
        articleHelper.setArticle(article);
        articleHelper.bindViews(actionHolder, null, diggIcon, null, responseHolder.videoCoverViews.root);
        if (isDigg) {
            // A refused toggle sends no event and returns false.
            if (articleHelper.toggleDigg(true, tapFromSingleOrDouble)) {
                // The tip is shown only after a button tap that leaves the item liked, in a
                // matching category, when the guide allows it and the cover root exists.
                if (article.mUserDigg && !tapFromSingleOrDouble && this.getCategoryItem().matchesCategory
                        (DoubleTapGuide.getInstance().isForced())
                        && DoubleTapGuide.getInstance().checkShouldShowTip(true)
                        && responseHolder.videoCoverViews.root != null) {
                    showDoubleTapTip(responseHolder);
                }

                // mUserDigg is read after the toggle, so it holds the new state.
                if (article.mUserDigg) {
                    AppEvents.ArticleDiggEvent articleEvent = new AppEvents.ArticleDiggEvent();
                    articleEvent.likeBy = paramHelper.getString("like_by");
                    articleEvent.is_fullscreen = paramHelper.getInt("is_fullscreen", 0);
                    reportItemEvent(articleEvent, data);
                    StatisticSender.send(BaseApplication.getInstance(), articleEvent.toV3(statParams));
                } else {
                    AppEvents.ArticleCancelDiggEvent articleEvent = new AppEvents.ArticleCancelDiggEvent();
                    articleEvent.is_fullscreen = paramHelper.getInt("is_fullscreen", 0);
                    reportItemEvent(articleEvent, data);
                    StatisticSender.send(BaseApplication.getInstance(), articleEvent.toV3(statParams));
                }
                return true;
            } else {
                return false;
            }
        } else {
            // Bury follows the same pattern: no event and false when the toggle is refused.
            if (articleHelper.toggleBury(true)) {
                if (article.mUserBury) {
                    AppEvents.ArticleBuryEvent articleEvent =
                            new AppEvents.ArticleBuryEvent();
                    reportItemEvent(articleEvent, data);
                    StatisticSender.send(BaseApplication.getInstance(), articleEvent.toV3(statParams));
                } else {
                    AppEvents.ArticleCancelBuryEvent articleEvent =
                            new AppEvents.ArticleCancelBuryEvent();
                    reportItemEvent(articleEvent, data);
                    StatisticSender.send(BaseApplication.getInstance(), articleEvent.toV3(statParams));
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The runnable goes to GuideDisplayer, which holds the delay. When it runs, it skips if the
     * player is showing in this cover or a tip is already attached. Otherwise it hides the cover,
     * adds the tip, and after the same delay removes the tip and restores the cover's earlier
     * visibility.
     */
    private void showDoubleTapTip(final LargeImageFeedHolder holder) {
        Runnable showDoubleClickTipRunnable = new Runnable() {
            @Override
            public void run() {
                VideoPlayerView playerView = null;
                if (videoPlayer != null) {
                    playerView = videoPlayer.getPlayerView();
                }
                if ((playerView == null || !playerView.isShowingIn(holder.videoCoverViews.root))
                        && holder.videoCoverViews.root.findViewById(com.ss.android.article.mynews.br.R.id.double_tap_to_like_tip) == null) {
                    View doubleTapView = null;
                    // Defaults to GONE when there is no cover; it is only applied back if a cover
                    // exists.
                    int coverVisibility = View.GONE;
                    if (holder.videoCoverViews.cover != null) {
                        coverVisibility = holder.videoCoverViews.cover.getVisibility();
                        holder.videoCoverViews.cover.setVisibility(View.GONE);
                    }

                    Context mWeakContext = BaseChannelFragment.this.getContext();
                    if (mWeakContext != null) {
                        // A finishing activity gets no tip.
                        if ((mWeakContext instanceof Activity) && ((Activity) mWeakContext).isFinishing()) {
                            return;
                        }
                        doubleTapView = LayoutInflater.from(mWeakContext).inflate(com.ss.android.article.mynews.br.R.layout.double_tap_to_like_tip,
                                holder.videoCoverViews.root, false);
                        holder.videoCoverViews.root.addView(doubleTapView);
                        final View finalDoubleTapView = doubleTapView;
                        final int finalCoverVisibility = coverVisibility;
                        holder.videoCoverViews.root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.videoCoverViews.root.removeView(finalDoubleTapView);
                                if (holder.videoCoverViews.cover != null) {
                                    holder.videoCoverViews.cover.setVisibility(finalCoverVisibility);
                                }
                            }
                        }, DoubleTapGuide.getInstance().getDelayMillis());
                    }
                }
            }
        };
        GuideOptions options = new GuideOptions();
        options.setDelayMillis(DoubleTapGuide.getInstance().getDelayMillis());
        options.setAction(showDoubleClickTipRunnable);
        ServiceManager.getServiceOrNull(GuideDisplayer.class).setOptions(options);
    }

    @Override
    public void bindActionView(View root, FeedItem data, boolean canPlay,
                               boolean isFullscreen,
                               PlaybackCallback playbackCallback,
                               View.OnClickListener rootOnClickListener,
                               View.OnClickListener controlOnClickListener,
                               View.OnClickListener overlayOnClickListener) {
        if (null == data || data.getDetail() == null || getActivity() == null) {
            return;
        }
        // Details that are not a NativeAd, and ads that are not skippable, get no player here.
        NativeAd detail = data.getDetail() instanceof NativeAd ? (NativeAd) data.getDetail() : null;
        if (detail != null && detail.isSkippableAdInstance()) {
            final AdVideoInfo adVideoInfo = detail.getAdVideoInfo();
            // A paused player already holding this ad's local file is left as it is.
            if (videoPlayer != null && videoPlayer.getLocalPath() != null &&
                    !videoPlayer.isPlaying() && adVideoInfo != null && videoPlayer.getLocalPath().equals(adVideoInfo.localPath)) {
                return;
            }

            // A paused player is detached before it is replaced.
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.detach(true);
                videoPlayer = null;
            }
            adPosition = adapter2.getPosition(data);
            videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().create(5);
            VideoConfig.Builder builder = new VideoConfig.Builder();
            VideoFullscreenController.EmptySeekBarListener listener = new VideoFullscreenController.EmptySeekBarListener() {
                @Override
                public void onClick(View v) {
                    if (com.ss.android.article.mynews.br.R.id.root_view == v.getId()) {
                        if (rootOnClickListener != null && !isFullscreen) {
                            rootOnClickListener.onClick(v);
                        }
                    } else if (VideoViewIds.isOverlayId(v.getId())) {
                        if (overlayOnClickListener != null) {
                            overlayOnClickListener.onClick(v);
                        }
                    } else if (VideoViewIds.isControlId(v.getId())) {
                        if (controlOnClickListener != null) {
                            controlOnClickListener.onClick(v);
                        }
                    }
                }

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            };
            AdSource adSource = detail.getNativeAd();
            int adType = adSource.getRetryCount();
            boolean adIsHtml = adSource.canRetry();
            boolean enableDetailPage = adSource.isEmbedded();
            String adTag = adSource.getTag();
            boolean enablePreload = adSource.isSilent();
            VideoConfig config = builder.setContainer((ViewGroup) root).setParentContainer(getVideoContainer())
                    .setLayoutId(1)
                    .setMetadata("AD",
                            null,
                            "video")
                    .setPlayerListener(listener)
                    .setFragment(this).setLoop(isFullscreen).setPrepared(adIsHtml)
                    .setVideoInfo(playbackCallback)
                    .setWidth(adType)
                    .setEmbedded(enableDetailPage).setSilent(enablePreload).setTag(adTag)
                    .setCallback(new VideoFullscreenController.FullscreenChangeListener() {
                        @Override
                        public void onFullscreenChanged(boolean isFullscreen) {
                            // Fullscreen turns autoplay off. Switching in either direction closes
                            // any open share, menu or report dialog.
                            autoPlayDisabled = isFullscreen;

                            if (shareHelper != null) {
                                shareHelper.dismissDialog();
                            }

                            if (dialogHelper2 != null) {
                                Dialog dialog = dialogHelper2.getDialog();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            if (actionSheet != null) {
                                Dialog actionSheetdialog = actionSheet.createDialog();
                                if (actionSheetdialog != null) {
                                    actionSheetdialog.dismiss();
                                }
                            }
                        }
                    }).build();
            // The order is play with the config, attach to this fragment, then show at the root's
            // current size.
            videoPlayer.play(getActivity(), config);
            videoPlayer.attach(this, null);
            // The ad item becomes pending and the current article is cleared.
            currentArticle = null;
            mPendingItem = data;
            videoPlayer.show(adSource, canPlay, canPlay, root.getWidth(), root.getHeight());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramHelper.addParam("video_position", "channel");
        paramHelper.addParam("action_position", "channel");

        final FragmentActivity activity = getActivity();
        // Upload updates are observed only while attached and when isLoadingMore() is true.
        if (activity != null && isLoadingMore()) {
            final LiveData<UgcUploadTask> liveData =
                    ViewModelProviders.of(activity).get(UgcUploadItemsViewModel.class)
                            .getTaskLiveData();
            // The observer is removed first so that a repeated onCreate leaves it registered once,
            // bound to the activity's lifecycle.
            liveData.removeObserver(uploadObserver);
            liveData.observe(activity, uploadObserver);
        }
    }

    /**
     * Retry reloads the feed; a click on the empty state does nothing.
     */
    public class ArticleFeedHolder extends com.ss.android.uilib.feed.holder.FeedHolderBase {

        public ArticleFeedHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onRetryClicked() {
            retryLoad();
        }

        @Override
        protected void onEmptyClicked() {
        }
    }

    @Override
    public void onItemDismissed(FeedItem item) {
        // start download
        if (item != null && item.getArticle() != null) {
            currentArticle = item;
            startVideoDownload(item.getArticle(), "channel_left_corner");
        }
    }

    protected void startVideoDownload(Article article, String source) {
        // Without a helper, only the download service is bound and the article is not passed on.
        // The click is reported in both cases.
        if (videoDownloadHelper == null) {
            ServiceManager.getServiceOrNull(VideoCommonService.class)
                    .bindDownloadService(getActivity(), downloadServiceConnection,
                            VideoCommonService.DownloadServiceType.DEFAULT_DOWNLOAD_HELPER);
        } else {
            videoDownloadHelper.setArticle(article);
        }
        reportDownloadClick(article, source);
    }

    private void reportDownloadClick(Article article, String source) {
        final StatEvents.RtDownloadEvent downloadEvent = new StatEvents.RtDownloadEvent();
        // Any network type other than Wi-Fi is reported as "4g".
        downloadEvent.mNetwork = (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI) ? "wifi" : "4g";
        EventParamHelper statParams = new EventParamHelper(paramHelper, getClass().getName());
        statParams.addParam("download_position", source);
        EventParamUtils.addItemInfo(statParams, (ItemIdInfo) article);
        Map<String, String> params = EventParamUtils.toParams(statParams, null);
        downloadEvent.combineMapV3(params);
        StatisticSender.send(context, downloadEvent);
    }

    /**
     * Whether articles can be shown right away; otherwise they are deferred.
     */
    private boolean isUgcServiceReady() {
        // The service is looked up until it is found, then cached. A null result is retried on the
        // next call.
        if (initService == null) {
            initService = ServiceManager.getServiceOrNull(InitSettings.class);
        }
        return initService != null && initService.isInitialized();
    }

    protected void showOrDeferArticle(com.ss.android.topbuzz.feature.contract.ArticleProvider provider, FeedItem item) {
        // When the adapter is missing or init has not finished, only the latest item is kept for
        // later; a second call replaces the first.
        if (adapter2 != null && isUgcServiceReady()) {
            immersiveHelper.reportVideoNext(paramHelper);
            // hasNotified is set only when autoplay is not allowed.
            if (!isAutoPlayAllowed()) {
                hasNotified = true;
            }
            scrollToArticle(item);
        } else {
            mPlayingItem = item;
            hasPendingArticle = true;
        }
    }

    private void scrollToArticle(FeedItem item) {
        if (adapter2 == null || recyclerView == null) {
            return;
        }

        // toPosition is an adapter position, while getItem takes a data index, so the header count
        // is subtracted. With 2 headers and the item at adapter position 5, the next row is
        // adapter position 6 and data index 4.
        int fromPosition = adapter2.indexOf(item);
        // An item missing from the adapter gives -1, and then nothing happens.
        if (fromPosition >= 0) {
            int toPosition = fromPosition + 1;
            Object nextItem = adapter2.getItem(toPosition - adapter2.getHeaderCount());
            if (nextItem instanceof FeedItem) {
                FeedItem nextFeedItem = (FeedItem) nextItem;
                boolean isAutoPlay = nextFeedItem.detail instanceof NativeAd
                        && NativeAd.isFeedAd((NativeAd) nextFeedItem.detail) && ((NativeAd) nextFeedItem.detail).autoPlay;
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(toPosition);
                // The feed does not advance when the next row is an AdCardHolder already showing
                // this same ad, that row is mostly hidden, and the ad is not an autoplay feed ad.
                // Playback is marked as skipped instead.
                if (holder instanceof com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder && ((com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder) holder).getOwner() instanceof AdCardHolder &&
                        ((AdCardHolder) ((com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder) holder).getOwner()).isCurrentAd((NativeAd) nextFeedItem.detail)
                        && ListViewSlideTracker.isMostlyHidden(holder.itemView) && !isAutoPlay) {
                    VideoPlayerView playerView = videoPlayer.getPlayerView();
                    if (playerView != null) {
                        playerView.setSkipPlayback(true);
                    }
                    return;
                }
            }

            // scroll the list to next
            if (feedScroller != null) {
                // smooth scroll to target position
                feedScroller.snapToPosition(toPosition);
            } else if (recyclerView != null) {
                RecyclerView.ViewHolder target = recyclerView.findViewHolderForAdapterPosition(toPosition);
                if (target != null && onMoved(toPosition, recyclerView.indexOfChild(target.itemView))) {
                    final int delta = mItemOffsetHelper.a(target.itemView);
                    recyclerView.smoothScrollBy(0, delta);
                }
            }
        }
    }

    protected ArticleFeedHolder cardHolder;
    protected RecyclerViewPreloadHelper preloadHelper;
    protected NotifyView notifyView;
    protected NotifyController mNotifyController;
    protected final List<FeedItem> articleList = new ArrayList<>();
    protected List<FeedItem> dislikeItems;
    protected volatile String categoryId;

    protected long lastRequestTime = 0;

    protected FeedDataSource feedDataSource;

    protected AppData appCore;

    protected long firstVisibleTimestamp;
    protected MessageHandler2 uiHandler = new MessageHandler2(
            Looper.getMainLooper(), this);

    protected boolean loadingMore;
    protected int mCurrentPage = 0;
    private int scrollState;

    protected boolean pendingRefresh = false;
    protected boolean isTopInserted = false;
    protected boolean hasHeader = shouldHideTabs();

    protected final Runnable mHideNotifyTask;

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
