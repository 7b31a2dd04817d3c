package com.ss.android.application.article.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.init.service.InitSettings;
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
import com.ss.android.application.app.opinions.list.OpinionListener;
import com.ss.android.application.app.spipe.LoginGuard;
import com.ss.android.application.app.stats.AppEvents;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleDiggHelper;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.card.ArticleCardCallback;
import com.ss.android.application.article.feed.card.CellStateTracker;
import com.ss.android.application.article.feed.holder.breaking.AdCardHolder;
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder;
import com.ss.android.application.article.feed.immersive.ImmersiveVideoTracker;
import com.ss.android.application.article.feed.snap.FeedSnapHelper;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.ItemSlideTracker;
import com.ss.android.application.article.video.ListViewSlideTracker;
import com.ss.android.application.article.video.PlaybackCallback;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.application.article.video.control.VideoSourceController;
import com.ss.android.application.article.video.view.VideoViewIds;
import com.ss.android.application.commentbusiness.comment.callback.CommentBusinessListener;
import com.ss.android.application.detailcallback.ActionMenu;
import com.ss.android.application.detailcallback.ArticleListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.subscribe.SubscribeCallback;
import com.ss.android.application.ugc.UgcUploadItemsViewModel;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.buzz.event.RtFollowResult;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.DetailActionParams;
import com.ss.android.framework.fragment.callback.FragmentCallback;
import com.ss.android.framework.statistic.event.StatEvents;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.params.EventParamUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for channel feed fragments. It handles share, follow, comment, digg and bury actions on
 * feed items, plays skippable video ads, and moves the list to the next item.
 */
public abstract class BaseChannelFragment extends com.ss.android.framework.page.BaseFragment
        implements AppData.AppDataObserver, AppData.AppDataCallback, ArticleEventListener, ArticleActionCallback, ArticleCardCallback,
        ItemSlideTracker.ItemSlideListener, ControllerProvider, CommentBusinessListener,
        FragmentCallback, com.ss.android.topbuzz.feature.contract.CardActionHandler {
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
    protected final ImpressionTracker impressionTracker = new ImpressionTracker();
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
                if (holder instanceof BaseFeedHolder.BaseFeedViewHolder && ((BaseFeedHolder.BaseFeedViewHolder) holder).getOwner() instanceof AdCardHolder &&
                        ((AdCardHolder) ((BaseFeedHolder.BaseFeedViewHolder) holder).getOwner()).isCurrentAd((NativeAd) nextFeedItem.detail)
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
}
