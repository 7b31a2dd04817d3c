/*
 * Backs a live-video detail page: it takes its article from a weakly held host, reads page options
 * from the fragment arguments, and sizes the video area between a 16:9 height and a square cap.
 * Call setHost first, and bind toolbarView before initFromArguments, which needs both.
 * onActivityCreated stores the context and screen sizes that later resizing uses.
 * applyFullscreenMode switches the host, the slide-back activity, the comment dialog and the video
 * size, then posts a DetailFlag on the default EventBus. Statistics merge source, view and article
 * parameters before sending. Back handling may relaunch the app or return to a recorded previous
 * task, and most listener callbacks are empty hooks.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.ad.view.compound.presenter.AdHost;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.DetailStateHolder;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.flags.DetailFlag;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.feed.helper.ScreenSizeTracker;
import com.ss.android.application.article.video.PlaybackControl;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.helper.ItemParamHelper;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseLiveVideoDetailFragment extends BaseFragment implements ArticleEventListener, CommentAdapter.CommentActionListener, DetailListener.DetailListenerCallback, DetailEventListener, ArticleDetailHost, VideoFullscreenController.FullscreenChangeListener, CommentBusinessModel.CommentBusinessListener, SubscribeListener, AccountRefreshListener, MessageHandler.FragmentCallback {
    protected AppData appData;
    protected Article article;
    protected int aggrType;
    private Context context;
    protected DetailStateHolder detailLayout;
    protected long groupId;
    protected long itemId;
    /**
     * Upper bound for the video area height, set by updateVideoHeight; adjustVideoHeight ignores
     * any height outside minVideoHeight to maxVideoHeight.
     */
    protected int maxVideoHeight;
    protected CommentBottomBarFragment commentDialog = null;
    protected ItemIdInfo itemIdInfo = null;
    /**
     * screenHeight and navBarHeight stay 0 until onActivityCreated fills them; adjustVideoHeight
     * subtracts both from the screen height.
     */
    protected int screenHeight = 0;
    protected int navBarHeight = 0;
    protected View contentView = null;
    protected FrameLayout fullscreenContainer = null;
    protected DetailToolbarView toolbarView = null;
    protected ArticleDetailState detailCache = null;
    protected boolean fullscreenMode = false;
    /**
     * The host is held weakly so this fragment does not keep it alive. getDetailHost returns null
     * before setHost is called or after the host is collected.
     */
    protected WeakReference<ArticleUpdateListener> detailHostRef = null;
    public VideoFullscreenController videoController = null;
    protected int previousTaskId = 0;
    protected int stayTaskId = 0;
    protected int stayTimeSeconds = 0;
    protected int stayType = 0;
    protected boolean fromNotification = false;
    protected boolean hwAccelerationDisabled = false;
    protected boolean showCommentSection = false;
    protected long commentGroupId = 0;
    protected long commentId = 0;
    protected String detailSource = null;
    protected long pushClickTime = 0;
    protected boolean videoContinue = false;
    protected int minVideoHeight = 0;
    /**
     * Caches screen information in onActivityCreated, and resizes the video view when fullscreen
     * ends and when the configuration changes.
     */
    private ScreenSizeTracker videoScrollHelper = new ScreenSizeTracker();
    protected View videoContainer = null;
    protected int detailType = 0;
    protected int itemPosition;
    protected String logExtra = null;
    protected String category = null;
    protected boolean fromImmersiveFeed = false;
    /**
     * Player fullscreen changes go through this listener to applyFullscreenMode. This class's own
     * onFullscreenChanged is empty and does nothing.
     */
    protected VideoFullscreenController.FullscreenChangeListener videoPlayerListener = new VideoFullscreenController.FullscreenChangeListener() {
        @Override
        public void onFullscreenChanged(boolean fullscreen) {
            BaseLiveVideoDetailFragment.this.applyFullscreenMode(fullscreen);
        }
    };
    /**
     * Gives ad code access to the article's video player; with no article or no video, the getter
     * returns null and setVideoPlayer and release do nothing.
     */
    protected AdHost adVideoCallback = new AdHost() {
        @Override
        public PlaybackControl getVideoPlayer() {
            if (BaseLiveVideoDetailFragment.this.article == null || BaseLiveVideoDetailFragment.this.article.mVideo == null) {
                return null;
            }
            return BaseLiveVideoDetailFragment.this.article.mVideo.playInfo;
        }

        @Override
        public void setVideoPlayer(PlaybackControl playbackControl) {
            if (BaseLiveVideoDetailFragment.this.article == null || BaseLiveVideoDetailFragment.this.article.mVideo == null) {
                return;
            }
            // The control is resumed before it is stored as the article's playInfo, so it must be
            // non-null whenever the article has a video.
            playbackControl.resume();
            BaseLiveVideoDetailFragment.this.article.mVideo.playInfo = playbackControl;
        }

        @Override
        public boolean isValid() {
            if (BaseLiveVideoDetailFragment.this.article == null || BaseLiveVideoDetailFragment.this.article.mVideo == null) {
                return true;
            }
            // Reports the released flag that release() sets on the article's video.
            return BaseLiveVideoDetailFragment.this.article.mVideo.released;
        }

        @Override
        public void release() {
            if (BaseLiveVideoDetailFragment.this.article == null || BaseLiveVideoDetailFragment.this.article.mVideo == null) {
                return;
            }
            BaseLiveVideoDetailFragment.this.article.mVideo.released = true;
        }

        @Override
        public boolean isAvailable() {
            if (BaseLiveVideoDetailFragment.this.article != null) {
                return BaseLiveVideoDetailFragment.this.article.mEnablePostPathAd;
            }
            return false;
        }

        @Override
        public String getAdFrom() {
            return "textlink";
        }
    };

    /**
     * Returns the current article, which stays null until initFromArguments succeeds.
     */
    @Override
    public SpipeItem getSpipeItem() {
        return getArticleItem();
    }

    public int getPageIndex() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // This context is later used by applyFullscreenMode and onConfigurationChanged for screen
        // sizes and resizing.
        this.context = getActivity();
        this.videoScrollHelper.updateScreenInfo(this.context);
        this.screenHeight = ViewUtils.getScreenHeight(getContext());
        this.navBarHeight = ViewUtils.getNavigationBarHeight(getContext());
    }

    protected Article getArticle() {
        return this.article;
    }

    @Override
    public void setHost(ArticleUpdateListener articleUpdateListener) {
        this.detailHostRef = new WeakReference<>(articleUpdateListener);
    }

    public Article getArticleItem() {
        return this.article;
    }

    // Reads the article from the detail host and the page options from the arguments
    protected boolean initFromArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        // Returns false and sets nothing when the host is gone or has no article at itemPosition;
        // toolbarView is dereferenced, so it must already exist.
        ArticleUpdateListener detailHost = getDetailHost();
        if (detailHost != null && detailHost.getArticleByType(this.itemPosition) != null) {
            this.article = detailHost.getArticleByType(this.itemPosition);
            this.toolbarView.bindArticle(this.article);
            ItemParamHelper.putItemIdInfo(this.paramHelper, (ItemIdInfo) this.article);
            this.detailCache = detailHost.getDetailState();
            this.hwAccelerationDisabled = arguments.getBoolean("bundle_no_hw_acceleration", false);
            this.fromNotification = arguments.getBoolean("from_notification", false);
            this.pushClickTime = arguments.getLong("TIME_PUSH_CLICK", 0L);
            this.category = arguments.getString("category");
            // section defaults to "content", so only an explicit "comment" value opens the comment
            // section.
            this.showCommentSection = "comment".equals(arguments.getString("section", "content"));
            // Only a stay_tt value of 0 also records the previous task id and intent URI that
            // handleBackNavigation uses to return to that task.
            if (arguments.containsKey("stay_tt")) {
                this.pageStatus = arguments.getInt("stay_tt");
                if (this.pageStatus == 0) {
                    this.requestCode = arguments.getInt("previous_task_id");
                    this.pageName = arguments.getString("previous_task_intent");
                }
            }
            this.logExtra = arguments.getString("log_extra");
            // handleBackNavigation tries its relaunch and previous-task paths only when this
            // view_single_id flag was true.
            this.hasLoaded = arguments.getBoolean("view_single_id", false);
            this.groupId = this.article.mGroupId;
            this.itemId = this.article.mItemId;
            this.aggrType = this.article.mAggrType;
            this.detailType = this.article.mDetailType;
            // commentId stays 0 when the article carries no comment.
            if (this.showCommentSection) {
                Article article = this.article;
                if (article != null) {
                    this.commentGroupId = article.mGroupId;
                    if (this.article.mComment != null) {
                        this.commentId = this.article.mComment.mId;
                    }
                }
            }
            if (arguments.containsKey("detail_source")) {
                this.detailSource = arguments.getString("detail_source");
            }
            this.videoContinue = arguments.getBoolean("video_continue", false);
            // The log extra is also put into paramHelper under log_extra_v1, even when it is null.
            this.paramHelper.put("log_extra_v1", this.logExtra);
            this.fromImmersiveFeed = arguments.getBoolean("is_from_immersive_video_feed", false);
            return true;
        }
        return false;
    }

    /**
     * A non-null article must have a non-null mVideo. Example: screen width 1080 and a 1080x1920
     * portrait video give 1920*1080/1080 = 1920, capped to 1080; the minimum is 1080*9/16 = 607.
     */
    protected void updateVideoHeight(Article article) {
        int screenWidth = ViewUtils.getScreenWidth(getContext());
        if (article != null && article.mVideo.height != 0 && article.mVideo.width != 0) {
            this.maxVideoHeight = (article.mVideo.height * screenWidth) / article.mVideo.width;
        } else {
            this.maxVideoHeight = (screenWidth * 9) / 16;
        }
        // Caps the area at a square, so the video height never exceeds the screen width.
        this.maxVideoHeight = Math.min(screenWidth, this.maxVideoHeight);
        this.minVideoHeight = (screenWidth * 9) / 16;
    }

    protected boolean isLiveVideo() {
        return this.detailType == 5;
    }

    /**
     * Does nothing for a height outside the allowed range or when the motion layout is missing.
     * Example: screenHeight 2000, height 600 and navBarHeight 100 give the video container a
     * height of 1300 with no top or bottom margin.
     */
    protected void adjustVideoHeight(int height) {
        if (height > this.maxVideoHeight || height < this.minVideoHeight || this.detailLayout == null || this.detailLayout.motionLayout == null) {
            return;
        }
        if (this.videoContainer != null && this.videoContainer.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = this.videoContainer.getLayoutParams();
            layoutParams.height = (this.screenHeight - height) - this.navBarHeight;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.bottomMargin = 0;
            this.videoContainer.setLayoutParams(marginLayoutParams);
        }
        ViewUtils.setLayoutSize(this.detailLayout.motionLayout, -3, height);
        // The player is told the same height so its size matches the motion layout.
        this.videoController.updateVideoSize(-3, height, false);
    }

    /**
     * Does nothing without a video controller. While fullscreen, host sliding, the host toolbar
     * and activity slide-back are turned off; the comment dialog is dismissed in both directions.
     */
    protected void applyFullscreenMode(boolean fullscreen) {
        VideoFullscreenController videoFullscreenController = this.videoController;
        if (videoFullscreenController == null) {
            return;
        }
        ArticleUpdateListener detailHost = getDetailHost();
        if (detailHost != null) {
            detailHost.setSlideable(!fullscreen);
            detailHost.setToolBarVisible(!fullscreen);
        }
        if (AbsSlideBackActivity.class.isInstance(getActivity())) {
            ((AbsSlideBackActivity) getActivity()).setSlideBackEnabled(!fullscreen);
        }
        CommentBottomBarFragment commentBottomBarFragment = this.commentDialog;
        if (commentBottomBarFragment != null) {
            commentBottomBarFragment.dismiss();
        }
        WeakReference<ArticleUpdateListener> weakReference = this.detailHostRef;
        if (weakReference != null && detailHost != null) {
            detailHost.onVideoFullscreen(fullscreen);
        }
        // A resize failure is reported without stopping the rest of the switch. On leaving
        // fullscreen, the video is sized to the screen width, or to the height in landscape. On
        // entering, the current view size is cached first.
        try {
            if (!fullscreen) {
                if (isAdded()) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        this.videoScrollHelper.resizeVideoView(ViewUtils.getScreenHeight(this.context), videoFullscreenController, null, this.detailLayout.motionLayout);
                    } else {
                        this.videoScrollHelper.resizeVideoView(ViewUtils.getScreenWidth(this.context), videoFullscreenController, null, this.detailLayout.motionLayout);
                    }
                }
            } else if (videoFullscreenController != null && videoFullscreenController.getVideoView() != null && videoFullscreenController.getVideoView().getView() != null) {
                View view = videoFullscreenController.getVideoView().getView();
                this.videoScrollHelper.cacheViewSize(view);
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        // Leaving fullscreen needs detailLayout and its motion layout to be set, since both are
        // dereferenced here.
        if (!fullscreen) {
            if (this.detailLayout.adapter != null) {
                this.detailLayout.adapter.bindArticle(this.article);
            }
            // The height adjustment runs later on the UI thread, so it rechecks that the view is
            // still valid and that fullscreen has not come back before resizing.
            this.detailLayout.motionLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!BaseLiveVideoDetailFragment.this.isViewValid()) {
                        return;
                    }
                    if (!BaseLiveVideoDetailFragment.this.videoController.isFullScreen() && BaseLiveVideoDetailFragment.this.appData.isVideoResizeEnabled()) {
                        BaseLiveVideoDetailFragment.this.adjustVideoHeight(BaseLiveVideoDetailFragment.this.detailLayout.motionLayout.getHeight());
                    }
                }
            });
            ViewUtils.setVisible(this.fullscreenContainer, false);
        } else {
            // Entering fullscreen hands the controller's article to the video view before the
            // fullscreen container is shown.
            Article currentArticle = videoFullscreenController.getArticle();
            if (videoFullscreenController.getVideoView() != null) {
                videoFullscreenController.getVideoView().setArticle(currentArticle);
            }
            ViewUtils.setVisible(this.fullscreenContainer, true);
        }
        // Listeners on the default EventBus receive the new fullscreen state in both directions.
        org.greenrobot.eventbus.EventBus.getDefault().post(new DetailFlag(fullscreen));
    }

    public ArticleUpdateListener getDetailHost() {
        WeakReference<ArticleUpdateListener> weakReference = this.detailHostRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    @Override
    public void onArticleEvent(StatisticEvent statisticEvent, Article article, Map<String, Object> map) {
        // Falls back to the page's own article when the event has none; log extra is always added.
        if (article == null) {
            sendStatistics(statisticEvent, this.article, map, null, true);
        } else {
            sendStatistics(statisticEvent, article, map, null, true);
        }
    }

    // When the page was opened from outside, going back launches the main screen or returns to the previous task
    @Override
    public boolean handleBackNavigation() {
        Intent intent;
        boolean handled = true;
        // The video controller gets the first chance to consume back; a missing activity also
        // counts as handled.
        if (this.videoController != null && this.videoController.onBackPressed()) {
            return true;
        }
        if (getActivity() == null) {
            return true;
        }
        // Returns false, letting the caller go back normally, unless the page was opened with
        // view_single_id.
        if (this.hasLoaded) {
            // Returning to a previous task needs a stay_tt value of 0 and eventActive set.
            boolean returnToPreviousTask = this.pageStatus == 0 && this.eventActive;
            if (!getActivity().isTaskRoot() || returnToPreviousTask) {
                intent = null;
            } else {
                Logger.debug("PushDetail", "isTaskRoot");
                // A launch intent is built only when this activity is the task root, no
                // previous-task return applies and no main activity is counted, so the finish
                // below always runs with it.
                intent = AppData.getInstance().getMainActivityCount() == 0 ? ActivityUtils.getLaunchIntent(getContext(), AppConstants.PACKAGE_NAME) : null;
            }
            if (intent != null) {
                if (AppData.getInstance().getMainActivityCount() == 0) {
                    getActivity().finish();
                }
                intent.putExtra("quick_launch", true);
                startActivity(intent);
            } else if (returnToPreviousTask && this.requestCode > 0 && !StringUtils.isEmpty(this.pageName)) {
                try {
                    ActivityManager.RecentTaskInfo recentTaskInfo = null;
                    // The second entry of the recent tasks list must match the recorded task id;
                    // otherwise back is not consumed.
                    List<ActivityManager.RecentTaskInfo> recentTasks = ActivityUtils.getRecentTasks((ActivityManager) getContext().getSystemService("activity"), 2, 2);
                    if (recentTasks != null && recentTasks.size() > 1) {
                        recentTaskInfo = recentTasks.get(1);
                    }
                    if (recentTaskInfo != null && recentTaskInfo.id == this.requestCode) {
                        getActivity().finish();
                        // Flag 1 is Intent.URI_INTENT_SCHEME, parsing the stored intent URI; this
                        // activity finishes before the previous intent starts.
                        startActivity(Intent.parseUri(this.pageName, 1));
                    } else {
                        handled = false;
                    }
                } catch (Exception unused) {
                    handled = false;
                }
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        // Cleared on every path past the first two checks, so the previous-task return is tried
        // once per activation.
        this.eventActive = false;
        return handled;
    }

    @Override
    public StatisticParams getSourceParam() {
        AppEvents.DetailSourceEvent detailSourceEvent = new AppEvents.DetailSourceEvent();
        // Merges the detail_source JSON string from the arguments into a new source event.
        detailSourceEvent.combineJsonObject(this.detailSource);
        return detailSourceEvent;
    }

    @Override
    @Deprecated
    public StatisticParams getEventParams(boolean withView) {
        return buildEventParams(this.article, withView);
    }

    /**
     * Uses the article's own parameter object when present, otherwise the stored group id, item id
     * and aggregation type; log extra is merged only when requested and non-empty.
     */
    protected StatisticParams buildArticleParams(Article article, boolean withLogExtra) {
        AppEvents.ArticleAggrEvent articleAggrEvent = new AppEvents.ArticleAggrEvent();
        if (article != null) {
            articleAggrEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        } else {
            articleAggrEvent.mGroupId = String.valueOf(this.groupId);
            articleAggrEvent.mItemId = String.valueOf(this.itemId);
            articleAggrEvent.mAggrType = this.aggrType;
        }
        if (withLogExtra && !TextUtils.isEmpty(this.logExtra)) {
            articleAggrEvent.combineJsonObject(this.logExtra);
        }
        return articleAggrEvent;
    }

    public StatisticParams buildEventParams(Article article, boolean withView) {
        if (withView) {
            AppEvents.DetailViewEvent detailViewEvent = new AppEvents.DetailViewEvent();
            detailViewEvent.mViewTab = "Video";
            // The view is "detail_top" only when paramHelper's action_position equals it,
            // otherwise "Detail".
            String actionPosition = this.paramHelper.get("action_position");
            if (actionPosition == null || !actionPosition.equals("detail_top")) {
                detailViewEvent.mView = "Detail";
            } else {
                detailViewEvent.mView = "detail_top";
            }
            // A non-empty view_tab in paramHelper replaces the default "Video" tab.
            String viewTab = this.paramHelper.getOrDefault("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                detailViewEvent.mViewTab = viewTab;
            }
            detailViewEvent.mergeArticleParamsToViewWithPrefix(buildArticleParams(article, true), true);
            return detailViewEvent;
        }
        // Without a view, a Detail source event is returned with the same article parameters and
        // log extra.
        AppEvents.DetailSourceEvent detailSourceEvent = new AppEvents.DetailSourceEvent();
        detailSourceEvent.mSource = "Detail";
        detailSourceEvent.mergeArticleParamsToViewWithPrefix(buildArticleParams(article, true), false);
        return detailSourceEvent;
    }

    /**
     * Merges source, view parameters and article parameters without log extra, then the map and
     * JSON, then log extra if asked; any exception is printed and the event is not sent.
     */
    public void sendStatistics(StatisticEvent statisticEvent, Article article, Map<String, Object> map, JSONObject jsonObject, boolean withLogExtra) {
        try {
            statisticEvent.combineEvent(getSourceParam(), buildEventParams(article, true), buildArticleParams(article, false));
            statisticEvent.combineMap(map);
            statisticEvent.combineJsonObject(jsonObject);
            if (withLogExtra) {
                statisticEvent.combineJsonObject(this.logExtra);
            }
            StatisticSender.send(getContext(), statisticEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isBackHandled() {
        return handleBackNavigation();
    }

    /**
     * These listener callbacks and the hooks below do nothing here; subclasses can override them.
     */
    @Override
    public void handleMessage(Message message) {
    }

    @Override
    public void onSubscribeStateChanged(long userId, boolean subscribed) {
    }

    @Override
    public void onAccountRefresh(boolean success, int errorCode, AccountInfo accountInfo) {
    }

    @Override
    public void onUserMatch(CommentItem commentItem) {
    }

    @Override
    public void onReplyTo(CommentItem commentItem, CommentItem replyItem, boolean isSelf) {
    }

    @Override
    public void onVote(CommentItem commentItem, boolean vote) {
    }

    @Override
    public void onReply(CommentItem commentItem) {
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
    }

    public void onPositionChanged(int position) {
    }

    public boolean shouldIntercept() {
        return false;
    }

    public void onInputChanged(String text) {
    }

    public void onInputSubmitted(String text) {
    }

    public boolean isEditing() {
        return false;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onStartLoad() {
    }

    public void onFinishLoad() {
    }

    public boolean isLoading() {
        return false;
    }

    public void onRelease() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Skipped until detailLayout exists; resizing uses the context stored in
        // onActivityCreated.
        if (this.detailLayout != null) {
            this.videoScrollHelper.onConfigurationChanged(this.context, configuration, this.videoController, null, this.detailLayout.motionLayout);
        }
    }
}
