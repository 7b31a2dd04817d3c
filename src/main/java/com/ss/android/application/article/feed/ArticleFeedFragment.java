/*
 * Runs an article feed screen: it builds the RecyclerView and adapter over articleList, opens
 * items, removes disliked or deleted ones, reacts to EventBus and AppData updates, and starts
 * inline video and ad playback as the list scrolls. Scroll and snap callbacks call onMoved, which
 * tries tryPlayVideo, tryPlayAdVideo and tryStartVideoItem in that order. A successful try stores
 * its start in subscription, cancelPendingPlay decides whether to run it, and the start reaches
 * onTopBuzzAction and bindVideo, which own videoPlayer. Removals gather items in articleItems, and
 * submitDislike, removeArticlesFromList and removeDislikedAndNotify apply them. onCreateView must
 * run before onActivityCreated, which creates adapter2.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.i18n.business.framework.init.service.InitServiceConfig;
import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.init.service.InitStatus;
import com.bytedance.i18n.business.framework.init.service.AppLaunchTime;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.DoubleTapGuide;
import com.ss.android.application.app.event.ArticleState;
import com.ss.android.application.app.event.ArticleToggle;
import com.ss.android.application.app.guide.GuideOptions;
import com.ss.android.application.app.mainpage.FeedCategoryCallback;
import com.ss.android.application.app.mainpage.MainPageCallbacks;
import com.ss.android.application.app.mainpage.ViewGroupProvider;
import com.ss.android.application.app.mainpage.controller.BottomTabRouter;
import com.ss.android.application.app.mine.BitFlags;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.nativeprofile.data.ProfileItemRef;
import com.ss.android.application.app.nativeprofile.proflietab.UgcUploadEvent;
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.application.app.opinions.list.OpinionListener;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.spipe.LoginGuard;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.topic.TopicRouter;
import com.ss.android.application.app.topic.stats.TopicClickEvent;
import com.ss.android.application.article.ad.config.AdSettings2;
import com.ss.android.application.article.ad.dislike.AdDislikeHelper;
import com.ss.android.application.article.ad.event.AdEventTracker;
import com.ss.android.application.article.ad.gateway.ActivityProvider;
import com.ss.android.application.article.ad.gateway.AdIntentHandler;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.compound.presenter.AdHost;
import com.ss.android.application.article.ad.view.compound.presenter.AdPresenter;
import com.ss.android.application.article.ad.view.compound.presenter.AdPresenterImpl;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.article.cardparse.CellRefParser;
import com.ss.android.application.article.blockword.BlockWordListener;
import com.ss.android.application.article.buzzad.model.AdVideoInfo;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.DetailMarker;
import com.ss.android.application.article.detail.SmartView;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper;
import com.ss.android.application.article.dislike.ui.DislikeCallback;
import com.ss.android.application.article.dislike.ui.DislikeWord;
import com.ss.android.application.article.feed.card.FeedCardListener;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.comment.CommentListState;
import com.ss.android.application.article.feed.comment.CommentSection;
import com.ss.android.application.article.feed.comment.FeedTag;
import com.ss.android.application.article.feed.helper.CellCommentUpdater;
import com.ss.android.application.article.feed.helper.FeedImpressionReporter;
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds;
import com.ss.android.application.article.feed.helper.ScreenSizeTracker;
import com.ss.android.application.article.feed.holder.breaking.AdCardHolder;
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver;
import com.ss.android.application.article.feed.immersive.ImmersiveVideoTracker;
import com.ss.android.application.article.feed.snap.FeedSnapHelper;
import com.ss.android.application.article.feed.snap.SnapListener;
import com.ss.android.uilib.base.page.ArticleRecycleViewBase;
import com.ss.android.application.article.myposts.event.DeleteActionEvent;
import com.ss.android.application.article.opinion.OpinionNavigator.DefaultLongPair;
import com.ss.android.application.article.opinion.OpinionNavigator.EditorState;
import com.ss.android.application.article.opinion.OpinionNavigator.LongPair;
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionRepostRequest;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.ItemSlideTracker;
import com.ss.android.application.article.video.ListViewSlideTracker;
import com.ss.android.application.article.video.PlaybackCallback;
import com.ss.android.application.article.video.PlaybackControl;
import com.ss.android.application.article.video.RecyclerViewPreloadHelper;
import com.ss.android.application.article.video.VideoBinder;
import com.ss.android.application.article.video.VideoConfig;
import com.ss.android.application.article.video.VideoModel;
import com.ss.android.application.article.video.download.VideoPreloadManager;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.control.IntStore;
import com.ss.android.application.article.video.control.PlaybackController;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.application.article.video.control.VideoSourceController;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.article.video.view.VideoViewIds;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.commentbusiness.CommentUpdatedEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActionMenu;
import com.ss.android.application.detailcallback.ActionMenuFactory;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.ActionViewFactory;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.ArticleActionHandler;
import com.ss.android.application.detailcallback.ArticleActionHandlerFactory;
import com.ss.android.application.detailcallback.ArticleListener;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.article.dislike.DislikeController;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.detailcallback.ReportActionFactory;
import com.ss.android.application.detailcallback.TextTransformer;
import com.ss.android.application.subscribe.SubscribeApi.SubscribeCallback;
import com.ss.android.application.ugc.UgcUploadItemsViewModel;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.upload.UgcPublishResp;
import com.ss.android.article.ugc.upload.UgcUploadStatus;
import com.ss.android.article.ugc.upload.UgcUploadTask;
import com.ss.android.buzz.PoiItem;
import com.ss.android.buzz.TopComment;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.buzz.event.BuzzEvents.RtFollowResult;
import com.ss.android.buzz.tracking.TimeRange;
import com.ss.android.commentcore.CommentContentBuilder;
import com.ss.android.commentcore.CommentConverter;
import com.ss.android.common.util.FakeDataRequester;
import com.ss.android.common.util.UriUtils;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.events.Event;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.framework.statistic.model.EventUtils.DoubleClickEvent;
import com.ss.android.framework.statistic.EventRecord;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.EventNames.RtDeleteEvent;
import com.ss.android.framework.statistic.model.EventUtils.ShareButtonIds;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.model.EventUtils.VideoMuteClickEvent;
import com.ss.android.framework.statistic.params.EventParamUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.ArticleProvider;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider;
import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerApi;
import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerProvider;
import com.ss.android.application.article.detail.DetailActionItemView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.AbsDialogFragment;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom;
import com.ss.android.uilib.feed.holder.LoadMoreViewHolder;
import com.ss.android.uilib.feed.notifyview.NotifyController;
import com.ss.android.uilib.feed.notifyview.NotifyView;
import com.ss.android.uilib.recyclerview.LinearLayoutManagerWrapper;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.JsonUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Base fragment for article feeds. It keeps the feed list and adapter, and the inline autoplay
 * state: subscription holds the scheduled start, autoPlayPending marks an ad start waiting to run,
 * and autoPlayEnabled is cleared once a start has been scheduled.
 * <p>
 * Base for feed screens. Subclasses supply the layout, views, listeners, page type, retry and
 * category. articleList is this fragment's own list of feed items, and adapter2 holds what is
 * bound to the RecyclerView.
 */
public abstract class ArticleFeedFragment extends BaseFragment implements
        AppData.ItemChangeListener, AppData.ArticleChangeListener,
        ArticleEventListener, ArticleActionCallback,
        FeedCardListener, ItemSlideTracker.ItemSlideListener, ControllerProvider,
        CommentBusinessModel.CommentBusinessListener, MessageHandler2.FragmentCallback, CardActionHandler {

    /**
     * Wraps the footer view that onFooterCreated receives. Load-more has no behaviour here, and a
     * retry tap is passed to the subclass through retryLoad, so a subclass controls what a failed
     * page reload does.
     */
    public class ArticleFeedHolder extends LoadMoreViewHolder {

        public ArticleFeedHolder(View view) {
            super(view);

        }

        @Override
        protected void onLoadMore() {
        }

        @Override
        protected void onRetry() {
            retryLoad();
        }
    }

    /**
     * The item most actions and playback refer to. It is set by openArticleInternal, trackEvent,
     * showActionSheet, bindVideo and others, read by the dislike callbacks and report methods, and
     * cleared after a removal, when an ad video takes over, or when a download service connects.
     */
    public FeedItem currentArticle = null;
    /**
     * Only set in video channels when an item is opened, so openArticleInternal can find that
     * item's holder and mark it to skip resume while the player keeps its state. The snap listener
     * and removeArticlesFromList clear it.
     */
    protected FeedItem clickedItem = null;
    /**
     * When true, tryOpenInnerOpinion refuses at once, so inner_opinion links fall through to
     * normal URL opening or the detail page.
     */
    protected boolean navBlocked;
    /**
     * Holds the pause time from setPauseTimestamp in milliseconds, or 0 when not paused.
     */
    protected long lastRequestTime = 0L;
    /**
     * The ad item whose video bindActionView loaded while currentArticle was cleared. The snap
     * listener's drag check uses it as the tracked item, with a looser ratio of 50 instead of 67,
     * and onTopBuzzAction clears it once a regular video starts.
     */
    public FeedItem mPendingItem = null;

    protected AppData appCore;
    /**
     * The ad presenter created by the latest bindVideo call; onResume and onPause resume and pause
     * its ad along with the page.
     */
    protected AdPresenter adCompoundHelper;
    /**
     * Only tryPlayAdVideo sets it to true; every place that clears subscription also clears it, so
     * it never outlives the start it marks.
     */
    boolean autoPlayPending;
    protected Context context;
    protected AccountDataManager appState;
    /**
     * Handles the block-word sheet. Confirming reopens the dislike dialog in auto-click mode;
     * picking a word forwards it and then queues every feed row showing the same article for
     * removal.
     */
    BlockWordListener reportListener = new BlockWordListener() {
        @Override
        public void onConfirm() {
            showDislikeDialog(context, currentArticle, true, null);
        }

        @Override
        public void onBlockWordSelected(DislikeWord word) {
            // The chosen word reaches the interaction helper before any row is queued, so it is
            // reported even when currentArticle turns out to be null.
            getInteractionHelper().onDislikeReasonSelected(word);
            if (currentArticle != null && currentArticle.article != null) {
                // articleItems is shared by all removal paths and set to null by
                // removeArticlesFromList after each batch, so every path recreates it on demand.
                if (articleItems == null) {
                    articleItems = new ArrayList<>();
                }
                // collect every feed item that shows the reported article
                for (FeedItem item : articleList) {
                    if (item.article != null && item.article.getUniqueId().equals(currentArticle.article.getUniqueId())) {
                        articleItems.add(item);
                    }
                }
                // The rows are not removed now; refreshLater removes them 800 ms later as one
                // batch.
                refreshLater();
            }
        }
    };
    /**
     * Fetched in onActivityCreated just before createAdapter, which passes it to the adapter, so
     * that order has to be kept.
     */
    protected ImpressionTrackerApi mCategoryProvider;
    /**
     * Handed to the report action sheet in showArticleMenu; nothing in this class assigns it.
     */
    protected ActivityResultListener activityResultListener;
    /**
     * Read only by cancelPendingPlay, where 0 and 1 let a scheduled start run and other values
     * hold it.
     */
    private int mCancelPolicy;
    /**
     * Looked up lazily by bindVideo, canAutoPlay, isAutoPlayAllowed, isUgcServiceReady and
     * shouldShowAutoPlayTips. Each of them copes with a null result, usually by treating the
     * setting as off or absent.
     */
    InitSettings initService;
    protected int sectionHeight = 0;
    protected long lastRefreshTime;
    /**
     * The fragment's own copy of the feed rows. Positions into it are data indices without the
     * adapter's header offset, and refreshAndNotify and removeDislikedAndNotify hand it to the
     * adapter after changing it. It is cleared whenever the activity is created again.
     */
    protected final List<FeedItem> articleList = new ArrayList<>();

    /**
     * Receives the dislike dialog's results. Submitting queues currentArticle, may unfollow its
     * author, removes it with the chosen reasons and shows the hidden toast; showing and undoing
     * only call the subclass hooks.
     */
    protected DislikeCallback dislikeManager = new DislikeCallback() {
        @Override
        public void onDislikeSubmit(BaseDislikeOption option, List<? extends BaseDislikeOption> options) {
            // The batch list is created before the null check on currentArticle, so an empty list
            // can remain when there is no current item.
            if (articleItems == null) {
                articleItems = new ArrayList<>();
            }
            if (currentArticle == null) {
                return;
            }
            articleItems.add(currentArticle);
            // An unfollow request goes out for each selected option of type 1, so two such options
            // send two requests.
            if (isFollowed(currentArticle.article)) {
                for (BaseDislikeOption item : options) {
                    if (item instanceof DislikeOptions.DislikeOption
                            && ((DislikeOptions.DislikeOption) item).type == 1) {
                        followAuthor(currentArticle.article, "rt_dislike", false);
                    }
                }
            }
            // syncCloud true makes submitDislike report the reasons for each queued row through
            // the feed helper.
            submitDislike(options, true);
            ToastUtils.show(ServiceManager.getServiceOrNull(TextTransformer.class)
                    .transform(context.getString(R.string.dislike_dlg_desc_hide)), Toast.LENGTH_SHORT);
        }

        @Override
        public void onDislikeItem(BaseDislikeOption option) {
            onDislikeDialogShow();
        }

        @Override
        public void onUndoDislike(BaseDislikeOption option) {
            onDislikeDialogDismiss();
        }

        // True when mUserSubscription is 1, otherwise asks the subscribe manager about the source
        // id; a null article or a missing subscribe item counts as not followed.
        private boolean isFollowed(Article article) {
            boolean followed = false;
            if (article != null) {
                if (article.mUserSubscription == 1) {
                    return true;
                }
                if (article.mSubscribeItem != null
                        && ServiceManager.getServiceOrNull(SubscribeService.class).getManager()
                        .isSubscribed(article.mSubscribeItem.getSourceId())) {
                    followed = true;
                }
            }
            return followed;
        }
    };
    /**
     * Its position is the anchor that resetArticleTimer, onItemUpdated and onItemDeleted pass to
     * refreshAndNotify, so the list keeps its place after a refresh; onActivityCreated resets it.
     */
    protected final FeedPageState impressionTracker  = new FeedPageState();
    protected boolean dataLoaded = false;
    /**
     * Compared with the category parameter of inner_opinion links and put into detail bundles as
     * source_category.
     */
    protected volatile String categoryId;

    protected ArticleRecycleViewBase recyclerView;
    /**
     * Only created by setupSnapHelper in visible-tab video channels. When present, scrollToArticle
     * and bindTopBuzzAction snap through it, and onScrolled stops reporting visible items.
     */
    protected FeedSnapHelper feedScroller;
    /**
     * Vertical orientation helper over layoutManager; its decorated start of a row is the distance
     * smoothScrollBy needs to bring that row to the top.
     */
    protected OrientationHelper mItemOffsetHelper;
    protected View feedView;
    protected SwipeRefreshLayoutCustom refreshLayout;
    /**
     * Registered in onCreate on the activity-scoped upload task LiveData; a finished upload leads
     * to fetchRelatedItems through handleUploadTask.
     */
    private final Observer<UgcUploadTask> uploadObserver = task -> handleUploadTask(task);
    protected boolean hasLoaded = false;
    /**
     * Told which article is playing after each start; cleared when a fullscreen exit releases the
     * player.
     */
    protected ImmersiveVideoTracker immersiveHelper = new ImmersiveVideoTracker();

    protected boolean hasInitialized;
    /**
     * Set by showOrDeferArticle when auto play is off, so isAutoPlayAllowed returns true and lets
     * exactly the chained next video start; onTopBuzzAction clears it once that start happens.
     */
    private boolean hasNotified = false;

    protected AbsDialogFragment commentDialog;

    /**
     * Acts only on FINISHED tasks that carry a publish response with positive group and item ids,
     * then lets fetchRelatedItems skip groups it already requested. Example: a response with group
     * 0 stops here.
     */
    private void handleUploadTask(UgcUploadTask task) {
        if (task.getStatus() == UgcUploadStatus.FINISHED) {
            UgcPublishResp resp = task.getPublishResp();
            if (resp == null) return;

            long groupId = resp.getGroupId();
            long itemId = task.getPublishResp().getItemId();
            if (groupId <= 0 | itemId <= 0) {
                return;
            }

            fetchRelatedItems(groupId, itemId);
        }
    }

    /**
     * The last refresh type code; applyRefreshType stores it and refreshAndNotify compares it with
     * 6 to tell the adapter a load-more update is in progress.
     */
    private int initialPosition = 0;

    /**
     * Main-thread handler used for hideNotifyRunnable; onDestroy removes everything queued on it.
     */
    protected MessageHandler2 uiHandler = new MessageHandler2(Looper.getMainLooper(), this);
    protected boolean isReady = false;
    protected NotifyView notifyView;
    protected NotifyController mNotifyController;

    /**
     * Mirrors fullscreen: the fullscreen listeners set it, and all four slide callbacks return at
     * once while it is true, so auto play never switches items behind a fullscreen video.
     */
    protected boolean autoPlayDisabled = false;

    /**
     * One-shot flag read by refreshAndNotify, which always resets it after updating the adapter.
     */
    protected boolean isTopInserted = false;

    /**
     * Reset to null by onFeedPageChanged when it receives 1.
     */
    protected FeedDataSource feedDataSource;
    protected long firstVisibleTimestamp;
    protected long lastLoadMoreTime;
    protected OpinionListener dislikeListener = null;
    /**
     * Together with AppData being active, decides canShowVideo.
     */
    protected boolean loadingMore;
    /**
     * Created lazily by getInteractionHelper from context, so context must be set before the first
     * use.
     */
    protected DetailActionListener feedSettings;
    /**
     * A data index without header offset, -1 until bindVideo sets it.
     * The default of -1 affects both slide-out handlers: the top one always proceeds and the
     * bottom one always returns early.
     */
    protected int adPosition = -1;
    /**
     * The slide-in callbacks only try a start while it is true. tryPlayVideo and tryStartVideoItem
     * set it false after scheduling a start, and each auto-play reset sets it back to true.
     */
    protected boolean autoPlayEnabled = true;

    /**
     * Result listener for the detail page. Result code 113 reopens the dislike dialog in
     * auto-click mode; an intent whose group_id equals the current article's group queues every
     * row with that article's unique id for delayed removal.
     */
    ActivityResultListener detailResultListener = new ActivityResultListener() {
        private String tag = "ArticleListFragment";

        @Override
        public void onResult(int resultCode, Intent data) {
            if (resultCode == 113) {
                showDislikeDialog(context, currentArticle, true, null);
            }
        }

        @Override
        public void onIntentResult(Intent data) {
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
    /**
     * Created when the footer view is inflated and set to loading straight away.
     */
    protected ArticleFeedHolder cardHolder;
    protected ReportAction actionSheet;
    protected RecyclerViewPreloadHelper feedHelper;

    /**
     * Runs during construction, before any subclass field initialisers, so an override of
     * shouldHideTabs() must not read subclass instance fields.
     */
    protected boolean hasHeader = shouldHideTabs();
    /**
     * The share helper behind the last share dialog; fullscreen changes dismiss its dialog.
     */
    protected ArticleShareHelper2 shareHelper;
    /**
     * The one active player. bindVideo and bindActionView replace it, and many paths release it; a
     * released controller can still be referenced, which is why most checks also test isReleased.
     */
    public VideoFullscreenController videoPlayer = null;

    /**
     * Group id set by setItemSelected before opening the comment bar; getCommentContext builds the
     * comment model from it.
     */
    protected long commentId;
    /**
     * Rows waiting for removal. The dislike callbacks, onHideArticle and detailResultListener add
     * to it, submitDislike processes it, and removeArticlesFromList sets it to null.
     */
    protected List<FeedItem> articleItems;
    /**
     * Created on the first delete event and reused for later ones.
     */
    private ProgressDialog progressDialog;
    private EventRecord eventRecord;
    private boolean hasPendingUpdate = false;


    /**
     * Group ids already passed to fetchRelatedItems; the contains check stops a second request for
     * the same group, and the list only grows while the fragment lives.
     */
    protected ArrayList<Long> groupIds = new ArrayList<>();
    /**
     * The item whose move to the next video was deferred by showOrDeferArticle; onTopBuzzAction
     * retries the move when the same item comes back.
     */
    private FeedItem mPlayingItem;

    /**
     * Bound by startVideoDownload on its first call. On connect it takes the article from
     * currentArticle, clears currentArticle and keeps the binder's player; with no current article
     * it returns before keeping the player, so videoDownloadHelper stays null.
     */
    protected ServiceConnection downloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Article article = currentArticle != null ? currentArticle.article : null;
            if (article == null) {
                return;
            }

            currentArticle = null;
            videoDownloadHelper = ((VideoBinder) service).getPlayer();
            videoDownloadHelper.bindArticle(article);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // do nothing
        }
    };
    /**
     * Forwards both callbacks to the fragment's public methods so subclasses can override them
     * without adding their own listener.
     */
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            ArticleFeedFragment.this.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            ArticleFeedFragment.this.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Hides the notify view; showNotify posts it after its delay, and onScrollStateChanged runs it
     * directly once the list starts moving.
     */
    protected final Runnable hideNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            int position = FeedScrollHelper.getFirstVisiblePosition(layoutManager);
            hideNotifyViewAt(position);
        }
    };

    protected VideoSourceController videoDownloadHelper;

    /**
     * Subclasses call it with their root view; a layout without notify_view leaves the notify tip
     * off. A tap hides the tip and passes the first visible position to onFeedPageChanged.
     */
    protected void setupNotifyView(View view) {
        notifyView = view.findViewById(R.id.notify_view);
        if (notifyView == null) {
            return;
        }

        notifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notifyView == null) {
                    return;
                }

                int position = FeedScrollHelper.getFirstVisiblePosition(layoutManager);
                hideNotifyViewAt(position);
                onFeedPageChanged(position);
            }
        });
    }

    protected RecyclerView.LayoutManager layoutManager;

    protected WindowManager windowManager;

    /**
     * True only when the first visible row has a view whose top is exactly 0; a row scrolled by
     * one pixel or a missing view gives false, which stops the pull-to-refresh gesture through
     * isContentOnTop.
     */
    boolean isListAtTop() {
        int first1 = FeedScrollHelper.findFirstVisibleItem(layoutManager);
        return (layoutManager != null
                && layoutManager.findViewByPosition(first1) != null
                && layoutManager.findViewByPosition(first1).getTop() == 0);
    }

    public void setDislikeListener(OpinionListener listener) {
        dislikeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass header view is reused as the root only while it has no parent; otherwise the
        // subclass layout is inflated.
        View view = getHeaderView();
        if (view == null || view.getParent() != null) {
            view = inflater.inflate(getLayoutResId(), container, false);
        }

        refreshLayout = view.findViewById(R.id.article_list_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.C7_test));
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.white));
            // The pull distance is given in pixels, so 300 is not scaled by screen density.
            refreshLayout.setDistanceToTriggerSync(300);
            refreshLayout.setSize(1);
            refreshLayout.setBackgroundDrawable(null);
        }

        // getLayoutResId must contain article_list; the next lines use the view without a null
        // check.
        recyclerView = view.findViewById(R.id.article_list);
        recyclerView.setHasFixedSize(true);
        if (isEmptyViewEnabled()) {
            recyclerView.setShowPlaceholder(true);
        }
        // The manager from createLayoutManager decides the decoration added below;
        // StaggeredGridLayoutManager is checked first because it is not a GridLayoutManager.
        layoutManager = createLayoutManager();
        mItemOffsetHelper = OrientationHelper.createVerticalHelper(layoutManager);
        recyclerView.setLayoutManager(layoutManager);
        // One dp in pixels, e.g. 3 on a density-3 screen, used as the grid spacing.
        int offset = (int) ViewUtils.dpToPx(getContext(), 1);

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            recyclerView.addItemDecoration(new StaggeredGridSpacingItemDecoration(offset));
        } else if (layoutManager instanceof GridLayoutManager) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(offset));
        }

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);
        // With no view cache, rows that leave the screen go straight to the recycled pool, so the
        // recycler listener sees each one.
        recyclerView.setItemViewCacheSize(0);
        // adapter2 is only created in onActivityCreated, which sets the recycler listener again
        // once it exists.
        recyclerView.setRecyclerListener(adapter2);

        if (refreshLayout != null) {
            refreshLayout.setListContentCallback(new SwipeRefreshLayoutCustom.ListContentCallback() {
                @Override
                public boolean isContentOnTop() {
                    return isListAtTop();
                }
            });
        }

        mNotifyController = new NotifyController(view.getContext());
        if (appCore == null) {
            appCore = AppData.getInstance();
        }

        // Built after appCore is known; onScrolled uses it to report visible rows.
        feedHelper = new RecyclerViewPreloadHelper(this);
        feedView = view;
        // Default event parameters for double clicks and follows made from this feed.
        paramHelper.addParam("double_click_position", "channel");
        paramHelper.addParam("follow_source", "content_card");
        // Needs recyclerView, so it runs last.
        setupSnapHelper();
        return view;
    }

    /**
     * Only in video channels shown on a visible bottom tab. The listener reports every direction
     * as blocked, starts the snapped row's video when auto play is allowed, and while dragging
     * checks whether playback should move to the neighbouring row or stop.
     */
    private void setupSnapHelper() {
        if (BottomTabRouter.INSTANCE.isTabVisible(getActivity()) && isVideoChannel()) {
            feedScroller = new FeedSnapHelper(new SnapListener() {
                @Override
                public boolean isSnapBlocked(int direction) {
                    return true;
                }


                @Override
                public void onSnapped(int position) {
                    // No start while auto play is off or while the playing video still passes
                    // isVideoVisible.
                    if(!isAutoPlayAllowed()){
                        return;
                    }
                    if(isVideoVisible()){
                        return;
                    }
                    currentArticle = null;
                    clickedItem = null;
                    // Snapping onto a header would point at no data row, so the position is raised
                    // to the first data row. Example: one header and a snap to 0 gives 1.
                    position = Math.max(position, adapter2 != null ? adapter2.getHeaderCount() : 0);
                    RecyclerView.ViewHolder holder = null;
                    boolean skip = false;
                    if(recyclerView != null) {
                        holder = recyclerView.findViewHolderForAdapterPosition(position);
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

                // Maps the adapter position to a data row and returns false when it is not a
                // FeedItem or is already playing; otherwise asks onMoved to start it with the
                // holder's child index.
                private boolean tryPlay(RecyclerView.ViewHolder holder, int position) {
                    if(holder == null || adapter2 == null || recyclerView == null){
                        return false;
                    }
                    int dataPosition = position - adapter2.getHeaderCount();
                    Object item = adapter2.getItem(dataPosition);
                    if(item instanceof FeedItem){
                        FeedItem feedItem = (FeedItem) item;
                        if(isCurrentVideoArticle(feedItem)){
                            return false;
                        } else {
                            int childIndex = recyclerView.indexOfChild(holder.itemView);
                            return onMoved(position, childIndex);
                        }
                    }
                    return false;
                }

                // Only acts while the user drags. The tracked item is currentArticle, or
                // mPendingItem when only an ad was loaded, which uses ratio 50 instead of 67.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if(adapter2 == null || ArticleFeedFragment.this.recyclerView == null){
                        return;
                    }
                    if(recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING){
                        return;
                    }
                    boolean down = dy > 0;
                    int viewableRatio = 67;
                    if(currentArticle == null && mPendingItem != null){
                        viewableRatio = 50;
                    }
                    FeedItem feedItem = currentArticle != null ? currentArticle : mPendingItem;
                    int pos = adapter2.getItemPosition(feedItem);
                    RecyclerView.ViewHolder holder = ArticleFeedFragment.this.recyclerView.findViewHolderForAdapterPosition(pos);
                    // When the tracked row has no holder, or its view passes isHiddenBeyond at
                    // that ratio, nothing changes.
                    if(holder == null || ListViewSlideTracker.isHiddenBeyond(holder.itemView, viewableRatio)){
                        return;
                    }
                    boolean stopCurrent = true;
                    if(isAutoPlayAllowed()){
                        // Scans in the drag direction from the current item's data index. Example:
                        // dy 12 with the current item at 4 checks 5, 6 and so on, and a start is
                        // tried on the first auto-playable row whose view passes isHiddenBeyond at
                        // 67.
                        int offset = down ? 1 : -1;
                        int count = adapter2.getItemCount();
                        int index = adapter2.indexOf(currentArticle) + offset;
                        int headerCount = adapter2.getHeaderCount();
                        while(index >= 0 && index <= count){
                            Object item = adapter2.getItem(index);
                            if(item instanceof FeedItem && isAutoPlayable((FeedItem)item)){
                                int adapterPosition = index + headerCount;
                                RecyclerView.ViewHolder targetHolder = ArticleFeedFragment.this.recyclerView.findViewHolderForAdapterPosition(adapterPosition);
                                if(targetHolder != null && ListViewSlideTracker.isHiddenBeyond(targetHolder.itemView, 67)){
                                    stopCurrent = !tryPlay(targetHolder, adapterPosition);
                                    break;
                                }
                            }
                            index += offset;
                        }
                    }
                    // With no row found, a failed start or auto play off, the player is paused and
                    // the auto-play state is reset so slide callbacks can start a new item.
                    if(stopCurrent){
                        if(videoPlayer != null && !videoPlayer.isReleased()){
                            videoPlayer.pause();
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

    /**
     * Holds a start built with Observable.fromCallable. Nothing runs until cancelPendingPlay
     * subscribes to it, and setting it to null drops the start without running it.
     */
    Observable<?> subscription;

    /**
     * Picks a row to play after a snap. A current item whose holder passes isMostlyHidden is
     * restarted directly; otherwise rows from the first fully visible to the last visible are
     * scanned and the first successful onMoved ends the scan.
     */
    protected void scrollToVisibleArticle() {
        // Only LinearLayoutManager supports the visible-range queries used below, so grid managers
        // return here.
        if (adapter2 == null || adapter2.getArticles()==null || adapter2.getArticles().size() < 1 || recyclerView == null
                || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        if (currentArticle != null) {
            int position = adapter2 != null ? adapter2.getItemPosition(currentArticle) : -1;
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && ListViewSlideTracker.isMostlyHidden(holder.itemView)) {
                int childIndex = recyclerView.indexOfChild(holder.itemView);
                onMoved(position, childIndex);
                return;
            }
        }

        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        int headerCount = adapter2.getHeaderCount();

        for (int i = llm.findFirstCompletelyVisibleItemPosition(), last = llm.findLastVisibleItemPosition(); i <= last; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && ListViewSlideTracker.isHiddenBeyond(holder.itemView, 67)) {
                Object item = adapter2.getItem(i - headerCount);
                if (item instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) item;
                    // An ad card is only started when its holder does not already show that
                    // NativeAd, and other rows only when they are not the playing video, so a scan
                    // never restarts what is running.
                    if(holder instanceof com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder){
                        com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder viewHolder = (com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder)holder;
                        if(viewHolder.getOwner() instanceof AdCardHolder){
                            AdCardHolder adHolder = (AdCardHolder)viewHolder.getOwner();
                            if(adHolder != null && !adHolder.isCurrentAd((NativeAd)feedItem.detail)){
                                if (onMoved(i, recyclerView.indexOfChild(holder.itemView))) {
                                    break;
                                }
                            }
                        }
                    }else{
                        if (!isCurrentVideoArticle(feedItem) && onMoved(i, recyclerView.indexOfChild(holder.itemView))) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Default vertical list. A subclass may return a grid manager, which gets spacing decorations
     * in onCreateView but makes scrollToVisibleArticle and isVideoVisible return early.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Passes this fragment in two callback roles, the root view and mCategoryProvider, so it must
     * run after onCreateView and after the impression provider is fetched.
     */
    protected ArticleListAdapter createAdapter() {
        return new ArticleListAdapter(getActivity(), this, feedView, this, getPageType(), paramHelper, mCategoryProvider);
    }

    /**
     * Sets up the data side: flags reset, context set, screen info read, AppData listeners
     * registered (removed in onDestroy), menus obtained, and the adapter created, given its
     * category, offered to attachAdapter, then bound to the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dataLoaded = false;
        hasInitialized = false;
        hasLoaded = false;
        isReady = false;
        this.context = getActivity();
        // The screen size read here is used later when a fullscreen video is sized back down.
        feedHelper2.updateScreenInfo(context);
        sectionHeight = context.getResources().getDimensionPixelSize(R.dimen.section_height);

        if (appCore == null) {
            appCore = AppData.getInstance();
        }
        // A recreated view starts from an empty list and a reset impression state.
        articleList.clear();
        impressionTracker.reset();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        appState = AccountDataManager.getInstance();
        appCore.registerItemChangeListener(this);
        appCore.registerArticleChangeListener(this);

        // Both factories are used without null checks, so their services must be registered.
        actionSheet = ServiceManager.getServiceOrNull(ReportActionFactory.class).create();
        dialogHelper2 = ServiceManager.getServiceOrNull(ActionMenuFactory.class).createActionMenu();
        dialogHelper2.setStyle(2);

        mCategoryProvider = ServiceManager.getServiceOrNull(ImpressionTrackerProvider.class).provide();
        adapter2 = createAdapter();
        adapter2.setCategory(getCategoryItem());
        attachAdapter(adapter2);
        adapter2.bindRecyclerView(recyclerView);
        recyclerView.setRecyclerListener(adapter2);
        recyclerView.setAdapter(adapter2);
        // Change animations are turned off so notifyItemChanged redraws a row in place; the cast
        // works because onCreateView installed a DefaultItemAnimator.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // onViewReady runs before the footer is added, so the hook sees the adapter without it.
        onViewReady();
        addFooter();
        // A subclass that is already loading more at creation gets the loading state at once.
        if (isLoadingMore()) {
            adapter2.setLoading(true);
        }
    }

    /**
     * The footer is registered through setHeaderLayout with this fragment as callback;
     * onFooterCreated then wraps the inflated view.
     */
    protected void addFooter() {
        adapter2.setHeaderLayout(R.layout.feed_list_footer, this);
    }

    @Override
    public void onFooterCreated(View view) {
        cardHolder = new ArticleFeedHolder(view);
        cardHolder.showLoading();
    }

    /**
     * isMultiSelectMode returns true in this class, so the adapter visibility, player resume and
     * ad resume run unless a subclass overrides it. The menu is hidden and AppData's needsRefresh
     * flag is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isMultiSelectMode() && adapter2 != null) {
            adapter2.onVisible();
        }
        if (dialogHelper2 != null) {
            dialogHelper2.hide();
        }

        if (videoPlayer != null && !videoPlayer.isReleased()&&isMultiSelectMode()) {
            videoPlayer.onResume(getContext());
        }

        if (adCompoundHelper != null && isMultiSelectMode())
            adCompoundHelper.resumeAd();
        AppData.getInstance().needsRefresh = false;
    }

    protected ArticleHelper articleHelper;
    protected ArticleListAdapter adapter2;
    protected ArticleListener dialogHelper;
    protected ActionMenu dialogHelper2;

    /**
     * A finishing activity gets a full release of the player. Otherwise the position is saved
     * before the player pauses, so the saved value is where it stopped, and the ad is paused too.
     */
    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        if (activity != null && activity.isFinishing()) {
            if (videoPlayer != null && !videoPlayer.isReleased()) {
                videoPlayer.release(true);
            }
        } else {
            if (videoPlayer != null && !videoPlayer.isReleased()) {
                saveVideoPosition();
                videoPlayer.onPause(getActivity());
            }
            if (adCompoundHelper != null) {
                adCompoundHelper.pauseAd();
            }
        }
        if (isMultiSelectMode()) {
            if (adapter2 != null) {
                adapter2.setLoadMode(false);
            }
        }
    }

    /**
     * Stores the player's position and play state under its article's group id as a decimal
     * string, e.g. group 123 uses key "123"; nothing is stored without an IntStore service or an
     * article.
     */
    private void saveVideoPosition() {
        if (videoPlayer != null && videoPlayer.getArticle() != null) {
            // save last video position
            IntStore intStore = ServiceManager.getServiceOrNull(IntStore.class);
            if (intStore != null) {
                // The long position is cast to int before storing.
                intStore.putInt(videoPlayer.getArticle().mGroupId + "", (int) videoPlayer.getCurrentPosition(), videoPlayer.getPlayState());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    protected void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Does nothing for an empty or null list. Otherwise, 800 ms later through the recycler view's
     * queue, the collected items are marked and removed as a dislike with no reasons that is not
     * sent.
     */
    protected void refreshLater() {
        if (articleItems == null || articleItems.isEmpty()) {
            return;
        }
        // submitDislike reads articleItems when it runs, not now, so rows queued during the 800 ms
        // join the same batch; a second posted run then finds the batch null and returns.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitDislike(null, false);
            }
        }, 800);
    }

    /**
     * AppData listeners are dropped first so no item callback reaches a destroyed fragment. Queued
     * messages are removed, the notify controller is released, and every attached holder
     * implementing RecyclerItemCallback gets onHolderDestroy.
     */
    @Override
    public void onDestroy() {
        if (appCore != null) {
            appCore.removeListener(this);
        }

        if (dialogHelper2 != null) {
            dialogHelper2.refresh();
        }
        uiHandler.removeCallbacksAndMessages(null);
        if (mNotifyController != null) {
            mNotifyController.release();
        }
        if (recyclerView != null) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder instanceof RecyclerItemCallback) {
                    ((RecyclerItemCallback) holder).onHolderDestroy();
                }
            }
        }

        // The service is unbound only when a connection delivered a player; startVideoDownload
        // binds it on first use.
        if (videoDownloadHelper != null) {
            getActivity().unbindService(downloadServiceConnection);
            videoDownloadHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Created on first use from context, so this must not be called before onCreate sets context.
     */
    public DetailActionListener getInteractionHelper() {
        if (feedSettings == null) {
            feedSettings = ServiceManager.getServiceOrNull(ActionSheetFactory.class).createActionSheet(context);

        }
        return feedSettings;
    }

    public ArticleListener getFeedHelper() {
        if (dialogHelper == null) {
            dialogHelper = ServiceManager.getServiceOrNull(ActionViewFactory.class).createActionView(context);
        }
        return dialogHelper;
    }

    @Override
    public void openDetail(final FeedItem article, final View view, final Bundle initBundle) {
        // An enter position already set by a caller, such as video_player, is kept; otherwise it
        // becomes content.
        if (paramHelper.getParam("detail_content_enter_position") == null) {
            paramHelper.putParam("detail_content_enter_position", "content");
        }
        openArticleAt(article, view, false, initBundle);
    }

    protected void openArticleAt(final FeedItem article, final View view, final boolean isComment, final Bundle initBundle) {
        // A comment click always overrides the enter position with comment_icon.
        if (isComment) {
            paramHelper.putParam("detail_content_enter_position", "comment_icon");
        }
        openArticleInternal(article, view, isComment, true, initBundle);
    }

    /**
     * Opens a feed item. It resolves the real article for multi-item cards, manages the inline
     * player, reports the show, then tries a web page, then an open URL, and finally the
     * subclass's onItemClick. Each earlier route that succeeds returns.
     */
    protected void openArticleInternal(final FeedItem article, final View view, final boolean isComment, boolean trackShow, final Bundle initBundle) {
        if (adapter2 == null) {
            return;
        }

        // && binds tighter than ||, so the item is refused only when it has no article, fewer than
        // two sub-items, no detail and a type other than 30. Example: type 11 with three sub-items
        // and no article goes on.
        if (article == null || article.article == null && (article.subItems == null || article.subItems.size() < 2) && article.detail == null && article.type != 30) {
            return;
        }
        final int pos;
        // In video channels the position is saved and the item remembered so its holder can be
        // found below.
        if (isVideoChannel()) {
            saveVideoPosition();
            clickedItem = article;
        }
        if (videoPlayer != null && !videoPlayer.isReleased()) {
            videoPlayer.pause();
            // In video channels a player that has a non-zero play state keeps its controller, and
            // the holder is told to skip resume; otherwise the player is released and dropped.
            if (isVideoChannel() && videoPlayer.getPlayState() != 0) {
                final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(adapter2.getItemPosition(clickedItem));
                if (holder instanceof BaseFeedHolder.FeedViewHolder) {
                    ((LargeImageFeedHolder) ((BaseFeedHolder.FeedViewHolder) holder).getOwner()).markSkipResume();
                }
                // 保留video player 的controller状态
            } else {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.pause();
                }
                videoPlayer.release(true);
                videoPlayer = null;
            }
        }

        Article tmpArticle;
        // Multi-item cards open their selected child: type 11 uses subItems at insertIndex, type
        // 21 children at imageCount, and types 30 and 70 children at relatedCount, falling back to
        // the card's own article when that index is out of range.
        if (article.type == 11) {
            tmpArticle = article.subItems.get(article.insertIndex).article;
        } else if (article.type == 21) {
            tmpArticle = article.children.get(article.imageCount).article;
        } else if (article.type == 30 || article.type == 70) {
            if (article.children == null || article.children.size() <= article.relatedCount) {
                tmpArticle = article.article;
            } else {
                tmpArticle = article.children.get(article.relatedCount).article;
            }
        } else {
            tmpArticle = article.article;
        }
        if (tmpArticle == null) {
            return;
        }
        // With AppData's toggled flag set nothing opens, although the player handling above has
        // already happened.
        if (isToggled()) {
            return;
        }
        // The click is reported before any route is chosen, except in edit mode or when trackShow
        // is false.
        if (trackShow && !adapter2.isEditMode()) {
            this.reportArticleShow(article, tmpArticle);
        }
        // Web articles open in the web view activity with request code 110; if building or
        // starting the intent throws, the code falls through to the routes below.
        if (tmpArticle.isWebArticle()) {
            try {
                Intent intent = new Intent(context, ServiceManager.getServiceOrNull(WebViewDelegate.class).getActivityClass());
                intent.putExtra("show_toolbar", true);
                intent.setData(Uri.parse(tmpArticle.mArticleUrl));
                if (!StringUtils.isEmpty(tmpArticle.mSource)) {
                    intent.putExtra("title", tmpArticle.mSource);
                }
                startActivityForResult(intent, 110);
                return;
            } catch (Exception e) {
                // fall back to the default opening below
            }
        }
        // Comment clicks skip the open URL so they always reach the detail page;
        // tryOpenInnerOpinion gets the first chance, then the scheme-normalised URL is opened.
        if (!isComment && !StringUtils.isEmpty(tmpArticle.mOpenUrl) && shouldOpenUrl(article, tmpArticle.mOpenUrl)) {
            if (tryOpenInnerOpinion(article, tmpArticle.mOpenUrl)) {
                return;
            }
            final String unmodifiableURL = AdsAppBaseActivity.normalizeScheme(tmpArticle.mOpenUrl);
            try {
                AdsAppBaseActivity.openUrl(getActivity(), unmodifiableURL);
                return;
            } catch (Exception e) {
                // fall back to the default opening below
            }
        }

        // The comment section is opened only for a comment click on an article with toolbar style
        // 0.
        final boolean needShowComment = isComment && tmpArticle.getToolbarStyle() == 0;
        currentArticle = article;
        final Bundle bundle;
        // The adapter's data index goes to onItemClick; an item not in the adapter gives -1.
        pos = adapter2.indexOf(article);
        if (initBundle == null) {
            bundle = new Bundle();
        } else {
            bundle = initBundle;
        }
        fillOpenParams(article, bundle);
        onItemClick(pos, article, view, needShowComment, bundle);
    }

    /**
     * Decides whether an item's open URL should be used. No article → true; empty URL → false; a
     * host other than inner_opinion → true. For inner_opinion, KOL articles, page type 19, the
     * current category and category 541 give false, and only a page outside the opinion activity
     * gives true.
     */
    protected boolean shouldOpenUrl(FeedItem article, String url) {
        if (article == null || article.article == null) {
            return true;
        }
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        if ("inner_opinion".equals(uri.getHost())) {
            if (!ArticleExtensionsKt.isKOL(article.article) && getPageType() != 19) {
                String category = StringUtils.getParameterString(uri, "category");
                if (StringUtils.equal(category, categoryId)) {
                    return false;
                }
                if (StringUtils.equal(category, "541")) {
                    return false;
                }

                Class opinionActivityClass = LazyOpinionsService.INSTANCE.getActivityClass();
                FragmentActivity activity = getActivity();
                // Activities are compared by simple class name, so an opinion link opened from
                // inside the opinion activity is handled by the detail page instead.
                if (opinionActivityClass == null || activity == null
                        || !StringUtils.equal(activity.getClass().getSimpleName(), opinionActivityClass.getSimpleName())) {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Adds detail extras: topic cards get use_param and their article URL, video items get the
     * immersive flag and source category. Inner_opinion links also add their category and title,
     * except category 541 on items that are not immersive video.
     */
    private void fillOpenParams(FeedItem article, Bundle bundle) {
        if (article == null || article.article == null) {
            return;
        }
        if (ArticleListUtils.isTopicCardType(article.article.mListStyle)) {
            bundle.putBoolean("use_param", true);
            bundle.putString("url", article.article.mArticleUrl);
        }
        if (ArticleListUtils.isVideoItem(article)) {
            bundle.putBoolean("is_from_immersive_video_feed", true);
            bundle.putString("source_category", categoryId);
        }
        String url = article.article.mOpenUrl;
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null || !"inner_opinion".equals(uri.getHost())) {
            return;
        }
        String category = StringUtils.getParameterString(uri, "category");
        if (StringUtils.equal(category, "541") && !ArticleListUtils.isImmersiveVideo(article)) {
            return;
        }
        final String title = StringUtils.getParameterString(uri, "title");
        bundle.putString("source_category", categoryId);
        bundle.putString("category", category);
        bundle.putString("title", title);
    }

    /**
     * Opens an inner_opinion link as a detail page. It refuses while navBlocked, on page types 8,
     * 2 and 9, for empty or other hosts, and when the container, its article, the adapter or the
     * activity is missing. A true result tells callers to stop.
     */
    protected boolean tryOpenInnerOpinion(FeedItem container, String url) {
        if (navBlocked) {
            return false;
        }
        if (getPageType() == 8 || getPageType() == 2 || getPageType() == 9) {
            return false;
        }
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        if ("inner_opinion".equals(uri.getHost())) {
            if (container == null || container.article == null || adapter2 == null || getActivity() == null) {
                return false;
            }
            String category = StringUtils.getParameterString(uri, "category");
            long groupId = UriUtils.getLongParameter(uri, "group_id");
            String title = StringUtils.getParameterString(uri, "title");
            // Without a positive group_id in the link, the container article's group id is used.
            if (groupId <= 0) {
                groupId = container.article.mGroupId;
            }
            final PoiItem poiItem = adapter2.getPoiItem();
            ServiceDelegate.INSTANCE.launchDetailPage(getActivity(), paramHelper, container, getPageType(), groupId, categoryId, poiItem, category, title, false);
            return true;
        }
        return false;
    }

    /**
     * Opens a topic from a card label after checking the network. Types 90, 414 and 415 take the
     * first entry of topics; other items need a large image and use their article's first topic.
     * The click is logged with topic class 3 before routing.
     */
    @Override
    public void onLabelClick(final FeedItem mItem, final View view, final String clickBy) {
        if (mItem == null || getActivity() == null) {
            return;
        }
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT);
            return;
        }

        final long id;
        final String imprId;
        if (mItem.type == 90 || mItem.type == 414 || mItem.type == 415) {
            if (mItem.topics == null || mItem.topics.size() < 1) {
                return;
            }
            id = mItem.topics.get(0).id;
            imprId = mItem.topics.get(0).imprId;
        } else {
            if (!mItem.hasLargeImage()) {
                return;
            }
            id = mItem.article.mTopicList.get(0).getId();
            imprId = mItem.article.mImprId;
        }
        TopicClickEvent event = new TopicClickEvent();
        event.setTopicId(String.valueOf(id));
        event.setImprId(imprId);
        event.setTopicClickBy(clickBy);
        event.setTopicClass(Integer.valueOf(3));
        event.setViewTab(paramHelper.getString("view_tab"));
        event.setEnterFrom(paramHelper.getString("enter_from"));
        event.setCategoryName(paramHelper.getString("category_name"));
        event.setCellType(String.valueOf(mItem.type));
        StatisticSender.logEvent(event);
        paramHelper.putParam("topic_click_by", clickBy);
        TopicRouter.getInstance().openTopic(this, getActivity(), mItem, paramHelper);
    }

    @Override
    public void reportItem(final FeedItem mItem, int index, final String clickBy) {
        if (mItem == null || mItem.hashtags == null) {
            return;
        }
        openHashtag(mItem, mItem.hashtags.get(index), clickBy);
    }

    /**
     * Opens the article's first official forum as a hashtag clicked from group_detail; any
     * exception, such as a wrong element type, is logged and ignored.
     */
    @Override
    public void onItemClicked(final FeedItem mItem) {
        if (mItem == null || mItem.article == null) {
            return;
        }
        try {
            List list = mItem.article.getBabeOfficialForumList();
            if (list == null || list.size() == 0) {
                return;
            }
            openHashtag(mItem, (HashtagInfo) list.get(0), "group_detail");
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }

    /**
     * Shared by the hashtag paths: needs the network, logs TopicClickEvent with topic class 1 and
     * the caller's click source, records topic_click_by, and opens the hashtag through the
     * opinions service.
     */
    private void openHashtag(FeedItem mItem, HashtagInfo hashtagInfo, String clickBy) {

        if (mItem == null || hashtagInfo == null || getActivity() == null) {
            return;
        }
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT);
            return;
        }
        final long id = hashtagInfo.id;
        String imprId = hashtagInfo.getImprId();
        TopicClickEvent event = new TopicClickEvent();
        event.setTopicId(String.valueOf(id));
        event.setImprId(imprId);
        event.setTopicClickBy(clickBy);
        event.setTopicClass(Integer.valueOf(1));
        event.setViewTab(paramHelper.getString("view_tab"));
        event.setEnterFrom(paramHelper.getString("enter_from"));
        event.setCategoryName(paramHelper.getString("category_name"));
        event.setCellType(String.valueOf(mItem.type));
        StatisticSender.logEvent(event);
        paramHelper.putParam("topic_click_by", clickBy);
        LazyOpinionsService.INSTANCE.openHashtag(getActivity(), paramHelper, String.valueOf(id), hashtagInfo.getForumReferType(), clickBy, hashtagInfo.name);
    }

    /**
     * Whether the item's view gets a shared-element transition. KOL, special video sources and ad
     * list styles never do, video detail articles always do, and other items only on page type 20
     * or when they are immersive video.
     */
    private boolean hasCoverImage(FeedItem articleItem) {
        if (articleItem != null && articleItem.article != null) {
            if (ArticleExtensionsKt.isKOL(articleItem.article) || articleItem.article.isSpecialVideoSource()) {
                return false;
            }
            if (ArticleListUtils.isAdType(articleItem.article.mListStyle)) {
                return false;
            }
            if (articleItem.article.isVideoDetail()) {
                return true;
            }
        }
        return getPageType() == 20 || ArticleListUtils.isImmersiveVideo(articleItem);
    }

    /**
     * Names the view after the item key and builds a scene transition to it; returns null when a
     * value is missing, the item has no cover image or the key is empty.
     */
    protected ActivityOptionsCompat buildTransitionOptions(FeedItem mItem, View view) {
        if (mItem == null || mItem.article == null || view == null || getActivity() == null) {
            return null;
        }

        if (!hasCoverImage(mItem)) {
            return null;
        }
        String itemKey = mItem.article.getItemKey();
        if (StringUtils.isEmpty(itemKey)) {
            return null;
        }
        ViewCompat.setTransitionName(view, itemKey);
        return ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, itemKey);
    }

    /**
     * Finds the row's own transition view. The walk starts at headerCount - 1 and adds one per
     * item, so with one header the third item gives position 3; if the item is absent, the
     * position of the last item is used.
     */
    private View findTransitionView(FeedItem mItem, View view) {
        if (!hasCoverImage(mItem)) {
            return view;
        }
        if (recyclerView == null || adapter2 == null) {
            return view;
        }
        int pos = adapter2.getHeaderCount() - 1;
        for (FeedItem item : adapter2.getArticles()) {
            pos++;
            if (item == mItem) {
                break;
            }
        }
        RecyclerView.ViewHolder viewholder = recyclerView.findViewHolderForAdapterPosition(pos);
        if (viewholder instanceof BaseFeedHolder.FeedViewHolder) {
            BaseFeedHolder owner = ((BaseFeedHolder.FeedViewHolder) viewholder).getOwner();
            if (owner instanceof LargeImageFeedHolder) {
                View transitionView = ((LargeImageFeedHolder) owner).getTransitionView();
                if (transitionView != null) {
                    return transitionView;
                }
            }
        }
        return view;
    }

    /**
     * Sends the click event for an opened article in two formats. It first prefetches the detail
     * by group id, then merges page statistics, article parameters and the selected child's
     * logExtra; for multi-item cards a missing child stops the method with nothing sent.
     */
    protected void reportArticleShow(FeedItem currentItem, Article origin) {
        if (currentItem == null || origin == null) {
            return;
        }
        StatisticParams params = getStatistics();
        if (params == null) {
            return;
        }
        SmartView.prefetch(new SmartView.PrefetchItem(origin.mGroupId));
        AppEvents.ArticleClickEvent event = new AppEvents.ArticleClickEvent();
        event.combineEvent(params, ArticleExtensionsKt.geneArticleParamsObj(origin));
        String impressionJson = null;
        if (currentItem.type == 11) {
            int nCurrentIndex = currentItem.insertIndex;
            List<FeedItem> list = currentItem.subItems;
            if (list == null || list.size() <= nCurrentIndex) {
                return;
            }
            FeedItem ai = list.get(nCurrentIndex);
            if (ai == null) {
                return;
            }
            impressionJson = ai.logExtra;
        } else if (currentItem.type == 21) {
            int nCurrentIndex = currentItem.imageCount;
            List<FeedItem> list = currentItem.children;
            if (list == null || list.size() <= nCurrentIndex) {
                return;
            }
            FeedItem item = list.get(nCurrentIndex);
            if (item == null) {
                return;
            }
            impressionJson = item.logExtra;
            // Cards of types 21, 30 and 70 also put their shareUrl into the event's theme.
            event.mTheme = currentItem.shareUrl;
        } else if (currentItem.type == 30 || currentItem.type == 70) {
            final int nCurrentIndex = currentItem.relatedCount;
            List<FeedItem> list = currentItem.children;
            if (list == null || list.size() <= nCurrentIndex) {
                return;
            }
            FeedItem item = list.get(nCurrentIndex);
            if (item == null) {
                return;
            }
            impressionJson = item.logExtra;
            event.mTheme = currentItem.shareUrl;
        } else {
            impressionJson = currentItem.logExtra;
        }
        if (!StringUtils.isEmpty(impressionJson)) {
            event.combineJsonObject(impressionJson);
        }

        // The helper is keyed by the runtime class name, so each subclass keeps its own parameter
        // scope.
        EventParamHelper helper = new EventParamHelper(paramHelper, getClass().getName());
        StatisticHelper.fillItemInfo(helper, (ItemIdInfo) origin);
        StatisticSender.sendEvent(context, event);

        StatisticEvent2 event2 = event.toV3(helper);
        event2.combineJsonObjectV3(FeedImpressionReporter.INSTANCE.getHotNewsExtra(origin));
        StatisticSender.sendV3Event(context, event2);
    }

    /**
     * Entry for the more button. currentArticle is set first even when the method then returns.
     * Source 0 needs an article with a positive group id, source 5 goes to the ad dislike flow
     * only, and every other source opens the dialog directly.
     */
    @Override
    public void trackEvent(final FeedItem mItem, final View view, int source, EventParamHelper argHelper) {
        if (adapter2 == null || dialogHelper2 == null || mItem == null) {
            return;
        }
        currentArticle = mItem;
        if (source == 0) {
            SpipeItem item = mItem.article;
            if (item == null || item.mGroupId <= 0) {
                return;
            }
        } else if (source == 5) {
            if (mItem.detail != null) {
                AdEventTracker.trackDislikeClick((NativeAd) mItem.detail, "feed_ad");
                showAdDislike((NativeAd) mItem.detail);
            }
            return;
        }
        paramHelper.putParam("user_dislike_position", "group_list");
        // The feed helper is reset, and hide events prepared for an earlier dislike are dropped,
        // before the dialog opens.
        getFeedHelper().onDismiss();
        DislikeController.getInstance().reset();
        showDislikeDialog(getActivity(), currentArticle, false, argHelper);
    }

    /**
     * On completion onDislikeSuccess hides and removes currentArticle.
     */
    private void showAdDislike(final NativeAd ad) {
        AdDislikeHelper.showDislike(ad, getActivity(), "feed_ad", new com.ss.android.application.article.ad.dislike.DislikeCallback() {
            @Override
            public void onDone() {
                onDislikeSuccess();
            }
        });
    }

    /**
     * Opens the dislike menu for mItem. The detail host comes from this fragment or its activity,
     * and a caller's argHelper replaces the fragment's paramHelper field itself, so later events
     * use it too.
     */
    void showDislikeDialog(final Context context, final FeedItem mItem, boolean autoClick, EventParamHelper argHelper) {
        ArticleDetailHost host = null;
        if (this instanceof ArticleDetailHost) {
            host = (ArticleDetailHost) this;
        } else if (getActivity() instanceof ArticleDetailHost) {
            host = (ArticleDetailHost) getActivity();
        }

        if (argHelper != null) {
            paramHelper = argHelper;
        }
        EventParamHelper dialogHelper = new EventParamHelper(paramHelper, ArticleFeedFragment.class.getName());
        dialogHelper.putParam("dislike_position", "group_list");
        dialogHelper2.setStyle(2);

        Map<String, Object> extra = new HashMap<>();
        extra.put("with_bubble", dialogHelper.getParam("with_dislike_bubble"));
        dialogHelper2.show(getActivity(), mItem.article, dislikeManager, host, getStatistics(), dialogHelper, extra);
    }

    // Feed fragment: binds and starts a feed item's video, with the full-screen and ad handling
    // around it and the reporting that goes with it.
    protected View contentView;
    protected boolean pendingRefresh = false;
    ScreenSizeTracker feedHelper2 = new ScreenSizeTracker();

    /**
     * Builds and starts the inline player for a feed item. An AdHost over the article's video
     * record, an ad presenter and a playback callback are made first; then the row position, mute
     * state and config are resolved and the player kind is chosen from the video source. The click
     * event is reported last.
     */
    private void bindVideo(final ArticleProvider articleProvider, final FeedItem feedItem, final View parent, View videoContainer, boolean shouldPlay, boolean isMuted) {
        final Article feedArticle = feedItem.article;
        final AdHost adHost = new AdHost() {
            @Override
            public PlaybackControl getVideoPlayer() {
                // The ad host keeps its playback state on the article's video record, so it
                // survives the holder being rebound.
                return feedArticle.mVideo != null ? feedArticle.mVideo.playInfo : null;
            }

            @Override
            public void setVideoPlayer(PlaybackControl videoPlayer) {
                // A control handed in is paused before it is stored.
                if (feedArticle.mVideo != null) {
                    videoPlayer.pause();
                    feedArticle.mVideo.playInfo = videoPlayer;
                }
            }

            @Override
            public boolean isValid() {
                // Reports the released flag of the video record, or true when there is none.
                return feedArticle.mVideo != null ? feedArticle.mVideo.released : true;
            }

            @Override
            public void release() {
                if (feedArticle.mVideo != null) {
                    feedArticle.mVideo.released = true;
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
        final AdPresenter adPresenter = new AdPresenterImpl(getContext(), new PlaybackCallback() {
            @Override
            public void onUrlPrepared(String track, long size, long position, long duration) {
            }

            @Override
            public void onStatus(int status) {
                // Status 1 from the ad presenter means its ad is done, so the feed moves on to the
                // next item.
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
        final PlaybackCallback playbackCallback = new PlaybackCallback() {
            @Override
            public void onUrlPrepared(String track, long size, long position, long duration) {
            }

            @Override
            public void onStatus(int status) {
                // Status 1 tries a post-roll ad in the parent and moves on when there is none,
                // status 2 dismisses the ad, status 3 saves the position; other values are
                // ignored.
                switch (status) {
                    case 1:
                        if (!(parent instanceof ViewGroup) || !adPresenter.tryShowAd((ViewGroup) parent, adHost, ArticleFeedFragment.this.paramHelper)) {
                            ArticleFeedFragment.this.showOrDeferArticle(articleProvider, feedItem);
                        }
                        break;
                    case 2:
                        adPresenter.dismiss();
                        break;
                    case 3:
                        ArticleFeedFragment.this.saveVideoPosition();
                        break;
                }
            }

            @Override
            public void onPlayingChanged(boolean isStart) {
                FragmentActivity activity = ArticleFeedFragment.this.getActivity();
                // While playing, the slide-back activity's swipe is turned off, and it is turned
                // back on when playback stops.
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
                // The mute choice is stored separately for video items and other items, matching
                // how it is read back below.
                if (ArticleFeedFragment.this.initService != null) {
                    if (ArticleListUtils.isVideoItem(feedItem)) {
                        ArticleFeedFragment.this.initService.setVideoMuted(isMute);
                    } else {
                        ArticleFeedFragment.this.initService.setFeedMuted(isMute);
                    }
                }
            }
        };
        this.adCompoundHelper = adPresenter;
        // Large-image holders pass their cell index as the config index; other providers pass 0.
        int feedCallback = setFeedCallback(articleProvider);
        final int viewType = getItemViewType(feedItem);
        // The row is looked up by the item and then by the provider's article; if both fail, the
        // method returns before any player is created.
        this.adPosition = this.adapter2.getItemPosition(feedItem);
        if (this.adPosition < 0) {
            if (articleProvider == null || articleProvider.getArticle() == null) {
                return;
            }
            this.adPosition = this.adapter2.getItemPosition(articleProvider.getArticle());
        }
        if (this.initService == null) {
            this.initService = ServiceManager.getServiceOrNull(InitSettings.class);
        }
        // The stored mute setting is given the caller's value and returns the value to use.
        if (this.initService != null) {
            if (ArticleListUtils.isVideoItem(feedItem)) {
                isMuted = this.initService.isVideoMuted(isMuted);
            } else {
                isMuted = this.initService.isFeedMuted(isMuted);
            }
        }
        VideoConfig.Builder builder = new VideoConfig.Builder();
        // canPlayVideo sets a shown flag, so the auto-play value it supplies is true only on its
        // first successful call.
        builder.setContainer((ViewGroup) parent).setView(videoContainer).setParentContainer(getVideoContainer()).setMute(isMuted).setAutoPlay(canPlayVideo(feedItem)).setLayoutId(viewType).setIndex(feedCallback).setMetadata(feedArticle.mVideo.type, feedArticle.mVideo.site, "video").setFragment(this).setShowControls(DisplaySettings.getInstance().isVideoSoundIconShown()).setPrepared(InitServiceConfig.videoPreloadEnabled).setVideoInfo(playbackCallback).setPlayerController(new VideoFullscreenController.FullscreenChangeListener() {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                // The fullscreen state is written into the player's event parameters so later
                // events carry it.
                if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getEventParamHelper() != null) {
                    ArticleFeedFragment.this.videoPlayer.getEventParamHelper().put("is_fullscreen", isFullscreen ? 1 : 0);
                }
                // While fullscreen, autoPlayDisabled stops the slide callbacks from switching
                // items, and open share and action dialogs are dismissed.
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
                if (ArticleFeedFragment.this.videoPlayer == null) {
                    return;
                }
                try {
                    if (isFullscreen) {
                        if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getVideoView() != null && ArticleFeedFragment.this.videoPlayer.getVideoView().getView() != null) {
                            View view = ArticleFeedFragment.this.videoPlayer.getVideoView().getView();
                            // The inline view size is cached on entering fullscreen so it can be
                            // restored on exit.
                            ArticleFeedFragment.this.feedHelper2.cacheViewSize(view);
                        }
                    } else if (ArticleFeedFragment.this.isAdded()) {
                        // Height is passed in landscape and width otherwise, so if ViewUtils reports
                        // current-orientation sizes the shorter side is used, e.g. 1080 for a
                        // 1080x2340 screen either way.
                        if (ArticleFeedFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ArticleFeedFragment.this.feedHelper2.resizeVideoView(ViewUtils.getScreenHeight(ArticleFeedFragment.this.context), ArticleFeedFragment.this.videoPlayer, null, null);
                        } else {
                            ArticleFeedFragment.this.feedHelper2.resizeVideoView(ViewUtils.getScreenWidth(ArticleFeedFragment.this.context), ArticleFeedFragment.this.videoPlayer, null, null);
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.logError(e);
                }
                Article article = ArticleFeedFragment.this.videoPlayer.getArticle();
                if (isFullscreen && ArticleFeedFragment.this.videoPlayer.getVideoView() != null) {
                    ArticleFeedFragment.this.videoPlayer.getVideoView().setArticle(article);
                } else if (!isFullscreen && ArticleFeedFragment.this.recyclerView != null && ArticleFeedFragment.this.adapter2 != null) {
                    // On exit the row at adPosition plus the header count is told to skip resume.
                    RecyclerView.ViewHolder yourViewHolder = ArticleFeedFragment.this.recyclerView.findViewHolderForLayoutPosition(ArticleFeedFragment.this.adPosition + ArticleFeedFragment.this.adapter2.getHeaderCount());
                    if (yourViewHolder instanceof BaseFeedHolder.FeedViewHolder) {
                        ((LargeImageFeedHolder) ((BaseFeedHolder.FeedViewHolder) yourViewHolder).getOwner()).markSkipResume();
                    }
                    // submitDislike does nothing while fullscreen, so a batch waiting in
                    // articleItems is handled on exit by releasing the player and clearing the
                    // current item.
                    if (ArticleFeedFragment.this.articleItems != null && !ArticleFeedFragment.this.articleItems.isEmpty()) {
                        ArticleFeedFragment.this.videoPlayer.release(true);
                        ArticleFeedFragment.this.immersiveHelper.updateFromArticle(null);
                        ArticleFeedFragment.this.currentArticle = null;
                    }
                }
            }
        }).setAdView(adHost).setCallback(new VideoFullscreenController.VoidCallback() {
            // After playback, the video of each attached data row is preloaded from cache: video
            // items not local or from isYouTubeVideo sources, type 0 articles with a video, and
            // every sub-item with a video in type 11 cards.
            @Override
            public void call() {
                if (ArticleFeedFragment.this.recyclerView != null && ArticleFeedFragment.this.adapter2 != null) {
                    for (int i = 0; i < ArticleFeedFragment.this.recyclerView.getChildCount(); i++) {
                        View child = ArticleFeedFragment.this.recyclerView.getChildAt(i);
                        int position = ArticleFeedFragment.this.recyclerView.getChildAdapterPosition(child);
                        if (position >= ArticleFeedFragment.this.adapter2.getHeaderCount()) {
                            // Relies on articleList matching the adapter's data rows, since the
                            // child's adapter position minus the header count indexes articleList.
                            FeedItem item = ArticleFeedFragment.this.articleList.get(position - ArticleFeedFragment.this.adapter2.getHeaderCount());
                            if (!(item != null && item.article != null && item.article.mVideo != null && (item.article.isLocalVideoBuzz() || ArticleExtensionsKt.isYouTubeVideo(item.article.mVideo))) && ArticleListUtils.isVideoItem(item)) {
                                VideoPreloadManager.getInstance().preloadFromCache(ArticleFeedFragment.this.context, item.article, true, null);
                            } else if (item != null && item.type == 0 && item.article != null && item.article.mVideo != null) {
                                VideoPreloadManager.getInstance().preloadFromCache(ArticleFeedFragment.this.context, item.article, true, null);
                            } else if (item != null && item.type == 11 && item.subItems != null && !item.subItems.isEmpty()) {
                                for (FeedItem subItem : item.subItems) {
                                    if (subItem != null && subItem.article != null && subItem.article.mVideo != null) {
                                        VideoPreloadManager.getInstance().preloadFromCache(ArticleFeedFragment.this.context, subItem.article, true, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }).setDisplayMode(FeedItemTypeResolver.resolveViewType(getPageType(), feedItem, this.adapter2.columnWidth, this.adapter2.columnHeight)).setLandscape(feedArticle.mVideo.landscapeEnable);
        VideoFullscreenController videoFullscreenController = this.videoPlayer;
        // A player whose release is locked is kept; any other previous player is released before a
        // new one is chosen.
        if (videoFullscreenController != null && !videoFullscreenController.isReleaseLocked()) {
            this.videoPlayer.release(true);
            this.videoPlayer = null;
        }
        Map<String, Object> infoExtra = new HashMap<>();
        // The player type is chosen from the video's source.
        if (ArticleExtensionsKt.isYouTubeVideo(feedArticle.mVideo)) {
            // A player that cannot run here, or page type 20, switches the video to youtube_ps
            // mode, changing the article's video record itself.
            if (getPageType() != 20 && ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().canPlay(this.context)) {
                this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(0);
            } else {
                feedArticle.mVideo.type = "youtube_ps";
                feedArticle.mVideo.videoType = VideoModel.Type.YOUTUBE_PS;
                this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(4);
            }
            this.videoPlayer.init(getActivity(), builder.build());
            this.videoPlayer.setEventContext(this, feedArticle);
            this.currentArticle = feedItem;
            this.videoPlayer.loadVideo(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
        } else if (feedArticle.isH5VideoSource()) {
            this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(4);
            this.videoPlayer.init(getActivity(), builder.build());
            this.videoPlayer.setEventContext(this, feedArticle);
            this.currentArticle = feedItem;
            this.videoPlayer.loadVideo(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
        } else if (feedArticle.mVideo.isDailymotion()) {
            this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(7);
            this.videoPlayer.init(getActivity(), builder.build());
            this.videoPlayer.setEventContext(this, feedArticle);
            this.currentArticle = feedItem;
            this.videoPlayer.loadVideo(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
            if (isMuted) {
                this.videoPlayer.setMute(true);
            }
        } else if (!feedArticle.mVideo.isNative() && !feedArticle.mVideo.isNativeEncrypt() && !feedArticle.mVideo.isLeech() && !feedArticle.mVideo.isYoutubeLeech() && !feedArticle.mVideo.isFacebook()) {
            // For other sources that are not GIFs, only currentArticle is set and no player is
            // created.
            if (!feedArticle.mVideo.isGif() && !feedArticle.mVideo.isGifEncrypt()) {
                this.currentArticle = feedItem;
            } else {
                this.videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(3);
                builder.setPlayerListener(new VideoFullscreenController.EmptySeekBarListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps open the detail only when AppData enables GIF detail, and the error
                        // retry button never opens it.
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
                        // A long press counts as a double-tap like only when the category enables
                        // it, the provider is a large-image holder of view type 6 and it still
                        // holds this item; the result is logged either way.
                        if (ArticleFeedFragment.this.getCategoryItem().isDoubleTapToDiggEnabled(DoubleTapGuide.getInstance().isForced()) && articleProvider instanceof LargeImageFeedHolder
                                && (holder = (LargeImageFeedHolder) articleProvider).getViewType() == 6 && holder.article == feedItem) {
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
                this.videoPlayer.setEventContext(this, feedArticle);
                this.currentArticle = feedItem;
                this.videoPlayer.loadVideo(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
                infoExtra.put("GIF ID", feedArticle.mVideo.id);
                int screenHeight = ViewUtils.getScreenHeight(this.context);
                int screenWidth = ViewUtils.getScreenWidth(this.context);
                // The ratio is the share of screen height the cell takes at full screen width.
                // Example: 1080 wide, a 480x360 GIF and a 2340 high screen give 1080*360/480/2340
                // ≈ 0.35; the checks avoid dividing by zero.
                if (feedArticle.mVideo.width > 0 && screenHeight > 0) {
                    infoExtra.put("GIF Cell Ratio", (double) screenWidth * (double) feedArticle.mVideo.height / (double) feedItem.article.mVideo.width / (double) screenHeight);
                }
            }
        } else {
            // Native, encrypted, leech and similar sources use player kind 2, which gets the full
            // click listener and the playback callback.
            VideoFullscreenController videoFullscreenController2 = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(2);
            builder.setPlayerListener(new VideoFullscreenController.EmptySeekBarListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.share_btn) {
                        ArticleFeedFragment.this.showActionSheet(feedItem, parent, ShareButtonIds.videoEndedView);
                    } else if (view.getId() == R.id.fullscreen_video_setting) {
                        ArticleFeedFragment.this.showActionSheet(feedItem, parent, ShareButtonIds.fullScreen);
                    } else if (view.getId() == R.id.replay_btn || view.getId() == R.id.share_layout_replay) {
                        AppEvents.VideoReplayEvent replayEvent = new AppEvents.VideoReplayEvent();
                        EventParamHelper replayParam = ArticleFeedFragment.this.paramHelper;
                        if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getEventParamHelper() != null) {
                            replayParam = ArticleFeedFragment.this.videoPlayer.getEventParamHelper();
                        }
                        StatisticSender.send(ArticleFeedFragment.this.context, replayEvent.toV3(replayParam));
                    } else if (!(view.getId() == R.id.root_view || view.getId() == R.id.error_retry) || ArticleFeedFragment.this.videoPlayer == null || ArticleFeedFragment.this.videoPlayer.isFullScreen()) {
                        if (view.getId() == R.id.feed_video_info_more) {
                            if (articleProvider instanceof LargeImageFeedHolder) {
                                if (((LargeImageFeedHolder) articleProvider).getViewType() != 6) {
                                    ArticleFeedFragment.this.showActionSheet(feedItem, view, ShareButtonIds.videoList);
                                } else {
                                    ArticleFeedFragment.this.showActionSheet(feedItem, view, ShareButtonIds.gifList);
                                }
                            }
                        } else if (view.getId() == R.id.ic_mute) {
                            EventParamHelper muteParam = ArticleFeedFragment.this.paramHelper;
                            if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getEventParamHelper() != null) {
                                muteParam = ArticleFeedFragment.this.videoPlayer.getEventParamHelper();
                            }
                            StatisticSender.send(new VideoMuteClickEvent(muteParam));
                        }
                    } else if (!ArticleExtensionsKt.isKOL(feedArticle) && (AppData.getInstance().gifClickToDetail == 1 || ArticleListUtils.isImmersiveVideo(feedItem))) {
                        ArticleFeedFragment.this.paramHelper.put("detail_content_enter_position", "video_player");
                        ArticleFeedFragment.this.openArticleAt(feedItem, parent, false, null);
                    }
                    // Views tagged with a DetailActionItem2 also run that share action, after the
                    // branches above, with the player's event parameters when available.
                    if (view.getTag() instanceof DetailActionItem2) {
                        EventParamHelper shareParam = ArticleFeedFragment.this.paramHelper;
                        if (ArticleFeedFragment.this.videoPlayer != null && ArticleFeedFragment.this.videoPlayer.getEventParamHelper() != null) {
                            shareParam = ArticleFeedFragment.this.videoPlayer.getEventParamHelper();
                        }
                        StatisticHelper.putItemIdInfo(shareParam, (ItemIdInfo) feedArticle);
                        ArticleShareHelper2 helper = new ArticleShareHelper2((AbsActivity) ArticleFeedFragment.this.context, shareParam, 201);
                        helper.setArticle(feedArticle);
                        helper.setSource(feedItem.url);
                        helper.setEventHost(ArticleFeedFragment.this);
                        DetailActionItem2 shareInfo = (DetailActionItem2) view.getTag();
                        if (shareInfo != null) {
                            helper.performAction(feedArticle, shareInfo.getActionId(), shareInfo.getParaInfo() == null ? ShareButtonIds.videoEndedButtonView : shareInfo.getParaInfo());
                        }
                    }
                }

                @Override
                public boolean onLongClick(View view) {
                    boolean isLike = false;
                    if (ArticleFeedFragment.this.getCategoryItem().isDoubleTapToDiggEnabled(DoubleTapGuide.getInstance().isForced())) {
                        if (articleProvider instanceof LargeImageFeedHolder) {
                            LargeImageFeedHolder holder = (LargeImageFeedHolder) articleProvider;
                            // Here the double-tap like needs view type 5, where the GIF branch
                            // needs 6.
                            if (5 == holder.getViewType() && holder.article == feedItem) {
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
            videoFullscreenController2.setEventContext(this, feedArticle);
            videoFullscreenController2.setPlaybackCallback(playbackCallback);
            this.currentArticle = feedItem;
            videoFullscreenController2.loadVideo(feedArticle, parent.getWidth(), parent.getHeight(), shouldPlay, null);
            this.videoPlayer = videoFullscreenController2;
        }
        // shouldPlay is passed as isInMultiInfoCard, so the click event is sent only for loads
        // that were not told to play.
        reportContentEnter(feedItem, infoExtra, shouldPlay);
    }

    private boolean isToggled() {
        return AppData.getInstance().toggled;
    }

    /**
     * Sends the article click event when the flag is false, marking the enter position as content
     * and adding the hot-news extra to the v3 event.
     */
    protected void reportContentEnter(FeedItem feedItem, Map<String, Object> infoExtra, boolean isInMultiInfoCard) {
        if (!isInMultiInfoCard) {
            AppEvents.ArticleClickEvent event = new AppEvents.ArticleClickEvent();
            reportArticleEvent(event, null, infoExtra);
            this.paramHelper.put("detail_content_enter_position", "content");
            EventParamHelper eventParamHelper = new EventParamHelper(this.paramHelper, getClass().getName());
            StatisticHelper.putItemIdInfo(eventParamHelper, (ItemIdInfo) feedItem.article);
            StatisticEvent2 jsonEvent = event.toV3(eventParamHelper);
            jsonEvent.combineJsonObjectV3(FeedImpressionReporter.INSTANCE.getHotNewsExtra(feedItem.article));
            StatisticSender.send(BaseApplication.getInstance(), jsonEvent);
        }
    }

    /**
     * Only large-image holders have a cell index; everything else gets 0.
     */
    private int setFeedCallback(ArticleProvider articleProvider) {
        if (articleProvider instanceof LargeImageFeedHolder) {
            return ((LargeImageFeedHolder) articleProvider).cellIndex;
        }
        return 0;
    }

    protected long lastPauseTime;
    protected DetailActionListener detailActionListener;
    BlockWordListener actionListener;

    /**
     * Removes currentArticle from the adapter. Its data index is used, or 0 when it is absent.
     * When setMode says the row sits after a type -1 item at the end, the whole list is redrawn;
     * otherwise only that row is animated out.
     */
    protected void removeCurrentArticle() {
        if (adapter2 == null || currentArticle == null) {
            return;
        }
        int position = 0;
        if (adapter2.indexOf(currentArticle) >= 0) {
            position = adapter2.indexOf(currentArticle);
        }
        if (setMode(position)) {
            removeDislikedAndNotify();
            adapter2.notifyDataSetChanged();
        } else {
            adapter2.notifyItemRemoved(position);
            removeDislikedAndNotify();
        }
        AppContextHolder holder = AppContextHolder.get(context);
        if (holder != null && currentArticle != null) {
            // Removed rows of known cell types are passed to the context holder's trackArticle
            // with their key, category and extra data.
            if (CellRefParser.INSTANCE.isKnownCellType(currentArticle.type)) {
                holder.trackArticle(currentArticle.type, currentArticle.itemKey, currentArticle.category,
                        currentArticle.extraData);
            }
        }
        currentArticle = null;
    }

    /**
     * Applies a removal batch. With reportEvent set, each row also removes a pinned top and bottom
     * banner sharing its top time, releases a matching player on page 20, and tells other
     * fragments through ProfileItemRef. The batch is always tracked and then set to null.
     */
    protected void removeArticlesFromList(int position, boolean reportEvent) {
        if (adapter2 == null) {
            return;
        }
        if (reportEvent) {
            List<Integer> positions = new ArrayList<>();
            boolean currentHidden = false;
            for (Iterator<FeedItem> itr = articleItems.iterator(); itr.hasNext(); ) {
                FeedItem fi = itr.next();

                // Look for the pinned head and tail sharing this item's top time
                int pending = 0;
                FeedItem unreadItem = null;
                FeedItem unreadItem2 = null;
                // Rows sharing this top time are counted, stopping after the fourth. Example: a
                // top banner, the row and a bottom banner with top time 500 give 3, so both
                // banners are marked disliked and removed.
                if (fi.topTime > 0) {
                    for (int i = 0, size = articleList.size(); i < size; i++) {
                        FeedItem item = articleList.get(i);
                        if (item.topTime == fi.topTime) {
                            if (!item.isTopBanner()) {
                                if (item.isBottomBanner()) {
                                    unreadItem2 = item;
                                }
                            } else {
                                unreadItem = item;
                            }
                            pending++;
                            if (pending > 3) {
                                break;
                            }
                        }
                    }
                }

                if (getPageType() == 20 && fi.article != null) {
                    fi.selected = false;
                    onCategoryChanged(fi.article.getItemKey());
                }

                boolean pairRemoved = false;
                if (pending == 3 && unreadItem != null && unreadItem2 != null) {
                    unreadItem.labelInfo.disliked = true;
                    unreadItem2.badgeInfo.disliked = true;
                    pairRemoved = true;
                }

                if (pairRemoved) {
                    articleList.remove(unreadItem);
                    articleList.remove(unreadItem2);
                    AppContextHolder holder = AppContextHolder.get(context);
                    holder.trackArticle(unreadItem.type, unreadItem.itemKey, unreadItem.category,
                            unreadItem.extraData);
                    holder.trackArticle(unreadItem2.type, unreadItem2.itemKey, unreadItem2.category,
                            unreadItem2.extraData);
                }

                // Only rows still in the adapter give positions and a ProfileItemRef post;
                // onDislikeArticleEvent ignores posts from this fragment.
                if (adapter2.indexOf(fi) >= 0) {
                    positions.add(adapter2.indexOf(fi));
                    if (fi.article != null) {
                        EventBus.getDefault().post(new ProfileItemRef(fi.article.getItemKey(), this));
                    }
                }
            }
            if (!positions.isEmpty()) {
                // A list of one row, or a first position that setMode accepts, is redrawn in full
                // instead of animated.
                if (articleList.size() == 1 || setMode(positions.get(0))) {
                    removeDislikedAndNotify();
                    adapter2.notifyDataSetChanged();
                } else {
                    int headerCount = adapter2.getHeaderCount();
                    int pos = 0;
                    int maxPos = -1;
                    // Removal notices go from the last position to the first so earlier positions
                    // stay valid while the adapter is told.
                    for (int i = positions.size() - 1; i >= 0; i--) {
                        pos = positions.get(i);

                        Object item = adapter2.getItem(pos - headerCount);
                        if (item instanceof FeedItem && isCurrentVideoArticle((FeedItem) item)) {
                            currentHidden = true;
                        }

                        maxPos = Math.max(maxPos, pos);
                        adapter2.notifyItemRemoved(positions.get(i));
                    }
                    // When the playing video's row was removed, currentArticle and clickedItem are
                    // cleared.
                    if (currentHidden) {
                        currentArticle = null;
                        clickedItem = null;
                    }
                    removeDislikedAndNotify();
                }
            }
        }
        AppContextHolder holder = AppContextHolder.get(context);
        for (FeedItem item : articleItems) {
            if (holder != null && item != null) {
                if (CellRefParser.INSTANCE.isKnownCellType(item.type)) {
                    holder.trackArticle(item.type, item.itemKey, item.category, item.extraData);
                }
            }
        }
        articleItems = null;
    }

    // True when the item before this adapter position has cell type -1 and the position equals the item count
    private boolean setMode(int position) {
        // Example: one header and position 5 give index 3; that needs articleList[3] of type -1
        // and an adapter list of 5 items.
        int index = position - adapter2.getHeaderCount() - 1;
        if (index >= 0 && index < articleList.size()) {
            FeedItem item = articleList.get(index);
            return item != null && item.type == -1 && position == adapter2.getArticles().size();
        }
        return false;
    }

    /**
     * Queues every row whose article has the event's item key, skipping rows already queued. While
     * a video is playing nothing is scheduled and the batch waits; otherwise removal is scheduled
     * when the event is enabled or the page is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideArticle(ArticleToggle event) {
        if (event == null || event.article == null) {
            return;
        }
        if (!isViewValid()) {
            return;
        }
        if (articleItems == null) {
            articleItems = new ArrayList<>();
        }
        for (FeedItem feedItem : articleList) {
            if (feedItem.article != null && feedItem.article.getItemKey().equals(event.article.getItemKey()) &&
                    !articleItems.contains(feedItem)) {
                articleItems.add(feedItem);
            }
        }

        if (videoPlayer != null && !videoPlayer.isReleased() && videoPlayer.isPlaying()) {
            return;
        } else {
            if (event.enabled || this.isResumed()) {
                refreshLater();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddorDeleteDebug(ArticleState event) {
        String goodId = null;
        if (currentArticle != null && currentArticle.article != null) {
            goodId = currentArticle.article.getItemKey();
        }
        String message = null;
        if (event != null && event.article != null) {
            message = event.article.getItemKey();
        }
        if (!StringUtils.isEmpty(goodId) && StringUtils.equal(goodId, message)) {
            sendDislikeFeedback(event.enabled);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateArticleViewHolder(FeedTag tag) {
        if (tag == null) {
            return;
        }
        switch (tag.code) {
            case 0:
            case 1:
            case 2:
            case 3: {
                if (adapter2 == null || recyclerView == null) {
                    return;
                }
                int position = adapter2.indexOf(currentArticle);
                // The adapter position is the header count plus the adapter's indexOf for
                // currentArticle.
                RecyclerView.ViewHolder
                        viewHolder = recyclerView.findViewHolderForAdapterPosition(adapter2
                        .getHeaderCount() + position);
                if (viewHolder instanceof BaseFeedHolder.FeedViewHolder) {
                    @SuppressWarnings("unchecked") LargeImageFeedHolder holder = (LargeImageFeedHolder)
                            ((BaseFeedHolder.FeedViewHolder) viewHolder).getOwner();
                    if (holder.currentArticle != null && StringUtils.equal(holder.currentArticle
                            .getItemKey(), tag.label)) {
                        holder.bindFooter();
                    }
                }
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChange(BitFlags state) {
        if (adapter2 == null || recyclerView == null) {
            return;
        }
        for (int position = 0; position < adapter2.getArticles().size(); position++) {
            RecyclerView.ViewHolder
                    viewHolder = recyclerView.findViewHolderForAdapterPosition(position + adapter2
                    .getHeaderCount());
            if (viewHolder instanceof BaseFeedHolder.FeedViewHolder) {
                LargeImageFeedHolder largeHolder = (LargeImageFeedHolder)
                        ((BaseFeedHolder.FeedViewHolder) viewHolder).getOwner();
                largeHolder.onMineStateChanged(state);
            }
        }
    }

    /**
     * currentArticle is read once, so later changes do not affect this report. When the statistics
     * observable emits on the main thread, an action handler is built with the item info and the
     * block-word listener, then released; any exception is swallowed.
     */
    protected void reportArticle() {
        final FeedItem finalVal = currentArticle;
        if (finalVal == null) {
            return;
        }
        try {
            final Article article = finalVal.article;
            getStatistics().getObservable().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(JSONObject params) {
                            handleResult(params);
                        }

                        public void handleResult(JSONObject params) {
                            EventParamHelper statisticParams = new EventParamHelper(paramHelper,
                                    getClass().getName());
                            StatisticHelper.applyItemInfo(statisticParams, (ItemIdInfo) article);

                            ArticleActionHandler ovh = ServiceManager.getServiceOrNull
                                    (ArticleActionHandlerFactory.class).createHandler
                                    (getActivity(), article, statisticParams);
                            ovh.setListener(actionListener);
                            ovh.release();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Reports the article menu event, then, when the statistics arrive on the main thread, closes
     * the action menu and opens the report sheet as cancelable and auto-dismissing with code 5 and
     * the statistics as JSON.
     */
    protected void showArticleMenu() {
        FeedItem fi = currentArticle;
        if (fi == null) {
            return;
        }
        try {
            final Article article = fi.article;

            getInteractionHelper().onItemUpdated(29, article);

            if (article != null) {
                AppEvents.ArticleReportEvent are = new AppEvents.ArticleReportEvent();
                are.combineEvent(getStatistics());
                are.mGroupId = String.valueOf(article.mGroupId);
                are.mItemId = String.valueOf(article.mItemId);
                are.mAggreType = article.mAggrType;
                are.mViewSection = "Article Menu";
                StatisticSender.send(context, are);
            }


            getStatistics().getObservable().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.Observer<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(JSONObject params) {
                            handleResult(params);
                        }

                        public void handleResult(JSONObject params) {
                            EventParamHelper statisticParams = new EventParamHelper(paramHelper,
                                    getClass().getName());
                            StatisticHelper.applyItemInfo(statisticParams, (ItemIdInfo) article);

                            if (dialogHelper2 != null) {
                                Dialog dialog = dialogHelper2.getDialog();
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                            if (actionSheet != null) {
                                actionSheet.setCancelable(true);
                                actionSheet.setEnabled(true);
                                actionSheet.setAutoDismiss(true);
                                actionSheet.setCancelableOnTouchOutside(true);
                                actionSheet.reportArticle(getActivity(), 5, article,
                                        params.toString(),
                                        activityResultListener,
                                        null,
                                        statisticParams);
                            }
                        }
                    });

        } catch (Exception e) {

        }
    }

    /**
     * Hides the first visible special row whose share panel has id logId and is not yet deleted,
     * making it currentArticle. currentArticle is cleared first, so no match leaves it null; a hit
     * refreshes from the top and removeDislikedItems drops hidden type 4 rows.
     */
    @Override
    public void markArticleVisible(long logId) {
        if (!isViewValid()) {
            return;
        }
        if (logId <= 0) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }
        currentArticle = null;
        boolean needRefresh = false;
        for (FeedItem feed : articleList) {


            if (feed == null || !feed.isSpecialItem()
                    || feed.hidden) {
                continue;
            }
            final PanelData shareInfo = feed.shareInfo;
            if (shareInfo == null || shareInfo.delete || shareInfo.id != logId) {
                continue;
            }
            shareInfo.delete = true;
            feed.hidden = true;
            currentArticle = feed;
            needRefresh = true;
            break;
        }
        if (adapter2 != null && needRefresh) {
            refreshAndNotify(-1, true);
        }
    }

    /**
     * Sets lastTimestamp to 0 on every visible special row with this panel id. The list is
     * refreshed at the impression anchor only while the page is resumed.
     */
    @Override
    public void resetArticleTimer(long logId) {
        if (!isViewValid()) {
            return;
        }
        if (logId <= 0) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }
        boolean needRefresh = false;
        for (FeedItem feed : articleList) {


            if (feed == null || !feed.isSpecialItem()
                    || feed.hidden) {
                continue;
            }
            final PanelData shareInfo = feed.shareInfo;
            if (shareInfo != null && !shareInfo.delete && shareInfo.id == logId) {
                shareInfo.lastTimestamp = 0;
                needRefresh = true;
            }
        }
        if (adapter2 != null && needRefresh && isPageActive()) {
            refreshAndNotify(impressionTracker.position, true);
        }
    }

    /**
     * left is passed to onMoved as the child index of the row; an empty list or auto play switched
     * off or disabled skips the try.
     */
    @Override
    public void onTopHalfSlideIn(int position, int left, int right) {
        if (autoPlayDisabled) {
            return;
        }
        if (!autoPlayEnabled) {
            return;
        }
        if (adapter2 == null || adapter2.getArticles().size() == 0) {
            return;
        }
        onMoved(position, left);
    }

    /**
     * A row leaving through the top. The scan looks at up to right - 1 rows below it, or from the
     * row itself when it was a header, for an auto-playable row whose holder shows it and passes
     * isMostlyHidden. Example: one header and position 3 give index 2.
     */
    @Override
    public void onTopHalfSlideOut(int position, int left, int right) {
        if (autoPlayDisabled) {
            return;
        }
        if (adapter2 == null) {
            return;
        }

        int index = position - adapter2.getHeaderCount();
        boolean fromLeft = false;
        if (index < 0) {
            index = 0;
            fromLeft = true;
        }
        if (index >= adPosition && adapter2 != null) {
            FeedItem fi = null;
            int foundAdapterPosition = -1;
            int foundChildIndex = -1;
            boolean found = false;
            int start = 1;
            if (fromLeft) {
                start = 0;
            }
            // Find the next auto-playable item that is mostly hidden
            for (int i = start; i < right; i++) {
                int itemIndex = index + i;
                int holderAdapterPosition = adapter2.getHeaderCount() + itemIndex;
                Object item = adapter2.getItem(itemIndex);
                if (item instanceof FeedItem) {
                    fi = (FeedItem) item;
                }
                if (fi != null && isAutoPlayable(fi)) {
                    RecyclerView.ViewHolder
                            viewHolder = recyclerView
                            .findViewHolderForAdapterPosition(holderAdapterPosition);
                    if (viewHolder instanceof BaseFeedHolder.FeedViewHolder) {
                        LargeImageFeedHolder holder = (LargeImageFeedHolder) ((BaseFeedHolder.FeedViewHolder)
                                viewHolder).getOwner();
                        if (fi.article == holder.currentArticle && ListViewSlideTracker.isMostlyHidden
                                (viewHolder.itemView)) {
                            foundChildIndex = recyclerView.indexOfChild(viewHolder.itemView);
                            foundAdapterPosition = holderAdapterPosition;
                            found = true;
                        }
                    } else if (viewHolder instanceof com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder) {
                        com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder baseHolder =
                                (com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder) viewHolder;
                        if (baseHolder.getOwner() instanceof AdCardHolder &&
                                ((AdCardHolder) baseHolder.getOwner())
                                        .isCurrentAd((NativeAd) fi.detail)
                                && ListViewSlideTracker.isMostlyHidden(viewHolder.itemView)) {
                            foundChildIndex = recyclerView.indexOfChild(viewHolder.itemView);
                            foundAdapterPosition = holderAdapterPosition;
                            found = true;
                        }
                    }
                }
                if (found) {
                    break;
                }
            }

            boolean needStopAutoPlay;
            // When a row is found at a position above 0, a repost player for the leaving row is
            // released before the new row is tried.
            if (foundAdapterPosition > 0) {
                Object item = adapter2.getItem(position - adapter2.getHeaderCount());
                if (item instanceof FeedItem) {
                    releasePlayerIfPlaying((FeedItem) item);
                }
                needStopAutoPlay = !onMoved(foundAdapterPosition, foundChildIndex);
            } else {
                needStopAutoPlay = true;
            }
            // With no row found or a failed start, the leaving row's player is unmuted when that
            // row is auto-playable and the auto-play state is reset.
            if (needStopAutoPlay) {
                Object item = adapter2.getItem(position - adapter2.getHeaderCount());
                if (item instanceof FeedItem && isAutoPlayable((FeedItem) item) && (videoPlayer
                        != null) && !videoPlayer.isReleased()) {
                    videoPlayer.setMute(false);
                }
                autoPlayEnabled = true;
                subscription = null;
                autoPlayPending = false;
            }
        }

    }

    /**
     * KOL video, H5 sources and isLetvVideo articles always count. Otherwise feed ads need their
     * autoPlay flag, and other items need both a video or GIF list style on the FeedItem and a
     * playable video source.
     */
    boolean isAutoPlayable(FeedItem feedItem) {
        if (feedItem == null) {
            return false;
        }

        Article article = feedItem.article;

        if (article != null) {
            if (ArticleExtensionsKt.isKOLVideo(article)) {
                return true;
            } else if (article.isH5VideoSource()) {
                return true;
            } else if (article.isLetvVideo()) {
                return true;
            }
        }

        boolean isVideoStyle = feedItem.article != null && (feedItem.listStyle == Article.LIST_STYLE_VIDEO_LARGE || feedItem
                .listStyle == Article.LIST_STYLE_VIDEO_LARGE_FOR_YOU || feedItem.listStyle == Article.LIST_STYLE_GIF_LARGE || feedItem.listStyle == Article.LIST_STYLE_GIF_LARGE_FOR_YOU
                || feedItem.listStyle == Article.LIST_STYLE_PERSON_CARD_VIDEO || feedItem.listStyle == Article.LIST_STYLE_PERSON_CARD_GIF || feedItem.listStyle == Article.LIST_STYLE_FORUM_CARD_VIDEO
                || feedItem.listStyle == Article.LIST_STYLE_FORUM_CARD_GIF || feedItem.listStyle == Article.LIST_STYLE_PROFILE_CARD_GIF || feedItem.listStyle == Article.LIST_STYLE_PROFILE_CARD_VIDEO
                || feedItem.listStyle == Article.LIST_STYLE_VIDEO_COMMUNITY || feedItem.listStyle == Article.LIST_STYLE_GIF_COMMUNITY);

        // Articles without a video object have no playable source.
        boolean hasPlayableSource = article != null && article.mVideo != null && (article.mVideo.isNative()
                || article.mVideo.isNativeEncrypt() || article.mVideo.isLeech() || article.mVideo.isYoutubeLeech() || article.mVideo.isFacebook() || article.mVideo.isDailymotion()
                || article.mVideo.isYoutubePs());

        boolean isAd = false;
        if (feedItem.detail != null && NativeAd.isFeedAd((NativeAd) feedItem.detail)) {
            isAd = true;
        }
        return isAd && ((NativeAd) feedItem.detail).autoPlay || isVideoStyle && hasPlayableSource;
    }

    /**
     * Same guards and start as onTopHalfSlideIn, for rows entering from the bottom.
     */
    @Override
    public void onBottomHalfSlideIn(int position, int left, int right) {
        if (autoPlayDisabled) {
            return;
        }
        if (!autoPlayEnabled) {
            return;
        }
        if (adapter2 == null || adapter2.getArticles().size() == 0) {
            return;
        }
        onMoved(position, left);
    }

    /**
     * A row leaving through the bottom. Below the playing row nothing happens; otherwise up to
     * right - 1 rows above are checked, child views counted back from left, and the first
     * auto-playable one whose view passes isHiddenBeyond at 99 is started unless it is already
     * playing.
     */
    @Override
    public void onBottomHalfSlideOut(int position, int left, int right) {
        if (autoPlayDisabled) {
            return;
        }
        if (adapter2 == null) {
            return;
        }

        boolean needAutoPlay = false;
        int index = position - adapter2.getHeaderCount();
        if (index < 0) {
            index = 0;
        }
        // Example: one header and position 6 give index 5, and with adPosition 4 the method
        // returns.
        if (index > adPosition) {
            return;
        }

        if (adapter2 != null) {
            FeedItem fi = null;
            int slideOffset = -1;
            // Look upwards for an auto-playable item whose view is still shown enough
            for (int i = 1; i < right; i++) {
                Object item = adapter2.getItem(index - i);
                if (item instanceof FeedItem) {
                    fi = (FeedItem) item;
                }

                if (fi != null && isAutoPlayable(fi)) {
                    View view = recyclerView.getChildAt(left - i);
                    if (ListViewSlideTracker.isHiddenBeyond(view, 99)) {
                        needAutoPlay = true;
                        slideOffset = i;
                        break;
                    }
                }
            }
            if (needAutoPlay) {
                Object item = adapter2.getItem(position - adapter2.getHeaderCount());
                if (item instanceof FeedItem) {
                    releasePlayerIfPlaying((FeedItem) item);
                }
                if (!isCurrentVideoArticle(fi)) {
                    int movedPosition = position - slideOffset;
                    int movedIndex = left - slideOffset;
                    Logger.e("ArticleListFragment", "autoPlay onBottomItemHalfSlideOut " + movedPosition
                            + " " + movedIndex);
                    // The row found i steps above is tried at position - i and child index left -
                    // i.
                    onMoved(movedPosition, movedIndex);
                }
            } else {
                // With nothing to start the player is unmuted and the auto-play state reset.
                if (videoPlayer != null) {
                    videoPlayer.setMute(false);
                }
                autoPlayEnabled = true;
                subscription = null;
                autoPlayPending = false;
            }
        }

    }

    /**
     * Compares article objects by identity, so an equal but different Article instance does not
     * count.
     */
    protected boolean isCurrentVideoArticle(FeedItem feedItem) {
        return feedItem != null && videoPlayer != null && !videoPlayer.isReleased()
                && videoPlayer.getArticle() == feedItem.article;
    }

    /**
     * True when a row on screen holds the player's article and passes isHiddenBeyond at 67, or
     * holds the player's ad source and passes it at 50. With no live player, no adapter or a
     * non-linear manager it is false.
     */
    protected boolean isVideoVisible() {
        if (videoPlayer != null && !videoPlayer.isReleased() && adapter2 != null) {
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return false;
            }
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int first = llm.findFirstVisibleItemPosition();
            int last = llm.findLastVisibleItemPosition();

            int headerCount = adapter2.getHeaderCount();
            for (int i = first; i <= last; i++) {
                Object item = adapter2.getItem(i - headerCount);
                if (item instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) item;
                    if (feedItem.article != null && feedItem.article == videoPlayer.getArticle()) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null && ListViewSlideTracker.isHiddenBeyond(viewHolder
                                .itemView, 67)) {
                            return true;
                        }
                    } else if (videoPlayer.getAdSource() != null
                            && feedItem.getDetail() instanceof NativeAd) {
                        NativeAd nativeAd = (NativeAd) feedItem.getDetail();
                        if (nativeAd != null && nativeAd.getNativeAd() == videoPlayer
                                .getAdSource()) {
                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                            if (viewHolder != null && ListViewSlideTracker.isHiddenBeyond
                                    (viewHolder.itemView, 50)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    protected boolean hasLoaded2 = false;

    /**
     * Releases the player when it is playing the given repost item or the article it reposts.
     */
    private void releasePlayerIfPlaying(FeedItem feedItem) {
        // Page type 20 keeps its player, and only LIST_STYLE_REPOSTED_KOL rows are checked.
        if (getPageType() == 20) {
            return;
        }
        if (feedItem.article != null && feedItem.article.mListStyle == Article.LIST_STYLE_REPOSTED_KOL && ArticleExtensionsKt.isKOL(feedItem.article)) {
            VideoFullscreenController player = videoPlayer;
            if (player != null && !player.isReleased() && (feedItem.article == videoPlayer.getArticle()
                    || feedItem.article.mListStyle == Article.LIST_STYLE_REPOSTED_KOL && feedItem.article.mRepostArticle != null
                    && feedItem.article.mRepostArticle == videoPlayer.getArticle())) {
                videoPlayer.release(true);
                autoPlayEnabled = true;
                subscription = null;
                autoPlayPending = false;
            }
        }
    }

    /**
     * Tries regular auto play first, then a feed ad, then other video items; the first that
     * schedules a start wins.
     */
    protected boolean onMoved(int from, int to) {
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
        // With a negative position and a player present nothing is tried.
        if (from < 0 && videoPlayer != null) return false;
        if (adapter2 == null) return false;
        // The adapter position becomes a data index. One inside the header is moved to the first
        // data row and to moves with it: two headers, from 1 and to 3 give from 0 and to 4.
        from -= adapter2.getHeaderCount();
        if (from < 0) {
            to += 0 - from;
            from = 0;
        }

        Object fromObj = adapter2.getItem(from);
        FeedItem article = fromObj instanceof FeedItem ? (FeedItem) fromObj : null;
        // to must be a child index of the list, from 0 to childCount - 1.
        if (article == null || to < 0 || to > recyclerView.getChildCount() - 1) return false;

        switch(mode) {
            case 0: return tryPlayVideo(article, from, to);
            case 1: return tryPlayAdVideo(article, from, to);
            case 2: return tryStartVideoItem(article, from, to);
        }
        return false;
    }

    /**
     * Opens an item shown by another component. The show is reported unless in edit mode; natant
     * level 4 opens the web page with request code 110, an open URL is tried next, and then the
     * item becomes currentArticle and is opened.
     */
    @Override
    public void onItemShown(FeedItem feedItem) {
        if (adapter2 == null) {
            return;
        }

        Article selectedArticle = feedItem.article;
        if (selectedArticle == null) {
            return;
        }

        if (!adapter2.isEditMode()) {
            reportArticleShow(feedItem, selectedArticle);
        }

        // open natant level 4 articles in the browser page
        if (selectedArticle.mNatantLevel == 4) {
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
        if (pos == -1) {
            pos = articleList.size();
            articleList.add(pos, feedItem);
        }

        Bundle extra = new Bundle();
        fillOpenParams(feedItem, extra);
        onItemClick(pos, feedItem, null, false, extra);
    }

    /**
     * based on the given ad object, if the current displayed ad is the same, we are not going to
     * override the current one with the new one, then return false, otherwise we are going to start
     * playing video for that ad.
     */
    private boolean tryPlayAdVideo(FeedItem article, int itemAdapterPosition, int itemIndex) {
        NativeAd nativeAd = article.getDetail() instanceof NativeAd ? (NativeAd) article.detail : null;

        if (nativeAd != null && NativeAd.isFeedAd(nativeAd)) {
            AdSource nativeAdSource = nativeAd.getNativeAd();
            // The same ad video already playing gives false, and onMoved then tries its last mode.
            if (videoPlayer != null && playingAdVideoId() != null && !videoPlayer.isReleased()) {
                if (nativeAdSource.getAdModel() != null && playingAdVideoId().equals(nativeAdSource.getAdModel().mId)) {
                    return false;
                }
            }
            View itemView = recyclerView.getChildAt(itemIndex);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(itemAdapterPosition + adapter2.getHeaderCount());
            if (itemView != null && holder instanceof com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder
                    && ((com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder) holder).getOwner() instanceof AdCardHolder) {
                if (ListViewSlideTracker.isHiddenBeyond(itemView, 67)) {
                    // The ad starts by itself only when it is not downloadable and the impression
                    // setting is on.
                    boolean autoPlay = !nativeAdSource.isDownloadable() && ServiceManager.getServiceOrNull(AdSettings2.class).getImpressionEnabled().getValue();
                    AdCardHolder feedHolder = (AdCardHolder) ((com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder) holder).getOwner();
                    View extraView = feedHolder.getExtraView();
                    if (extraView != null) {
                        // autoPlayPending is set before cancelPendingPlay so that call takes its
                        // ad branch; depending on mCancelPolicy the start just stored may run
                        // at once.
                        subscription = Observable.fromCallable(new FeedCardTask(this, feedHolder, extraView, article, autoPlay, nativeAdSource));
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
     * Opens the ad's landing page and reports its click; a null source is ignored.
     */
    void finishAd(AdSource TAdSource) {
        if (TAdSource == null) {
            return;
        }
        TAdSource.openLandingPage();
        TAdSource.reportClickEvent();
    }

    /**
     * A downloadable app that is not installed, has no deep link and no description opens the ad
     * activity; everything else opens the landing page. The click is reported either way.
     */
    void handleAdClick(AdSource TAdSource) {
        if (TextUtils.isEmpty(TAdSource.getDescription()) && TAdSource.isDownloadable() && !TAdSource.isAppInstalled() && !TAdSource.isDeepLinkAvailable()) {
            openAdActivity(TAdSource);
        } else {
            TAdSource.openLandingPage();
        }
        TAdSource.reportClickEvent();
    }

    /** The video id of the ad the player holds (its ad source's video model), or null. */
    private String playingAdVideoId() {
        // Callers check videoPlayer first, since it is used without a null check.
        AdSource source = videoPlayer.getAdSource();
        return source != null && source.getAdModel() != null ? source.getAdModel().mId : null;
    }

    /**
     * Opens the ad activity. When the same ad video is playing past 0, the position is passed so
     * it can continue. It is read before the release below, which sets the position back.
     */
    private void openAdActivity(AdSource TAdSource) {
        Intent intent = new Intent();

        intent.setClass(context, ServiceManager.getServiceOrNull(ActivityProvider.class).getTargetClass());
        if (videoPlayer != null && !videoPlayer.isReleased() && videoPlayer.getCurrentPosition() > 0L && (TAdSource.getAdModel() != null && TAdSource.getAdModel().isValid()) && StringUtils.equal(playingAdVideoId(), TAdSource.getAdModel().mId)) {
            intent.putExtra("extra_continue_play_position", videoPlayer.getCurrentPosition());
        }
        if (videoPlayer != null && !videoPlayer.isReleased()) {
            videoPlayer.release(true);
            videoPlayer = null;
        }
        ServiceManager.getServiceOrNull(AdIntentHandler.class).handleIntent(context, intent, TAdSource);
        context.startActivity(intent);
    }

    /**
     * Schedules regular auto play. It needs canAutoPlay, a video with a non-zero autoPlay flag
     * that the shared controller is not already playing, a feed holder whose view passes
     * isHiddenBeyond at 67, and a video container.
     */
    private boolean tryPlayVideo(FeedItem feedItem, int position, int visibleIndex) {
        if (!canAutoPlay()) {
            return false;
        }
        if ((feedItem.article == null || feedItem.article.mVideo == null)) {
            return false;
        }

        PlaybackController controller = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer();
        if (feedItem.article.mVideo.autoPlay != 0 && controller.getArticle() != feedItem.article) {
            View root = recyclerView.getChildAt(visibleIndex);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position + adapter2.getHeaderCount());
            if (holder instanceof BaseFeedHolder.FeedViewHolder && (root != null && ListViewSlideTracker.isHiddenBeyond(root, 67))) {
                BaseFeedHolder owner = ((BaseFeedHolder.FeedViewHolder) holder).getOwner();
                if ((owner.videoCoverViews.videoContainer == null)) {
                    return false;
                }
                if (videoPlayer != null) {
                    // The current player is released with false rather than the full release used
                    // elsewhere.
                    videoPlayer.release(false);
                }
                subscription = Observable.fromCallable(new Callable<Object>() {

                    @Override
                    public Object call() {
                        // The cover image is left out when JpAwareLayoutIds is enabled; regular
                        // auto play always starts muted.
                        ImageView layer;
                        if (JpAwareLayoutIds.INSTANCE.isEnabled()) {
                            layer = null;
                        } else {
                            layer = owner.videoCoverViews.coverImage;
                        }
                        onTopBuzzAction(owner, feedItem, owner.videoCoverViews.videoContainer, layer, true, true);
                        return null;
                    }
                });
                // autoPlayEnabled turns false so slide-in callbacks wait; cancelPendingPlay then
                // decides whether the start runs now.
                autoPlayPending = false;
                autoPlayEnabled = false;
                cancelPendingPlay();
                return true;
            }
        }
        return false;
    }

    /**
     * Category "0" reads the home mode and others the general mode: 2 turns auto play off, 1
     * allows it only on Wi-Fi, other values allow it. Missing settings allow it. Example: category
     * "0", home mode 1 on mobile data gives false.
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
     * Requires an attached fragment. hasNotified allows the one chained start, category "52"
     * follows canAutoPlay, and all others need the auto-play setting, which is false when settings
     * are missing.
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

    /**
     * Schedules a start for video-like items. Category "72" needs its feature flag when the
     * service exists and "541" never plays. The start is unmuted only when the sound setting is
     * on.
     */
    private boolean tryStartVideoItem(FeedItem feedItem, int position, int visibleIndex) {
        if (!isAutoPlayAllowed()) return false;
        String category = getCategoryItem().category;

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
        // For a LIST_STYLE_REPOSTED_KOL repost of a KOL article, a new FeedItem wraps the reposted article, so
        // the playing check and playback use the inner article. The caller's item is left
        // unchanged.
        if (feedItem.article.mListStyle == Article.LIST_STYLE_REPOSTED_KOL && feedItem.article.mRepostArticle != null && ArticleExtensionsKt.isKOL(feedItem.article.mRepostArticle)) {
            isRepost = true;
            feedItem = new FeedItem(feedItem.category, feedItem.source, feedItem.article.mRepostArticle.mBehotTime, feedItem.article.mRepostArticle);
        }

        PlaybackController playbackController = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer();
        // Reposts, list-play videos, video articles, special or live sources, GIFs, vertical,
        // immersive and leech videos qualify, unless the shared controller already holds the
        // article.
        if ((isRepost || feedItem.article.mVideo.listPlay || feedItem.article.isVideoArticle() || feedItem.article.isSpecialVideoSource() || feedItem.article.isLiveVideo() || feedItem.article.mVideo.isGif()
                || feedItem.article.mVideo.isVertical() || feedItem.article.mVideo.immersive == 1 || feedItem.article.mVideo.isLeech()) && playbackController.getArticle() != feedItem.article) {
            View root = recyclerView.getChildAt(visibleIndex);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position + adapter2.getHeaderCount());
            if (root != null && holder instanceof BaseFeedHolder.FeedViewHolder) {
                if (ListViewSlideTracker.isHiddenBeyond(root, 67)) {
                    BaseFeedHolder owner = ((BaseFeedHolder.FeedViewHolder) holder).getOwner();
                    if ((owner.videoCoverViews.videoContainer == null)) {
                        return false;
                    }
                    // Here the provider's controller is released, not this.videoPlayer.
                    playbackController.release(false);
                    FeedItem target = feedItem;
                    subscription = Observable.fromCallable(new Callable<Object>() {

                        @Override
                        public Object call() {
                            onTopBuzzAction(owner, target, owner.videoCoverViews.videoContainer, owner.videoCoverViews.coverImage, true, !DisplaySettings.getInstance().videoSoundEnable.getValue());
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
     * Decides whether the scheduled start in subscription runs now, based on mCancelPolicy. When
     * an ad start is pending and the getSslVerify setting is on, policy 0 or 1 runs it and any
     * other value keeps it waiting, with no category check. Otherwise policy 0 always runs it,
     * policy 1 runs it except in category "0", and other values keep it. Example: policy 1,
     * category "0", nothing pending means the start is kept.
     */
    private void cancelPendingPlay() {
        Observable<?> observable = subscription;
        if (observable == null) {
            return;
        }
        // A pending ad start with the impression setting on takes the ad branch and returns, so
        // the category test below never applies to it.
        if (autoPlayPending && ServiceManager.getServiceOrNull(AdSettings2.class).getImpressionEnabled().getValue()) {
            int cancelPolicy = mCancelPolicy;
            if ((cancelPolicy == 0 || cancelPolicy == 1)) {
                observable.subscribe();
                subscription = null;
                autoPlayPending = false;
            }
            return;
        }
        boolean isForYou = TextUtils.equals(getCategoryItem().category, "0");
        int cancelPolicy = mCancelPolicy;
        // Running subscribes to the held start and clears both subscription and autoPlayPending,
        // so a later call finds nothing and returns early.
        if (cancelPolicy == 0 || (!isForYou && cancelPolicy == 1)) {
            observable.subscribe();
            subscription = null;
            autoPlayPending = false;
        }
    }

    /**
     * Returns the last type stored by applyRefreshType.
     */
    protected int getRefreshType() {
        return initialPosition;
    }

    protected void refreshWithType(int type) {
        applyRefreshType(type, false);
    }

    /**
     * Stores the type and sets refresh_type in paramHelper. Example: 5 gives "pull", 8 gives
     * "tab_tip" when fromSlide; unknown codes such as 9 leave the previous value. The type is
     * stored even when paramHelper is null.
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
        if (AppConstants.lightActionRefresh == false) {
            updateArticleCounts(actionEvent);
            return;
        }
        Logger.i("ArticleListFragment", "onActionEvent event");
        FeedItem data = null;
        int pos = -1;
        for (FeedItem item : articleList) {
            if (item != null && item.article != null && item.article.mItemId == actionEvent.getEndTime()) {
                data = item;
                pos = adapter2.indexOf(data);
            }
        }
        if (data != null && pos >= 0 && actionEvent.getLive()) {
            adapter2.notifyItemChanged(pos);
        }
    }

    /**
     * Copies DetailedRange values into the matching article (getAutoPlay to mUserDigg,
     * getRepeatCount to mDiggCount, getBufferSize to mBuryCount, getLooping to mUserBury) and
     * saves it. The large-image holder is rebound only when getLive is true.
     */
    private void updateArticleCounts(TimeRange actionEvent) {
        if (!isAdded()) return;
        if (actionEvent == null) return;
        FeedItem data = null;
        int pos = -1;
        for (FeedItem item : articleList) {
            if (item != null && item.article != null && item.article.mItemId == actionEvent.getEndTime()) {
                data = item;
                pos = adapter2.getItemPosition(data);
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
            if (videoPlayer != null && videoPlayer.getVideoView() != null) {
                videoPlayer.getVideoView().refresh();
            }
        }

        AppContextHolder.getInstance(context).saveArticle(a);
        if (recyclerView == null || !actionEvent.getLive()) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
        if (holder instanceof BaseFeedHolder.FeedViewHolder) {
            BaseFeedHolder itemHolder = ((BaseFeedHolder.FeedViewHolder) holder).getOwner();
            if (itemHolder instanceof LargeImageFeedHolder) {
                ((LargeImageFeedHolder) itemHolder).onArticleBound(data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(Event actionEvent) {
        if (actionEvent == null) return;
        if (this == actionEvent.getPayload()) return;
        if (BottomTabRouter.INSTANCE.getTabClass() != null && appCore.getCurrentActivity() != null && BottomTabRouter.INSTANCE.getTabClass().equals(appCore.getCurrentActivity().getClass()))
            return;
        FeedItem data = null;
        int pos = -1;
        for (FeedItem item : articleList) {
            if (item != null && item.article != null && item.article.mItemId == actionEvent.getEndTime()) {
                data = item;
                pos = adapter2.getItemPosition(data);
            }
        }
        if (data == null || pos < 0) {
            return;
        }

        Article a = data.article;
        if (actionEvent instanceof Event.FlaggedEvent) {
            Event.FlaggedEvent e = (Event.FlaggedEvent) actionEvent;
            a.mUserDigg = e.getEnabled();
            a.mDiggCount = e.getCount();
            a.mBuryCount = e.getLevel();
            a.mUserBury = e.getCancelled();
        } else if (actionEvent instanceof Event.SimpleEvent) {
            Event.SimpleEvent e = (Event.SimpleEvent) actionEvent;
            a.mUserRepin = e.getActive();
        }

        AppContextHolder.getInstance(context).saveArticle(a);
        adapter2.notifyItemChanged(pos);
    }

    /**
     * Starts a log event and merges the page parameters of a main-page activity or of a detail
     * host; other activities give an empty event.
     */
    public StatisticParams createPageStatEvent() {
        AppEvents.LogPbEvent logPbEvent = new AppEvents.LogPbEvent();
        FragmentActivity activity = getActivity();
        if (activity instanceof MainPageCallbacks) {
            logPbEvent.combineEvent(((MainPageCallbacks) activity).getPageEvent(false));
        } else if (activity instanceof ArticleDetailHost) {
            logPbEvent.combineEvent(((ArticleDetailHost) activity).getEventParams(false));
        }

        return logPbEvent;
    }

    public void updateArticle(long itemID, Article article) {
        onVideoCommentCloseEvent(new TimedArticle(itemID, article));
    }

    public void onVideoCommentCloseEvent(TimedArticle article) {
        // adapter2 is used here without a null check, so this needs onActivityCreated to have run.
        ServiceManager.getServiceOrNull(VideoCommonService.class).showVideoView(getActivity(), videoPlayer, article, articleList, getFragmentManager(), recyclerView, commentDialog, adapter2.getHeaderCount());
    }

    public void onArticleCommentClick(Article a, EventParamHelper paramHelper, String fromType) {
        onCommentClickEvent(new ArticleEvent(a, paramHelper, fromType));
    }

    protected ReportAction reportAction;
    protected long timestamp;
    protected boolean prepared;
    protected boolean loaded = false;

    /**
     * Opens the comment page for an article. A fullscreen player exits first, and the keyboard
     * opens when there are no comments. The last row holding the article, or a repost of it, is
     * stored in AppData as a one-item page state for slot 1 and category "0".
     */
    public void onCommentClickEvent(ArticleEvent event) {
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.onBackPressed();
        }
        final Article article = event.article;
        final Intent intent = new Intent();
        intent.putExtra("list_type", 1);
        intent.putExtra("section", "comment");
        intent.putExtra("show_keyboard", article.mCommentCount <= 0);

        int index = -1;
        FeedItem targetFeedItem = null;
        for (int i = 0; i < articleList.size(); i++) {
            FeedItem tempItem = articleList.get(i);
            if (tempItem.article == article || (tempItem.article != null && tempItem.article.mRepostArticle == article)) {
                index = i;
                targetFeedItem = tempItem;
            }
        }
        if (index == -1) {
            return;
        }
        List<FeedItem> list = new ArrayList<>();
        // A repost row is replaced by a new type 0 item wrapping the reposted article, so the
        // comment page shows the inner article.
        if (targetFeedItem.article == article) {
            list.add(targetFeedItem);
        } else {
            FeedItem newFeedItem = new FeedItem(0);
            newFeedItem.article = targetFeedItem.article.mRepostArticle;
            list.add(newFeedItem);
        }
        intent.putExtra("log_extra", targetFeedItem.url);

        if (!list.isEmpty()) {
            FeedPageState ps = new FeedPageState();
            ps.position = 0;
            ps.items = list;
            AppData.getInstance().putFeedPageState(ps, 1, "0");
        } else {

            intent.putExtra("view_single_id", true);
            intent.putExtra("group_id", article.getGroupId());
            intent.putExtra("item_id", article.mItemId);
            intent.putExtra("aggr_type", article.mAggrType);
        }
        // The dialog is built only after the statistics arrive on the main thread, and it is shown
        // in the child fragment manager; a null dialog from the service stops it.
        getStatistics().getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onNext(JSONObject params) {
                showDetail(params);
            }

            public void showDetail(JSONObject params) {
                intent.putExtra("detail_source", params.toString());
                intent.putExtra("detail_view", event.source);

                //real show commnet dialog
                commentDialog = ServiceManager.getServiceOrNull(VideoCommonService.class).createPageFromIntent(intent);
                if (commentDialog == null) {
                    return;
                }
                if (event.statistic != null) {
                    commentDialog.setArguments(event.statistic.putIntoBundle(intent.getExtras()));
                } else {
                    commentDialog.setArguments(intent.getExtras());
                }
                commentDialog.show(getChildFragmentManager().beginTransaction(), getClass().getSimpleName());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCommentUpdatedEvent(final CommentUpdatedEvent event) {
        for (FeedItem feedItem : adapter2.getArticles()) {
            if (feedItem == null || feedItem.article == null || feedItem.article.mGroupId != event.getComment().getGroupId()) {
                continue;
            }
            final int adapterPosition = adapter2.getItemPosition(feedItem);
            // A row the adapter cannot place ends the whole handler, not just this row.
            if (adapterPosition < 0) {
                return;
            }

            JSONArray godCommentArray = new JSONArray();
            godCommentArray.put(CommentContentBuilder.toComment(CommentConverter.toCommentItem(event.getComment())));
            feedItem.article.mGodCommentStr = godCommentArray.toString();

            if (feedItem.article.mGodCommentList == null) {
                feedItem.article.mGodCommentList = new ArrayList<>(1);
            }

            if (feedItem.article.mGodCommentList.isEmpty()) {
                feedItem.article.mGodCommentList.add(CommentConverter.toSimpleComment(event.getComment()));
            } else {
                feedItem.article.mGodCommentList.set(0, CommentConverter.toSimpleComment(event.getComment()));
            }

            if (ArticleExtensionsKt.isRepost(feedItem.article)) {
                RecyclerView.ViewHolder itemHolder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
                if (itemHolder instanceof BaseFeedHolder.FeedViewHolder) {
                    BaseFeedHolder feedHolder = ((BaseFeedHolder.FeedViewHolder) itemHolder).getOwner();
                    if (feedHolder instanceof LargeImageFeedHolder) {
                        ((LargeImageFeedHolder) feedHolder).bindData(feedItem, feedHolder.position, true, null);
                    }
                }
            } else {
                adapter2.notifyItemChanged(adapterPosition);
            }
            AppContextHolder.getInstance(context).updateArticle(feedItem.article);
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentUpdatedEvent(CommentListUpdateEvent eventParam) {
        if (eventParam == null || !eventParam.isCountUpdate()) {
            return;
        }
        Article article = adapter2.getArticle(eventParam.getGroupId());
        if (article == null) {
            return;
        }
        if (eventParam.getCommentCount() < 0) {
            eventParam.setCommentCount(article.mCommentCount + eventParam.getCountDelta());
        }
        FeedItem feedItem = adapter2.findArticle(eventParam.getGroupId(), eventParam.getCommentCount());
        if (recyclerView != null && adapter2 != null) {
            RecyclerView.ViewHolder itemHolder = recyclerView.findViewHolderForAdapterPosition(adapter2.getItemPosition(feedItem));

            if (itemHolder instanceof BaseFeedHolder.FeedViewHolder) {
                BaseFeedHolder feedHolder = ((BaseFeedHolder.FeedViewHolder) itemHolder).getOwner();
                if (feedHolder instanceof LargeImageFeedHolder) {
                    ((LargeImageFeedHolder) feedHolder).bindData(feedItem, feedHolder.position, true, null);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyArticleItemChanged(CommentSection section) {
        if (section == null || adapter2 == null || section.getExpanded()) {
            return;
        }
        section.setExpanded(true);
        FeedItem feedItem = null;

        CommentListState state = section.getState();
        for (FeedItem item : adapter2.getArticles()) {
            if (item == null || state == null) continue;
            boolean isChanged = CellCommentUpdater.updateCommentCount(state, item, section.getCommentId());
            if (isChanged) {
                feedItem = item;
                break;
            }
        }

        if (feedItem != null) {
            int pos = adapter2.getItemPosition(feedItem);
            if (pos >= 0) {
                adapter2.notifyItemChanged(pos);
            }
        }
    }

    @Override
    public CommentBusinessModel getCommentContext() {
        // A missing group id is reported, and the first article in the list supplies one; with no
        // article the model gets the non-positive id.
        if (commentId <= 0) {
            ThrowableReporter.reportThrowable(new Throwable("Empty group Id"));
            try {
                for (FeedItem item : articleList) {
                    if (item != null && item.article != null) {
                        long groupId = item.article.mGroupId;
                        return new CommentModelImpl(groupId);
                    }
                }
            } catch (Exception e) {
                ThrowableReporter.reportThrowable(e);
            }
        }
        return new CommentModelImpl(commentId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        feedHelper2.onConfigurationChanged(context, newConfig, videoPlayer, adapter2, null);
    }

    /**
     * Must contain article_list; the refresh layout and notify view are optional.
     */
    protected abstract int getLayoutResId();

    /**
     * Called after each forced refresh and after removals while a non-fullscreen player exists, so
     * it must be safe to call many times.
     */
    protected abstract void initViews();

    /**
     * Called before the adapter gets a changed list.
     */
    protected abstract void initListeners();

    protected boolean isEmptyViewEnabled() {
        return false;
    }

    protected boolean isRecyclerEnabled() {
        return true;
    }

    /**
     * The base class checks for values 2, 8, 9, 19 and 20.
     */
    protected abstract int getPageType();

    /**
     * Called from the footer's retry action.
     */
    protected abstract void retryLoad();

    /**
     * Must not return null; its category and config_mark strings decide auto play, categories and
     * links.
     */
    protected abstract CategoryItem getCategoryItem();

    /**
     * showNotify passes the inverse of this value to the notify controller.
     */
    protected boolean shouldHideTabs() {
        return false;
    }

    /**
     * Called when a deleted item empties articleList.
     */
    protected void onListEmpty() {
    }

    /**
     * Called once the adapter is created and bound to the list.
     */
    protected void onViewReady() {
    }

    /**
     * Called with the adapter before it is bound to the list.
     */
    protected void attachAdapter(ArticleListAdapter adapter) {
    }

    /**
     * Rebuilds the list's dividers in place before the list is handed to the adapter.
     */
    protected void processDividers(List<FeedItem> items) {
    }

    protected void onDislikeDialogShow() {
    }

    protected void onDislikeDialogDismiss() {
    }

    protected void onArticlesLoaded(List<FeedItem> items) {

    }

    /**
     * Gates refreshAfterPost and fetchRelatedItems.
     */
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    /**
     * Reused as the root view only while it has no parent.
     */
    protected View getHeaderView() {
        return null;
    }

    /**
     * Called with true when a removal empties the list.
     */
    protected void setRefreshing(boolean refreshing) {

    }

    protected void onRefresh3() {
    }

    /**
     * Also decides in onCreate whether upload tasks are observed.
     */
    protected boolean isLoadingMore() {
        return false;
    }

    /**
     * Its value becomes the player config's layout id.
     */
    protected int getItemViewType(FeedItem item) {
        return 1;
    }

    /**
     * Opens the item at data index position; showComment opens its comment section.
     */
    protected abstract void onItemClick(int position, FeedItem item, View view, boolean showComment, Bundle extra);

    protected ArrayList<FeedItem> getFeedItemLi() {
        return null;
    }

    /**
     * The handler exists only to post hideNotifyRunnable, so no messages are handled.
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onChanged2(int positionStart, int itemCount) {
    }

    /**
     * Returns true, which lets onResume, onPause and onScrolled do their work unless a subclass
     * overrides it.
     */
    @Override
    public boolean isMultiSelectMode() {
        return true;
    }

    @Override
    public void onRemoved(int pos, int refreshType) {
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public VideoFullscreenController getController() {
        return videoPlayer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcRepost(EditorState state) {
        if (!isAdded() || state == null || state.getDraftType() == null) {
            return;
        }
        OpinionRepostRequest repostInfo = state.getDraftType();
        if (repostInfo.getParentGid() > 0 && repostInfo.getParentItemId() > 0) {
            for (FeedItem item : articleList) {
                if (item != null && item.article != null && item.article.mGroupId == repostInfo.getParentGid()
                        && item.article.mItemId == repostInfo.getParentItemId()) {
                    item.article.mRepostCount++;
                    adapter2.removeArticle(item);
                    break;
                }
            }
        }
        refreshAfterPost(state.getDuration(), state.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcPostArticle(DefaultLongPair pair) {
        if (!isAdded() || pair == null) {
            return;
        }
        refreshAfterPost(pair.getFirst(), pair.getSecond());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpinionUgcPostMedia(LongPair pair) {
        if (!isAdded() || pair == null) {
            return;
        }
        refreshAfterPost(pair.getFirst(), pair.getSecond());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUGCUpload(UgcUploadEvent event) {
        if (event == null) {
            return;
        }
        refreshFeed2();
    }

    protected void refreshFeed2() {

    }

    /**
     * Needs pull refresh. The subclass refreshes, the list scrolls to the top 250 ms later, and
     * the new post is fetched when both ids are positive.
     */
    protected void refreshAfterPost(long gid, long itemId) {
        if (!isPullRefreshEnabled()) {
            return;
        }

        refreshFeed2();
        if (recyclerView != null) {
            recyclerView.postDelayed(this::scrollToTop, 250);
        }

        if (itemId > 0 && gid > 0) {
            fetchRelatedItems(gid, itemId);
        }
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * The group id is recorded before the request, so repeated events do not ask again even if the
     * first request fails. Each returned item is placed at the top.
     */
    protected void fetchRelatedItems(long articleId, long relatedId) {
        if (!isPullRefreshEnabled()) {
            return;
        }

        if (groupIds == null) {
            return;
        }
        if (articleId <= 0 || relatedId <= 0) {
            return;
        }

        if (groupIds.contains(articleId)) {
            return;
        }

        CategoryItem category = getCategoryItem();
        groupIds.add(articleId);
        final ArticleFeedFragment fragment = this;
        LazyOpinionsService.INSTANCE.getCategoryHandler().handleCategory(articleId,
                relatedId, category.category, category.config_mark, (item) -> fragment.prependArticle(item));
    }

    /**
     * The item is added to articleList and the adapter and the list scrolls up; the 0 returned is
     * just the lambda's result.
     */
    private Object prependArticle(FeedItem feedItem) {
        articleList.add(0, feedItem);
        adapter2.insertItem(feedItem);
        recyclerView.smoothScrollToPosition(0);
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteActionEvent(DeleteActionEvent deleteEvent) {
        if (getContext() == null || !isAdded()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        if (deleteEvent.inProgress) {
            progressDialog.setMessage(getContext().getString(com.ss.android.article.mynews.br.R.string.delete));
            progressDialog.show();
        } else {
            progressDialog.dismiss();
            if (!deleteEvent.success) {
                if (!TextUtils.isEmpty(deleteEvent.message)) {
                    ToastUtils.show(deleteEvent.message, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(com.ss.android.article.mynews.br.R.string.network_error, Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtils.show(com.ss.android.article.mynews.br.R.string.opinion_article_delete_alert_success, Toast.LENGTH_SHORT);
            }

            long articleId;
            try {
                articleId = Long.valueOf(deleteEvent.id);
            } catch (Exception e) {
                ThrowableReporter.reportThrowable(e);
                return;
            }

            removeArticleById(articleId);
        }
    }

    /**
     * The adapter removes by id and returns the row. A delete event is sent, articleList is
     * updated, onListEmpty runs if it empties, and reposts of the item are marked deleted.
     */
    private void removeArticleById(long articleId) {
        if (articleId <= 0) {
            return;
        }

        FeedItem feedItem = adapter2.removeItemById(articleId);
        if (feedItem == null) {
            return;
        }

        long itemId = 0;
        if (feedItem.article != null) {
            itemId = feedItem.article.mItemId;
            reportArticleEvent(feedItem.article);
        }

        articleList.remove(feedItem);
        if (articleList.isEmpty()) {
            onListEmpty();
        }

        updateRepostsAfterDelete(itemId);
    }

    /**
     * A missing or empty topic_id is sent as "0".
     */
    private void reportArticleEvent(Article article) {
        if (article == null) {
            return;
        }

        RtDeleteEvent event = new RtDeleteEvent();
        event.mGroupId = String.valueOf(article.mGroupId);
        event.mItemId = String.valueOf(article.mItemId);
        String topicId = paramHelper != null ? paramHelper.getString("topic_id") : "0";
        event.mTopicId = String.valueOf(TextUtils.isEmpty(topicId) ? "0" : topicId);
        StatisticSender.send(event);
    }

    /**
     * Every repost row whose inner article has this item id is marked deleted and removed from the
     * adapter.
     */
    private void updateRepostsAfterDelete(long itemId) {
        if (itemId <= 0 || adapter2 == null) {
            return;
        }

        for (FeedItem item : articleList) {
            if (item == null || item.article == null || item.article.mRepostArticle == null) {
                continue;
            }
            if (!ArticleExtensionsKt.isRepost(item.article)) {
                continue;
            }
            if (item.article.mRepostArticle != null) {
                if (item.article.mRepostArticle.mItemId == itemId) {
                    item.article.mRepostArticle.setDeleted(true);
                    adapter2.removeArticle(item);
                }
                continue;
            } else {
                if (item.article.mRepostForum != null && item.article.mRepostForum.getItemId() == itemId) {
                    item.article.mRepostForum.setDeleted(true);
                    adapter2.removeArticle(item);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags flags) {
        if (flags == null || !isAdded()) {
            return;
        }
        if (flags.getMuted()) {
            if (adapter2 != null && flags.getLiked()) {
                onSubscribeChanged(flags.getTimestamp());
                adapter2.removeSubscribedItems(articleList, categoryId, flags.getTimestamp(), getPageType());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDislikeArticleEvent(ProfileItemRef result) {
        if (result != null && result.getObjFrom() != this
                && adapter2 != null) {
            adapter2.removeItemByKey(articleList, result.getArticleItemKey(), getPageType());
        }
    }

    /**
     * Releases the player when its article's subscribe source id equals sub.
     */
    private void onSubscribeChanged(long sub) {
        if (videoPlayer != null && videoPlayer.getArticle() != null) {
            Article article = videoPlayer.getArticle();
            if (article == null || article.mSubscribeItem == null || article.mSubscribeItem.getSourceId() != sub) {
                return;
            }
            videoPlayer.release(true);
        }
    }

    // Piece folded in from BaseChannelFragment: share, follow, comment, digg and bury actions on feed
    // items, skippable video ads, moving the list to the next item, notify tips and item removal.
    private boolean hasPendingArticle = false;
    protected boolean hasPendingRefresh = false;

    /**
     * Click the share icon of the item to show share dialog
     *
     * @param item to be clicked
     */
    @Override
    public void showActionSheet(FeedItem item, View view,
                                ParaInfo paraInfo) {
        if (adapter2 == null || item == null || item.article == null) {
            return;
        }

        currentArticle = item;
        EventParamHelper statParams = new EventParamHelper(paramHelper, getClass().getName());
        EventParamUtils.addItemInfo(statParams, (ItemIdInfo) item.article);

        // show share dialog
        ArticleShareHelper2 shareHelper2 = new ArticleShareHelper2((AbsActivity) context, statParams, 201);
        shareHelper2.setArticle(item.article);
        shareHelper2.setSource(item.url);
        shareHelper2.setEventHost(this);

        // With share-download enabled the type is 8 when the download state is 2 and 7 otherwise;
        // video articles use 20 and the rest use paraInfo's type.
        if (com.bytedance.i18n.business.framework.init.service.InitFlags.videoEnabled && item.article.mEnableVideoShareDownload) {

            final VideoCommonService service = ServiceManager.getServiceOrNull(VideoCommonService.class);
            int state = service.getDownloadManager().getDownloadState(item.article.getPreloadKey());
            boolean isDownloaded = state == 2;
            int shareType = isDownloaded ? 8 : 7;
            shareHelper2.showShareDialog(item.article, paraInfo, shareType);

        } else if (item.article.isVideoArticle()) {
            shareHelper2.showShareDialog(item.article, paraInfo, 20);
        } else {
            shareHelper2.showShareDialog(item.article, paraInfo, paraInfo.paraType);
        }

        final AppEvents.ArticleMenuClickEvent articleEvent = new AppEvents.ArticleMenuClickEvent();
        articleEvent.mViewSection = paraInfo.paraName;
        // The event records paraInfo.paraType, even when the dialog was opened with 7, 8 or 20.
        articleEvent.setShareMenuType(paraInfo.paraType);
        reportEvent(articleEvent, null);

        shareHelper = shareHelper2;

        if (null != item.article) {
            EventUtils.FeedMoreClickEvent.reportMoreClick(this.getClass().getSimpleName(), item.article.mGroupId);
        }
    }

    @Override
    public void onItemLongPressed(FeedItem item, View view,
                                  ParaInfo paraInfo) {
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
        final boolean isFollow = article.mUserSubscription == 0;
        logFollowStatistics(isFollow, article);
        boolean isLoggedIn = article.getUserSubscription() == 1;
        final String source = isLoggedIn ? "unfollow" : "follow";
        ServiceManager.getServiceOrNull(LoginGuard.class).ensureLoggedIn(getContext(),
                source, paramHelper,
                (value) -> {
                    toggleFollow(article, actionView, value);
                });
    }

    /**
     * Any value other than 1 becomes 1, and 1 becomes 0. Example: 0 gives following, which sets
     * the view text and sends a follow request.
     */
    private void toggleFollow(final Article article, final DetailActionItemView actionView, boolean value) {
        if (value) {
            article.mUserSubscription = (article.getUserSubscription() == 1) ? 0 : 1;
            boolean isFollow = article.mUserSubscription == 1;
            if (actionView != null) {
                actionView.setSelected(isFollow);
                actionView.setText(isFollow ? context.getString(com.ss.android.article.mynews.br.R.string.subscribe_following) :
                        context.getString(com.ss.android.article.mynews.br.R.string.subscribe_follow));
            }
            followAuthor(article, "channel", isFollow);
        }
    }

    /**
     * Records the source and asks the subscribe manager; the result event is sent only on success,
     * and the started callback shows a toast.
     */
    protected void followAuthor(final Article article, String source, final boolean follow) {
        paramHelper.addParam("follow_source", source);
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager()
                .subscribeSource(follow, article.mSubscribeItem,
                        new SubscribeCallback() {
                            @Override
                            public void onResult(boolean subscribeSuccess, long mediaId, boolean isSub) {
                                if (subscribeSuccess) {
                                    reportFollowResult(follow);
                                }
                            }

                            @Override
                            public void onStarted() {
                                ToastUtils.show(com.ss.android.article.mynews.br.R.string.buzz_follow_private_accout_request_toast, Toast.LENGTH_SHORT);
                            }
                        });
    }

    private void reportFollowResult(boolean follow) {
        paramHelper.addParam("login_status", true);
        paramHelper.addParam("follow_result", follow);
        StatisticSender.send(new RtFollowResult(paramHelper, true));
    }

    /**
     * Picks follow or unfollow event, adds the source id and the follow_source param as Source,
     * and sends it in both formats.
     */
    private void logFollowStatistics(final boolean isFollow, final Article article) {
        AppEvents.SubscribeSourceBaseEvent subscribeEvent;

        if (isFollow) {
            subscribeEvent =
                    new AppEvents.SubscribeSourceFollowEvent();
        } else {
            subscribeEvent =
                    new AppEvents.SubscribeSourceUnfollowEvent();
        }

        if (article.mSubscribeItem != null) {
            subscribeEvent.mSubscribeSourceId = String.valueOf(article.mSubscribeItem.getSourceId());
        }

        Map<String, Object> extra = new HashMap<>();
        String source = paramHelper.getString("follow_source", "");
        extra.put("Source", source);
        reportArticleEvent(subscribeEvent, article, extra);

        EventParamUtils.addItemInfo(paramHelper, (ItemIdInfo) article);
        StatisticSender.send(BaseApplication.getInstance(), subscribeEvent.toV3(paramHelper));
    }

    @Override
    public void setItemSelected(FeedItem item, View clickView, boolean forceShowComment) {
        if (adapter2 == null || item == null || item.article == null) {
            return;
        }

        final boolean groupTypeComment = (clickView != null && "top_comment".equals(clickView.getTag(com.ss.android.article.mynews.br.R.id.view_top_comment)));
        final boolean showCommentByUserType = !groupTypeComment && ArticleListUtils.isNoCommentItem(item);

        if (showCommentByUserType) {
            this.commentId = item.article.getGroupId();
            CommentBottomBarFragment commentBottomBarFragment = new CommentBottomBarFragment();
            Bundle bundleForComment = CommentRepostHelper.Companion.buildArguments(null, item.article);
            // The current time is part of the helper name, so each comment bar gets its own
            // parameter scope.
            EventParamHelper statParams = new EventParamHelper(paramHelper, getClass().getName() + System.currentTimeMillis());
            EventParamUtils.addItemInfo(statParams, (ItemIdInfo) item.article);
            statParams.addParam("publish_post_icon_click_event_click_by", "channel_comment_repost");
            statParams.addParam("publish_post_icon_click_event_content_type", "comment_repost");
            statParams.addParam("comment_view_position", "channel");
            statParams.putAll(bundleForComment);
            commentBottomBarFragment.setArguments(bundleForComment);
            commentBottomBarFragment.show(this.getChildFragmentManager(), "");
        } else {
            openArticleAt(item, findTransitionView(item, clickView), true, null);
        }
        AppEvents.ArticleCommentIconClickEvent articleEvent = new AppEvents.ArticleCommentIconClickEvent();
        articleEvent.view_Section = paramHelper.getString("detail_content_enter_position", "");
        StatisticSender.send(context, articleEvent.toV3(paramHelper));
        if (item.getArticle().getCommentCount() >= 0) {
            articleEvent.mArticleCommentCount = item.getArticle().getCommentCount();
        }
        reportArticleEvent(articleEvent, item.getArticle(), null);
    }

    /**
     * Toggles digg or bury through one shared ArticleHelper and reports the new state. The return
     * value is whether the toggle happened, which lets the caller fall back.
     */
    @Override
    public boolean consumeTopBuzzAction(com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider provider, FeedItem data,
                                        View actionHolder,
                                        View diggIcon, boolean isDigg, boolean tapFromSingleOrDouble) {
        if (adapter2 == null || provider == null || data == null
                || data.article == null) {
            return false;
        }
        LargeImageFeedHolder responseHolder = (LargeImageFeedHolder) provider;
        final Article article = data.article;

        EventParamHelper statParams = new EventParamHelper(paramHelper, ArticleFeedFragment.class.getName());
        paramHelper.addParam("like_by", tapFromSingleOrDouble ? "double_click" : "click_button");
        EventParamUtils.addItemInfo(statParams, (ItemIdInfo) article);

        if (articleHelper == null) {
            articleHelper = new ArticleHelper(getContext());
        }

        articleHelper.setActionListener(getInteractionHelper());
        articleHelper.setArticle(article);
        articleHelper.bindDiggView(actionHolder, null, responseHolder.videoCoverViews.videoContainer);
        if (isDigg) {
            if (articleHelper.toggleDigg(true, tapFromSingleOrDouble)) {
                // The double-tap tip appears only after a like from the button, when double tap is
                // enabled, the tip is due and the holder has a video container.
                if (article.mUserDigg && !tapFromSingleOrDouble && this.getCategoryItem().isDoubleTapToDiggEnabled
                        (DoubleTapGuide.getInstance().isForced())
                        && DoubleTapGuide.getInstance().checkShouldShowTip(true)
                        && responseHolder.videoCoverViews.videoContainer != null) {
                    showDoubleTapTip(responseHolder);
                }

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
     * Gives the guide displayer a runnable to show the tip after the guide's delay. It adds the
     * tip only when the player is not in this container and the tip is not already there, hiding
     * the GIF icon until the same delay later.
     */
    private void showDoubleTapTip(final LargeImageFeedHolder holder) {
        Runnable showDoubleClickTipRunnable = new Runnable() {
            @Override
            public void run() {
                VideoPlayerView playerView = null;
                if (videoPlayer != null) {
                    playerView = videoPlayer.getVideoView();
                }
                if ((playerView == null || playerView.getView() == null || playerView.getView().getParent() != holder.videoCoverViews.videoContainer)
                        && holder.videoCoverViews.videoContainer.findViewById(com.ss.android.article.mynews.br.R.id.double_tap_to_like_tip) == null) {
                    View doubleTapView = null;
                    int coverVisibility = View.GONE;
                    if (holder.videoCoverViews.gifIcon != null) {
                        coverVisibility = holder.videoCoverViews.gifIcon.getVisibility();
                        holder.videoCoverViews.gifIcon.setVisibility(View.GONE);
                    }

                    Context mWeakContext = ArticleFeedFragment.this.getContext();
                    if (mWeakContext != null) {
                        if ((mWeakContext instanceof Activity) && ((Activity) mWeakContext).isFinishing()) {
                            return;
                        }
                        doubleTapView = LayoutInflater.from(mWeakContext).inflate(com.ss.android.article.mynews.br.R.layout.double_tap_to_like_tip,
                                holder.videoCoverViews.videoContainer, false);
                        holder.videoCoverViews.videoContainer.addView(doubleTapView);
                        final View finalDoubleTapView = doubleTapView;
                        final int finalCoverVisibility = coverVisibility;
                        holder.videoCoverViews.videoContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.videoCoverViews.videoContainer.removeView(finalDoubleTapView);
                                if (holder.videoCoverViews.gifIcon != null) {
                                    holder.videoCoverViews.gifIcon.setVisibility(finalCoverVisibility);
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

    /**
     * Loads a skippable ad video into the row. Returns when the same ad file is already loaded and
     * paused, and releases an idle player first. The new player's clicks go to the root, overlay
     * or control listener by view id.
     */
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
        NativeAd detail = data.getDetail() instanceof NativeAd ? (NativeAd) data.getDetail() : null;
        if (detail != null && detail.isSkippableAdInstance()) {
            final AdVideoInfo adVideoInfo = detail.getAdVideoInfo();
            if (videoPlayer != null && videoPlayer.getPlayUrl() != null &&
                    !videoPlayer.isPlaying() && adVideoInfo != null && videoPlayer.getPlayUrl().equals(adVideoInfo.getLocalPath())) {
                return;
            }

            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.release(true);
                videoPlayer = null;
            }
            adPosition = adapter2.getItemPosition(data);
            videoPlayer = ServiceManager.getServiceOrNull(PlayerProvider.class).createPlayer().selectItem(5);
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
            boolean enableDetailPage = adSource.isInteractive();
            String adTag = adSource.getAdTag();
            boolean enablePreload = adSource.isPreloaded();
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
                    .setPlayerController(new VideoFullscreenController.FullscreenChangeListener() {
                        @Override
                        public void onFullscreenChanged(boolean isFullscreen) {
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
            videoPlayer.init(getActivity(), config);
            videoPlayer.setEventContext(this, null);
            // currentArticle is cleared and the ad row goes into mPendingItem, which the snap
            // listener then tracks.
            currentArticle = null;
            mPendingItem = data;
            videoPlayer.loadAdVideo(adSource, canPlay, canPlay, root.getWidth(), root.getHeight());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here already (onActivityCreated sets it again): Kotlin subclasses read this field as
        // their `context` from onCreateView on, e.g. in createLayoutManager.
        this.context = getActivity();
        // Default positions for video and action events from this feed.
        paramHelper.addParam("video_position", "channel");
        paramHelper.addParam("action_position", "channel");

        final FragmentActivity activity = getActivity();
        if (activity != null && isLoadingMore()) {
            final LiveData<UgcUploadTask> liveData =
                    ViewModelProviders.of(activity).get(UgcUploadItemsViewModel.class)
                            .getTaskLiveData();
            // Removing before observing means a repeated onCreate does not register the same
            // observer twice.
            liveData.removeObserver(uploadObserver);
            liveData.observe(activity, uploadObserver);
        }
    }
    /**
     * The item becomes currentArticle so the service connection can pick it up on first bind.
     */
    @Override
    public void onItemDismissed(FeedItem item) {
        // start download
        if (item != null && item.getArticle() != null) {
            currentArticle = item;
            startVideoDownload(item.getArticle(), "channel_left_corner");
        }
    }

    /**
     * The first call only binds the service, and the article arrives through onServiceConnected;
     * later calls give it to the helper directly. The click is reported either way.
     */
    protected void startVideoDownload(Article article, String source) {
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
        final EventUtils.RtDownloadEvent downloadEvent = new EventUtils.RtDownloadEvent();
        // Any network other than Wi-Fi, including none, is reported as "4g".
        downloadEvent.mNetwork = (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI) ? "wifi" : "4g";
        EventParamHelper statParams = new EventParamHelper(paramHelper, getClass().getName());
        statParams.addParam("download_position", source);
        EventParamUtils.addItemInfo(statParams, (ItemIdInfo) article);
        Map<String, Object> params = StatisticHelper.buildParamsMap(statParams, null);
        downloadEvent.combineMapV3(params);
        StatisticSender.send(context, downloadEvent);
    }

    /**
     * Whether the feed moves on to the next video when one ends (the auto-play-next setting);
     * otherwise the item is kept for later.
     */
    protected boolean isUgcServiceReady() {
        if (initService == null) {
            initService = ServiceManager.getServiceOrNull(InitSettings.class);
        }
        return initService != null && initService.isAutoPlayNextVideoEnabled();
    }

    /** Whether this page is in front (resumed). */
    protected boolean isPageActive() {
        return isPageResumed();
    }

    /**
     * With auto-play-next on, the move is reported, hasNotified lets one start through when auto
     * play is off, and the list moves to the next row.
     */
    protected void showOrDeferArticle(com.ss.android.topbuzz.feature.contract.ArticleProvider provider, FeedItem item) {
        // When the adapter is missing or auto-play-next is off, only the latest item is kept for
        // later; a second call replaces the first.
        if (adapter2 != null && isUgcServiceReady()) {
            immersiveHelper.reportVideoNext(paramHelper);
            if (!isAutoPlayAllowed()) {
                hasNotified = true;
            }
            scrollToArticle(item);
        } else {
            mPlayingItem = item;
            hasPendingArticle = true;
        }
    }

    /**
     * Moves to the row after item. A next row that is the current ad, passes isMostlyHidden and is
     * not an auto-play ad only stops the player view's playing state. Otherwise the snap helper
     * snaps, or a successful onMoved scrolls the row to the top.
     */
    private void scrollToArticle(FeedItem item) {
        if (adapter2 == null || recyclerView == null) {
            return;
        }

        int fromPosition = adapter2.indexOf(item);
        if (fromPosition >= 0) {
            int toPosition = fromPosition + 1;
            Object nextItem = adapter2.getItem(toPosition - adapter2.getHeaderCount());
            if (nextItem instanceof FeedItem) {
                FeedItem nextFeedItem = (FeedItem) nextItem;
                boolean isAutoPlay = nextFeedItem.detail instanceof NativeAd
                        && NativeAd.isFeedAd((NativeAd) nextFeedItem.detail) && ((NativeAd) nextFeedItem.detail).autoPlay;
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(toPosition);
                if (holder instanceof com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder && ((com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder) holder).getOwner() instanceof AdCardHolder &&
                        ((AdCardHolder) ((com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder.BaseFeedViewHolder) holder).getOwner()).isCurrentAd((NativeAd) nextFeedItem.detail)
                        && ListViewSlideTracker.isMostlyHidden(holder.itemView) && !isAutoPlay) {
                    VideoPlayerView playerView = videoPlayer.getVideoView();
                    if (playerView != null) {
                        playerView.setPlaying(false);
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
                    final int delta = mItemOffsetHelper.getDecoratedStart(target.itemView);
                    recyclerView.smoothScrollBy(0, delta);
                }
            }
        }
    }

    protected int mCurrentPage = 0;
    private int scrollState;

    private StatisticParams mEventParamHelper;

    /**
     * Releases the player with false when its article's item id equals the changed one. During
     * startup, before init finishes and within the configured seconds after attach, the player is
     * kept: delay 5 and 3 s since attach keeps it.
     */
    @Override
    public void onArticleChanged(Article article) {
        if (videoPlayer == null || videoPlayer.isReleased()) {
            return;
        }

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
                    if (System.currentTimeMillis() - AppLaunchTime.attachBaseContextTime < TimeUnit.SECONDS
                            .toMillis(delay)) {
                        return;
                    }
                }
            }
        }

        videoPlayer.release(false);
    }

    /**
     * The marker is cast to NativeAd. A skippable ad whose local video path is the player's URL
     * releases and drops the player.
     */
    @Override
    public void handleDetailEvent(DetailMarker marker) {
        if (null == marker) {
            return;
        }
        NativeAd ad = (NativeAd) marker;
        if (!ad.isSkippableAdInstance() || null == ad.getAdVideoInfo()) {
            return;
        }
        if (videoPlayer == null || videoPlayer.isReleased()) {
            return;
        }

        if (ad.getAdVideoInfo() != null && (StringUtils.equal(videoPlayer.getPlayUrl(), ad.getAdVideoInfo().getLocalPath()))) {
            videoPlayer.release(true);
            videoPlayer = null;
        }
    }

    @Override
    public void onTopBuzzAction(
            final ArticleProvider provider,
            FeedItem item, View view, View parentView, boolean isVideoPlay,
            boolean isMuted) {
        if (adapter2 == null || item == null || item.getArticle() == null || view == null
                || getActivity() == null) {
            return;
        }

        // The same deferred item coming back once auto-play-next is on goes through
        // showOrDeferArticle again, which now moves the list.
        if (mPlayingItem == item && hasPendingArticle && isUgcServiceReady()) {
            showOrDeferArticle(provider, item);
            return;
        } else {
            // Any earlier player is released before binding, so only one plays at a time.
            if (videoPlayer != null) {
                videoPlayer.release(true);
                videoPlayer = null;
            }
        }

        bindVideo(provider, item, view, parentView, isVideoPlay, isMuted);
        Logger.debug("ArticleListFragment", "handleVideoPlay");
        bindSelectionListener(provider);


        immersiveHelper.updateFromArticle(item.article);

        // At most once, since shouldShowAutoPlayTips sets its shown flag before returning true.
        if (shouldShowAutoPlayTips()) {
            com.bytedance.router.h.a(getContext(), "//feed_auto_play_video_tips").a();
        }

        // A completed start ends any deferred or pending state and the one-time auto-play
        // permission.
        hasNotified = false;
        hasPendingArticle = false;
        mPlayingItem = null;
        mPendingItem = null;
    }

    /**
     * Tips mode 0 or 1 never shows; missing settings count as -1 and go on. Also refused when
     * already shown, before init finishes, with auto play off or in category "52". Example: mode 2
     * on first use with auto play on gives true.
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

    /**
     * Needs a playable or prefetchable video and returns true only once, because it sets the mute
     * tips flag.
     */
    private boolean canPlayVideo(FeedItem item) {

        if (item == null || item.article == null || item.article.mVideo == null ||
                (!item.article.mVideo.playable && !item.article.mVideo.prefetch)) {
            return false;
        }
        // 视频Tip
        if (AppLocalSettings.getInstance().shownVideoMuteTips.getValue()) {
            return false;
        }
        AppLocalSettings.getInstance().shownVideoMuteTips.setValue(true);
        return true;
    }

    /**
     * A video channel is the main page with config_mark or list_style "video".
     */
    protected boolean isVideoChannel() {
        CategoryItem channel = getCategoryItem();
        return BottomTabRouter.INSTANCE.isMainPage(getActivity()) && (StringUtils.equal(channel.config_mark, "video") || StringUtils.equal(channel.list_style, "video"));
    }

    @Override
    public void bindTopBuzzAction(RefreshableArticleProvider provider, View parentView) {

        if (!isVideoChannel()) {
            return;
        }

        if (provider instanceof LargeImageFeedHolder) {
            if (feedScroller != null) {
                feedScroller.snapToPosition(((LargeImageFeedHolder) provider).position);
            } else {
                RecyclerView.ViewHolder viewHolder = ((LargeImageFeedHolder) provider)
                        .getViewHolder();
                if (viewHolder == null) {
                    return;
                }

                if (recyclerView == null) {
                    return;
                }
                int offset = mItemOffsetHelper.getDecoratedStart(viewHolder.itemView);
                recyclerView.smoothScrollBy(0, offset);

            }
        }
    }

    /**
     * With the autoPlayPrefs setting on, large-image holders get this fragment as host and
     * quick-click mode.
     */
    private void bindSelectionListener(final ArticleProvider provider) {
        boolean isNight = DisplaySettings.getInstance().autoPlayPrefs.getValue();

        if (provider instanceof LargeImageFeedHolder && isNight) {
            ((BaseFeedHolder) provider).setHost(this);
            ((LargeImageFeedHolder) provider).setQuickClickMode(true);
        }
    }

    /**
     * Only an activity that provides a container view gives one for fullscreen playback.
     */
    private ViewGroup getVideoContainer() {
        if (getActivity() instanceof ViewGroupProvider) {
            return ((ViewGroupProvider) getActivity()).getContainerView();
        }
        return null;
    }

    /**
     * Events without an article get currentArticle's parameters through reportEvent.
     */
    @Override
    public void onArticleEvent(StatisticEvent event, Article article,
            Map<String, Object> params) {
        if (article == null) {
            reportEvent(event, params);
        } else {
            reportArticleEvent(event, article, params);
        }
    }

    /**
     * Releases the player when its article's item key equals the given string; an empty key keeps
     * it.
     */
    private void onCategoryChanged(String categoryString) {
        if (videoPlayer != null && videoPlayer.getArticle() != null) {
            String category = videoPlayer.getArticle().getItemKey();
            if (TextUtils.isEmpty(category) || !StringUtils.equal(category, categoryString)) {
                return;
            }
            videoPlayer.release(true);
        }
    }

    /**
     * One log event is created lazily and reused as the common parameters for every event.
     */
    @Override
    public StatisticParams getStatistics() {
        if (mEventParamHelper == null) {
            mEventParamHelper = new AppEvents.LogPbEvent();
        }
        return mEventParamHelper;
    }

    @Override
    public void notifyAdapterChanged() {
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
        }
    }

    /**
     * Marks currentArticle hidden, shows the success toast and removes its row.
     */
    private void onDislikeSuccess() {
        if (currentArticle == null || !isAdded()) {
            return;
        }

        currentArticle.hidden = true;
        ToastUtils
                .show(getResources().getString(R.string.ad_dislike_success),
                        0);
        removeCurrentArticle();
    }

    /**
     * Only a value of 1 clears feedDataSource.
     */
    protected void onFeedPageChanged(int scrollStateIdle) {
        if (!isRecyclerEnabled()) {
            return;
        }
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

    /**
     * Tags every attached row so its holder can see, while rebound, that its view is being reused.
     */
    @Override
    public void onViewRecycled() {
        if (recyclerView == null) {
            return;
        }

        final int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            child.setTag(R.id.item_reuse_tag, true);
        }
    }

    /**
     * Refreshes the adapter from articleList. Disliked rows are removed first, and the anchor at
     * position is looked up again. Example: anchor at 5 with two rows removed above gives 3; a
     * removed anchor keeps 5.
     */
    protected final int refreshAndNotify(int position, boolean forceAdjustPosition) {

        onViewRecycled();

        FeedItem anchor = (position >= 0 && position < articleList.size()) ? articleList
                .get(position) : null;

        boolean adjusted = removeDislikedItems(appState.isLogin());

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
            // only updates the adapter, and otherwise the adapter takes the list and redraws it.
            if (forceAdjustPosition) {
                processDividers(articleList);

                initListeners();
                adapter2.updateItems(articleList, getRefreshType() == 6);

                initViews();
            } else if (isTopInserted) {
                adapter2.updateItems(articleList, isTopInserted);
            } else {
                adapter2.setItems(articleList);
                adapter2.notifyDataSetChanged();
            }
            isTopInserted = false;
        }
        return position;
    }

    /**
     * Type 0 normal articles go when deleted or, when logged in, buried. Type 4 goes when hidden
     * or as an ad whose panel is deleted. Types 1001, 1002, 5 and 82 need login and their dislike
     * or hidden flag. Null rows stay.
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
                            (loggedIn && item.article.mUserBury)) {
                        hasDisliked = true;
                        iterator.remove();
                    }
                }
            } else if (item.type == 4) {
                if (item.hidden || (item.isAdItem() && item.shareInfo != null && item.shareInfo.delete)) {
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

    /**
     * The adapter gets the list only when a row was removed, and refreshing is shown when none
     * remain; views are re-initialised while a non-fullscreen player exists.
     */
    private void removeDislikedAndNotify() {
        onViewRecycled();
        boolean hasDisliked = removeDislikedItems(appState.isLogin());
        if (adapter2 != null && hasDisliked) {
            processDividers(articleList);
            initListeners();
            adapter2.replaceItems(articleList);
            if (articleList.isEmpty()) {
                setRefreshing(true);
            }
        }
        if (videoPlayer != null && !videoPlayer.isFullScreen()) {
            initViews();
        }
    }

    /**
     * The priority showNotify stored as the tag, or 0.
     */
    protected int getNotifyViewTag() {
        if (notifyView != null) {
            Object tag = notifyView.getTag();
            if (tag instanceof Integer) {
                return (int) tag;
            }
        }
        return 0;
    }

    protected void hideNotifyView() {
        hideNotifyViewAt(0);
    }

    /**
     * The priority is not used; any pending auto-hide is cancelled before hiding.
     */
    protected void hideNotifyViewAt(int priority) {
        if (!isRecyclerEnabled()) {
            return;
        }
        if (notifyView != null) {
            uiHandler.removeCallbacks(hideNotifyRunnable);
            mNotifyController.hide(notifyView);
        }
    }

    protected void showNotifyTip(int textRes) {
        showNotifyTip(textRes, true);
    }

    // 2 秒后自动隐藏
    protected void showNotifyTip(int textRes, boolean animated) {
        // Priority 0 with a 2000 ms delay.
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
     * Shows a notify tip. It is skipped when the host reports another category or the text is
     * missing, and the priority is stored as the tag. Animated tips hide after delay; earlier hide
     * timers are cancelled.
     */
    protected void showNotify(int priority, String text, int textRes, boolean animated,
            long delay, boolean immediate, int remoteErrorCount) {

        Context context = this.context;
        if (context instanceof FeedCategoryCallback) {
            if (!StringUtils.equal(((FeedCategoryCallback) context).getCategoryId(), getCategoryItem().category)) {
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
            uiHandler.removeCallbacks(hideNotifyRunnable);
            if (text != null) {
                notifyView.setText(text);
            } else {
                notifyView.setText(textRes);
            }
            hasHeader = shouldHideTabs();
            mNotifyController.show(notifyView, !hasHeader);
            if (animated) {
                uiHandler.postDelayed(hideNotifyRunnable, delay);
            }
        }
    }

    /**
     * On idle, each visible large-image holder records its adapter position for later snapping.
     * Dragging or settling clears a release lock, every state change lets cancelPendingPlay run a
     * held start, and movement hides the tip.
     */
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int position = FeedScrollHelper
                    .findFirstVisiblePosition(recyclerView.getLayoutManager());
            int lastPosition = FeedScrollHelper
                    .findLastVisiblePosition(recyclerView.getLayoutManager());
            for (; position <= lastPosition; position++) {
                RecyclerView.ViewHolder childViewHolder = this.recyclerView.findViewHolderForAdapterPosition(position);
                if (childViewHolder instanceof BaseFeedHolder.FeedViewHolder) {
                    ((LargeImageFeedHolder) ((BaseFeedHolder.FeedViewHolder) childViewHolder)
                            .getOwner()).position = position;
                }
            }
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            if (videoPlayer != null && videoPlayer.isReleaseLocked()) {
                Logger.debug("ArticleListFragment", "clear Prevent Release flag for video");
                videoPlayer.resetState();
            }
        }

        scrollState = newState;
        cancelPendingPlay();

        if (newState != RecyclerView.SCROLL_STATE_IDLE && notifyView != null && notifyView
                .getVisibility() == View.VISIBLE) {
            hideNotifyRunnable.run();
        }
    }

    /**
     * Visible rows are reported only when the adapter is past position 0 and no snap helper is
     * attached.
     */
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (isMultiSelectMode() && feedHelper != null && adapter2 != null && adapter2
                .getCurrentPosition() != 0 && feedScroller == null) {
            feedHelper.reportVisibleItems(this.recyclerView);
        }
    }

    /**
     * Matches type 0 rows by item id. The same Article object needs no merge; another instance
     * gets updateExtJson. A refresh follows, forced only when deleted rows were passed before the
     * match.
     */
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
        if (groupId <= 0) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }
        boolean replaced = false;
        boolean hasDeleted = false;
        for (int i = 0; i < articleList.size(); i++) {
            FeedItem feedItem = articleList.get(i);
            if (feedItem == null || feedItem.type != 0
                    || feedItem.article == null) {
                continue;
            }
            Article feedArticle = feedItem.article;
            if (feedArticle.mItemId == groupId) {
                replaced = true;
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
            refreshAndNotify(impressionTracker.position, hasDeleted);
        }

    }

    /**
     * Marks every matching type 0 article deleted; the forced refresh then drops them through
     * removeDislikedItems.
     */
    @Override
    public void onItemDeleted(SpipeItem item) {
        if (item == null) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }
        boolean hasDeleted = false;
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

    /**
     * Stores the current time in milliseconds when paused and 0 otherwise.
     */
    protected void setPauseTimestamp(boolean paused) {
        lastRequestTime = paused ? System.currentTimeMillis() : 0;
    }

    protected boolean canShowVideo() {
        return loadingMore && appCore.isActive();
    }

    /**
     * Merges common parameters, currentArticle's article parameters, extra and currentArticle's
     * url as a JSON string; any failure is logged and the event dropped.
     */
    protected void reportEvent(StatisticEvent event, Map<String, Object> extra) {
        try {
            event.combineEvent(getStatistics());
            if (currentArticle != null && currentArticle.article != null) {
                event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(currentArticle.article));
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

    /**
     * Like reportEvent for a given article, although the url still comes from currentArticle;
     * failures are ignored.
     */
    protected void reportArticleEvent(StatisticEvent event, Article article,
            Map<String, Object> extra) {
        try {
            event.combineEvent(getStatistics());
            if (article != null) {
                event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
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
        }
    }

    /**
     * Takes parameters and url from the given item only, with no extra map.
     */
    protected void reportItemEvent(StatisticEvent event, FeedItem item) {
        try {
            event.combineEvent(getStatistics());
            if (item != null && item.article != null) {
                event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(item.article));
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

    /**
     * Applies articleItems unless it is empty or a fullscreen player is showing, in which case the
     * batch waits. Type 0 rows flip mUserBury and types 4 and 82 are hidden; updated and type keep
     * the last row's values.
     */
    protected void submitDislike(List<? extends BaseDislikeOption> dislikeType,
            boolean syncCloud) {
        if (this.articleItems == null || this.articleItems.isEmpty()) {
            return;
        }

        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            return;
        }

        boolean updated = false;
        int type = 0;
        for (FeedItem item : this.articleItems) {
            if (null == item)
                continue;
            type = item.type;
            if (type == 0) {
                Article itemArticle = item.article;
                if (itemArticle == null) {
                    // A type 0 row without an article ends the method with the batch left in
                    // place.
                    return;
                }
                // Flipping means an already buried article becomes unburied, which sets updated
                // false and skips the removal.
                itemArticle.mUserBury = !itemArticle.mUserBury;
                updated = itemArticle.mUserBury;
            } else if (type == 4) {
                item.hidden = true;
                updated = true;
            } else if (type == 82) {
                item.hidden = true;
                updated = true;
            }

            if (syncCloud) {
                try {
                    // Each row reports currentArticle's article with the reasons, and errors such
                    // as a null current item are ignored.
                    Article article = currentArticle.article;
                    getFeedHelper().onArticleStatsReported(article, dislikeType);
                } catch (Exception ignored) {
                }
            }
        }

        if ("223".equals(getCategoryItem().category)) {
            sendDislikeFeedback(false);
        }
        // The last row's state decides whether rows are removed from the view.
        removeArticlesFromList(type, updated);
    }

    /**
     * Sends the dislike flag for the current type 0 article's group to the fake-data requester; an
     * empty category shows a toast instead.
     */
    protected void sendDislikeFeedback(boolean dislike) {
        if (currentArticle == null || currentArticle.type != 0) {
            return;
        }

        Article article = currentArticle.article;
        if (article == null) {
            return;
        }
        String categoryId = getCategoryItem().category;
        if (StringUtils.isEmpty(categoryId)) {
            ToastUtils.show("Must operate at Channel", Toast.LENGTH_SHORT);
            return;
        }
        FakeDataRequester.sendFakeData(new long[]{article.mGroupId}, categoryId,
                dislike);
    }
}
