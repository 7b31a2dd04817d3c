/*
 * Shows one static-image article in a list view and tracks how long the user stays on it. The
 * list's three headers hold the large image, the action bar and detail extras such as related
 * items, ads and subscribe info, and its adapter holds the comments. The host must be set through
 * setHost before onCreateView, because parseArguments takes the article from that host and
 * finishes the activity when it is missing. The first onResume binds the article, which loads
 * detail info (cached for ten minutes) and the first page of comments. Fields such as
 * detailStartTime, commentInFlight, stayStartTime and stayRecords hold stay and exposure timing
 * across resume, scroll and comment-detail events, and onPause reports them. Likes, favorites and
 * comment changes update the shared Article, notify the host and post EventBus events so other
 * views stay in step.
 */
package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.largeimage.service.LargeImageDialogController;
import com.bytedance.i18n.business.largeimage.service.LargeImageService;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.ActivityCallback;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents.ArticleAggrEvent;
import com.ss.android.application.app.event.AppEvents.ArticleCancelDiggEvent;
import com.ss.android.application.app.event.AppEvents.ArticleClickEvent;
import com.ss.android.application.app.event.AppEvents.ArticleCommentCellClickEvent;
import com.ss.android.application.app.event.AppEvents.ArticleCommentClickReplyEvent;
import com.ss.android.application.app.event.AppEvents.ArticleCommentFirstoneClickEvent;
import com.ss.android.application.app.event.AppEvents.ArticleCommentIconClickEvent;
import com.ss.android.application.app.event.AppEvents.ArticleCommentTopReplyClickEvent;
import com.ss.android.application.app.event.AppEvents.ArticleCommentWriteownClickEvent;
import com.ss.android.application.app.event.AppEvents.ArticleDetailEnterEvent;
import com.ss.android.application.app.event.AppEvents.ArticleDetailNatantStayEvent;
import com.ss.android.application.app.event.AppEvents.ArticleDetailStayEvent;
import com.ss.android.application.app.event.AppEvents.ArticleDiggEvent;
import com.ss.android.application.app.event.AppEvents.ArticleFavoriteEvent;
import com.ss.android.application.app.event.AppEvents.ArticleMenuClickEvent;
import com.ss.android.application.app.event.AppEvents.ArticleStayEvent;
import com.ss.android.application.app.event.AppEvents.ArticleUnfavoriteEvent;
import com.ss.android.application.app.event.AppEvents.CommentReportEvent;
import com.ss.android.application.app.event.AppEvents.LogPbEvent;
import com.ss.android.application.app.event.AppEvents.SourceParams;
import com.ss.android.application.app.event.AppEvents.ViewParams;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.application.app.spipe.SpipeStorage;
import com.ss.android.application.article.ad.view.compound.CommonAdView;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentLoadResult;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.CommentDetailPageStayEvent;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailExtrasHolder;
import com.ss.android.application.article.detail.flags.DetailFlags;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.DetailStateHolder;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleInfo;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFactory;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.detail.newdetail.comment.LongHolder;
import com.ss.android.application.article.detail.newdetail.comment.ValueBox;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentResultHandler;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.application.article.liked.LikedPageState;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.ArticleStateListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.detailcallback.ReportActionFactory;
import com.ss.android.application.social.ActivityResultHandler;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.impression.BuzzImpressionBase;
import com.ss.android.commentcore.CommentConverter;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.DetailActionItem;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.async.MessageHandler2;
import com.ss.android.framework.async.loader.ParamLoader;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.ImageLoadKt;
import com.ss.android.framework.imageloader.base.callback.DrawableCallback;
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.EventNames.GroupImpressionEvent;
import com.ss.android.framework.statistic.model.EventUtils.PushClickDurationEvent;
import com.ss.android.framework.statistic.model.EventUtils.ShareButtonIds;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.feed.footer.FeedViewHolder;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as comment adapter listener, share event host, large image dialog listener,
 * subscribe and account listener and message handler callback. Nearly every callback works on the
 * same article and detailViewHolder fields, so the order of lifecycle calls decides what is ready.
 */
public class StaticImageDetailFragment extends BaseFragment
        implements ArticleEventListener, CommentAdapter.CommentActionListener, DetailListener.DetailListenerCallback,
        DetailEventListener, ArticleDetailHost, DetailActionListener, CommentBusinessModel.CommentBusinessListener,
        SubscribeListener, AccountRefreshListener, MessageHandler2.FragmentCallback {

    /**
     * Upper bound of 23 000 ms for the push-click-to-display time; reportPushClickDuration sends
     * nothing when the measured time is longer.
     */
    private static final long MAX_DURATION_MS = TimeUnit.SECONDS.toMillis(23L);

    protected AccountDataManager userManager;
    /**
     * Session id from AppStateManager, read again on every onResume and once in initViews.
     */
    String detailSessionId;
    /** From the arguments: stay_tt, and when it is 0 the task that opened this page; view_single_id. */
    int stayTt;
    int previousTaskId;
    String previousTaskIntent;
    boolean viewSingleId;
    protected Context activityContext;
    protected LayoutInflater inflater;
    /**
     * Thumbnail width in pixels, set by initLayoutParams to a third of the padded screen width,
     * kept between item_image_width and item_image_max_width; imageHeight keeps the item_image
     * aspect ratio.
     */
    int imageWidth;
    int imageHeight;
    /**
     * Screen width minus item_ad_total_padding; adMaxWidth gets the same value, and both are
     * passed into DetailExtrasHolder when the views are built.
     */
    int adWidth;
    int adMaxWidth;
    int fontSize;
    float density;
    /**
     * Detail info keyed by group id, holding at most 8 entries in access order; loadArticleInfo
     * reuses an entry only while its fetchTime is within CACHE_TTL_MS.
     */
    InfoLRUCache<ArticleDetailInfo> articleInfoCache;
    boolean useLegacyLayout;
    int backgroundColor;
    String deletedText;
    /**
     * Runs fetchArticleInfo in the background and hands the result to onArticleInfoLoaded through
     * infoLoaderCallback; onStop pauses it, onResume resumes it and onDestroy stops it.
     */
    ParamLoader<String, Article, String, Void, ArticleDetailInfo> infoLoader;
    /**
     * Image view created by bindLargeImage; openLargeImage reads its drawable and its screen
     * position to compute imageRect for the large image dialog.
     */
    private SSImageView largeImageView;
    /**
     * Holder for every view of the page, assigned only at the end of initViews, so methods that
     * can run earlier check it for null first.
     */
    DetailStateHolder detailViewHolder;
    public ArticleShareHelper2 shareHelper;
    /**
     * Built on the first showCommentDialog call and reused afterwards, so the
     * comment_write_position stored in its params comes from that first call.
     */
    private CommentBottomBarFragment commentDialog;
    /**
     * Screen width minus the detail image ad left and right margins, computed in onCreateView
     * before the views are built.
     */
    private int imageAdWidth;
    /**
     * Large image height scaled to the screen width by computeImageSizes; zero or less means
     * unknown, so bindLargeImage falls back to a square of screenWidth and checkNatantStay stops
     * timing.
     */
    private int imageHeightPx;
    private int screenWidth;
    CommentListManager commentManager;
    ArticleHelper articleHelper;
    /**
     * True while a comment detail page opened from here is showing. onReply, onReplyTo and a
     * comment detail stay event with action 1 set it. While it is true, pause and resume neither
     * reset nor report detailStartTime, so the stay time continues across the comment page;
     * onResume clears it afterwards.
     */
    private boolean commentInFlight;
    /**
     * Weak reference, so the fragment never keeps the host alive; getDetailHost returns null once
     * the host is gone or when setHost was never called.
     */
    private WeakReference<ArticleUpdateListener> detailHostRef;
    /**
     * Read from AppData in onCreateView. When true, the fragment registers for account refreshes
     * to update the avatar, and the article-bottom comment entry gets no click handler of its own.
     */
    private boolean isCommentEnabled;
    private String commentHint;
    private BuzzImpressionBase impressionService;
    private ImpressionGroup impressionListener;
    /**
     * Time of the push click, from the TIME_PUSH_CLICK argument (0 when absent);
     * reportPushClickDuration measures the time to display from it.
     */
    private long pushClickTime;
    /**
     * URL of the image last sent to the large image dialog; it is only updated when the image view
     * already has a drawable.
     */
    private String imageUrl;
    /**
     * Ids of the article whose stay is being timed. onPause reports only when its group id still
     * equals the current article's, and clears it afterwards.
     */
    ItemIdInfo currentItemIdInfo;
    /**
     * Passed to ArticleQueryThread.fetchArticleInfo and copied into pendingStayTime when onResume
     * restarts timing.
     */
    long sourceGroupTime;
    String logExtra;
    long groupId;
    long itemId;
    int aggrType;
    int detailType;
    /**
     * Detail state taken from the host in parseArguments together with the article.
     */
    ArticleDetailState detailConfig;
    Article article;
    String category;
    AppData appSettings;
    Resources resources;
    AppContextHolder localStore;
    View rootView;
    com.ss.android.application.detailcallback.DetailActionListener itemActionHelper;
    /**
     * loadArticleInfo treats cached info as fresh while now minus fetchTime is at most this value.
     */
    final long CACHE_TTL_MS = 600000L;   // 10 minutes
    /**
     * Start of the current detail stay in milliseconds, where 0 means not timing. refreshDetail,
     * onResume and comment detail events set it; reportDetailStay measures from it.
     */
    long detailStartTime = 0L;
    long pendingStayTime = 0L;
    boolean contentLoaded = false;
    List<RelatedItem> relatedItems = new ArrayList<>();
    int loadCount = 0;
    boolean needsReload = false;
    /**
     * True until the first onResume, which sends the enter event and binds the article once; later
     * resumes only drop the saved related feed state.
     */
    boolean isFirstResume = true;

    /**
     * 直接进入评论区域
     */
    protected boolean isCommentSection = false;
    /**
     * Raw detail_source argument, left null when absent. getSourceParam merges it as JSON, and
     * loadArticleInfo passes it as the load source unless the page came from a notification.
     */
    protected String detailSource = null;
    /* 是否从通知栏进入 */
    protected boolean fromNotification = false;
    /**
     * A true value from the arguments is kept; otherwise onCreateView takes the app-wide setting.
     */
    protected boolean noHwAcceleration = false;
    /**
     * Set when ActivityResultHandler consumes a result; the next onResume then calls
     * ActivityCallback.onActivity once and clears it.
     */
    private boolean hasPendingCommentReturn = false;
    /**
     * Delivers messages to handleMsg; onPause posts message 10011 with a delay of 120000 ms while
     * the activity is not finishing.
     */
    private final MessageHandler2 messageHandler = new MessageHandler2(this);
    /**
     * Start of the current visibility interval for the image layer, where 0 means closed;
     * checkNatantStay opens and closes it, and totalStayTime collects closed intervals until
     * reportNatantStay sends them.
     */
    private long stayStartTime = 0L;
    private long totalStayTime = 0L;
    /**
     * A centered paragraph holding the deleted-article text, built by initData from the
     * info_article_deleted string.
     */
    String htmlContent = "";

    /**
     * Connects infoLoader to this fragment: doInBackground fetches through fetchArticleInfo and
     * onLoaded passes the result to onArticleInfoLoaded. The Void slot carries no data.
     */
    ParamLoader.Callback<String, Article, String, Void, ArticleDetailInfo> infoLoaderCallback =
            new ParamLoader.Callback<String, Article, String, Void, ArticleDetailInfo>() {
        @Override
        public ArticleDetailInfo doInBackground(String key, Article article, String source) {
            return fetchArticleInfo(key, article, source);
        }

        @Override
        public void onLoaded(String key, Article article, String source, Void unused, ArticleDetailInfo info) {
            onArticleInfoLoaded(info, article);
        }
    };

    /**
     * Click listener for the error view's retry button; it calls retryLoad to reload detail info
     * and comments from scratch.
     */
    final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            retryLoad();
        }
    };

    /**
     * Share buttons in likeShareLayout carry their share target as an Integer tag under
     * DetailActionLayout.shareTagKey; a view without such a tag does nothing.
     */
    final View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(DetailActionLayout.shareTagKey);
            if (tag instanceof Integer) {
                DetailActionLayout.reportShare((Integer) tag, article, shareHelper);
            }
        }
    };

    /**
     * Opens a related article. The clicked view's tag must be a RelatedArticleInfo whose article
     * has a positive group id. The listener sends a v1 click event with the related article's
     * log_pb and a v3 event marked click_related, saves the related list state, then resolves the
     * source params and starts the new detail on the main thread. Any exception is printed and
     * swallowed, and no navigation happens.
     */
    final View.OnClickListener relatedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            try {
                Object tag = v.getTag();
                final RelatedArticleInfo relatedArticleInfo = (tag instanceof RelatedArticleInfo) ? (RelatedArticleInfo) tag : null;
                if (relatedArticleInfo != null && relatedArticleInfo.article != null
                        && relatedArticleInfo.article.mGroupId > 0L) {
                    Map<String, Object> reportParams = new HashMap<>();
                    reportParams.put("View Section", "Related");
                    reportParams.put("Group ID", String.valueOf(relatedArticleInfo.article.mGroupId));
                    reportParams.put("Item ID", String.valueOf(relatedArticleInfo.article.mItemId));
                    reportParams.put("Aggr Type", relatedArticleInfo.article.mAggrType);
                    // Throws JSONException when mLogPb is not valid JSON; the outer catch absorbs
                    // it before any event is sent or page opened.
                    JSONObject jsonObject = new JSONObject(relatedArticleInfo.article.mLogPb);
                    ArticleClickEvent event = new ArticleClickEvent();
                    sendEvent(event, reportParams, jsonObject, false);

                    EventParamHelper helper = new EventParamHelper(paramHelper, getClass().getName());
                    StatisticHelper.putItemIdInfo(helper, (ItemIdInfo) relatedArticleInfo.article);
                    StatisticHelper.putArticleParams(helper, article);
                    helper.put("enter_from", "click_related");
                    helper.put("comment_click_by", "click_other");
                    helper.put("detail_content_enter_position", "content");
                    StatisticSender.send(BaseApplication.getInstance(), event.toV3(helper));

                    // Copied into final locals for the observer below; they shadow the fragment
                    // fields of the same names.
                    final long groupId = relatedArticleInfo.article.mGroupId;
                    final long itemId = relatedArticleInfo.article.mItemId;
                    final int aggrType = relatedArticleInfo.article.mAggrType;
                    final int detailType = relatedArticleInfo.article.mDetailType;
                    SourceParams sourceParams = new SourceParams();
                    sourceParams.combineEvent(getEventParams(false));
                    sourceParams.mSourceSection = "Related";
                    // Runs before navigation so the new page can find the saved related list under
                    // this key; it is null when there is no article, no related items or a
                    // negative position.
                    final String clickKey = saveRelatedFeedState(relatedArticleInfo.position);
                    // The source params turn into JSON asynchronously; observing on the main
                    // thread lets handleResult start the activity there. Errors are ignored, so a
                    // failed resolution opens nothing.
                    sourceParams.getObservable()
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.Observer<JSONObject>() {
                                @Override
                                public void onNext(JSONObject sourceV3) {
                                    handleResult(sourceV3);
                                }

                                public void handleResult(JSONObject sourceV3) {
                                    // Passes the current article as the referrer together with the
                                    // related article's ids, log_pb, the resolved source JSON, the
                                    // saved feed state key and the category.
                                    NewDetailActivity.startDetail(StaticImageDetailFragment.this, article, groupId, itemId,
                                            aggrType, detailType, relatedArticleInfo.article.mLogPb,
                                            sourceV3.toString(), clickKey, category);
                                }

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    };

    /**
     * Created in onCreateView before initViews; it receives comment area stay events and supplies
     * the comment controller whose scroll listener the list forwards to.
     */
    CommentPresenter commentPresenter = null;
    /**
     * Last known on-screen state per related article group id; checkRelatedVisibility compares
     * against it to spot changes. reportRelatedStays clears it together with stayRecords.
     */
    private Map<String, Boolean> commentVisibility = new HashMap<>();
    /**
     * Exposure timing per related article group id, filled by updateStayRecord and sent and
     * emptied by reportRelatedStays on pause.
     */
    private Map<String, StayRecord> stayRecords = new HashMap<>();
    /**
     * Screen rectangle of the displayed large image, computed by openLargeImage and handed to the
     * large image dialog; it keeps its last value when a new one cannot be computed.
     */
    private final Rect imageRect = new Rect();

    /**
     * Passed to reportAction.reportComment in onVote; onIntentResult only writes a debug log and
     * onResult does nothing.
     */
    ActivityResultListener commentCallback = new ActivityResultListener() {
        private String tag = "StaticImageDetailFragment";

        @Override
        public void onIntentResult(Intent intent) {
            Log.d(getClass().getSimpleName(), "onSubmit  " + tag);
        }

        @Override
        public void onResult(int requestCode, Intent data) {
        }
    };

    /**
     * Impression containers by key; sendImpressions persists entries with a non-negative position
     * when the page pauses.
     */
    final Map<String, ImpressionEntry> impressionItems = new HashMap<>();

    @Override
    public SpipeItem getSpipeItem() {
        return getArticle();
    }

    @Override
    public void onShareClick() {
        share();
    }

    /**
     * toggleDigg returns true only when the like state changed; only then are like_by set, events
     * sent with position detail_top and the host refreshed.
     */
    @Override
    public void onLikeClick() {
        if (isViewValid() && articleHelper.toggleDigg(true, false)) {
            paramHelper.put("like_by", "click_button");
            onDiggChanged("detail_top");
            getDetailHost().onArticleUpdated(article);
        }
    }

    /**
     * The given position is ignored; the writer always opens with bottom_bar.
     */
    @Override
    public void writeComment(String position) {
        showCommentDialog("bottom_bar");
    }

    /**
     * The given position is ignored; the click is handled as a comment icon click, which logs,
     * scrolls and may open the writer.
     */
    @Override
    public void scrollToComment(String position) {
        onCommentIconClick();
    }

    @Override
    public void onFavoriteClick() {
        toggleFavor("tool_bar");
    }

    /**
     * Ignores the type and always opens the share dialog with the toolbar parameter.
     */
    @Override
    public void onToolbarAction(String type) {
        showShare(ShareButtonIds.toolBar);
    }

    /**
     * Must run before onCreateView: parseArguments reads the article and detail state from this
     * host and finishes the activity when they are missing.
     */
    @Override
    public void setHost(ArticleUpdateListener host) {
        detailHostRef = new WeakReference<>(host);
    }

    /**
     * from is the share action id handed to performAction together with the toolbar button
     * parameter.
     */
    public void onShareItemClick(int from) {
        shareTo(from, ShareButtonIds.toolBarButton);
    }

    /**
     * Does nothing while the share helper, created in onCreateView, or the article is missing.
     */
    private void shareTo(int from, ParaInfo para) {
        Article article = getArticle();
        ArticleShareHelper2 helper = shareHelper;
        if (helper != null && article != null) {
            helper.performAction(article, from, para);
        }
    }

    public boolean isCommentShowing() {
        return isInCommentMode();
    }

    public ArticleUpdateListener getDetailHost() {
        WeakReference<ArticleUpdateListener> ref = this.detailHostRef;
        return ref != null ? ref.get() : null;
    }

    /**
     * Puts the page back into its empty state, then reloads detail info; because loadComments is
     * true, a new comment manager replaces the old one and the first page is requested again.
     */
    void retryLoad() {
        DetailStateHolder holder = detailViewHolder;
        if (holder == null) {
            return;
        }
        holder.updateEmptyState(true);
        loadArticleInfo(article, true);
    }

    /**
     * Order matters. articleHelper comes from onCreate; parseArguments needs the host and must
     * succeed before anything reads article. initLayoutParams and initData must run before
     * initViews, which uses the sizes, the inflater and the impression objects made here. The
     * share helper is created after the views. When arguments or the host article are missing, the
     * activity finishes and no view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.ss.android.article.mynews.br.R.layout.static_image_detail_fragment, container, false);
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        appSettings = AppData.getInstance();
        activityContext = getActivity();
        // The same action sheet helper is given to articleHelper, and toggleFavor reports favorite
        // changes through it.
        itemActionHelper = ServiceManager.getServiceOrNull(ActionSheetFactory.class).createActionSheet(activityContext);
        articleHelper.setActionListener(itemActionHelper);
        resources = activityContext.getResources();
        userManager = AccountDataManager.getInstance();
        needsReload = false;
        isFirstResume = true;
        localStore = AppContextHolder.getInstance(activityContext);
        // On failure the activity finishes and null is returned, so none of the setup below runs
        // and detailViewHolder stays null.
        if (!parseArguments()) {
            getActivity().finish();
            return null;
        }
        isCommentEnabled = AppData.getInstance().isCommentBarEnabled();
        if (isCommentEnabled) {
            // The hint comes from display settings and falls back to the write_comment string when
            // empty.
            commentHint = com.ss.android.application.app.settings.DisplaySettings.getInstance().topCommentTip.getValue();
            if (TextUtils.isEmpty(commentHint)) {
                commentHint = getString(com.ss.android.article.mynews.br.R.string.write_comment);
            }
            // Registers for account refreshes only when the comment bar is enabled, the same
            // condition onAccountRefresh checks.
            AccountDataManager.getInstance().addListener(this);
        }
        // The presenter gets this fragment as both host and listener, the current article and the
        // log extra; restoreState(null) starts it without saved state.
        commentPresenter = new CommentPresenter(this, article, this, logExtra, (byte) 11);
        commentPresenter.restoreState(null);
        impressionService = ServiceManager.getServiceOrNull(ImpressionService.class).getImpressionGroup();
        // Impression group keyed by the article's group id. Its extra JSON carries the ids and the
        // current comment_click_by, or is null when building it throws; getListType always returns
        // 2.
        impressionListener = new ImpressionGroup() {
            @Override
            public String getKeyName() {
                return String.valueOf(article.mGroupId);
            }

            @Override
            public JSONObject getExtra() {
                JSONObject object = new JSONObject();
                try {
                    object.put("group_id", article.mGroupId);
                    object.put("item_id", article.mItemId);
                    object.put("aggr_type", article.mAggrType);
                    object.put("comment_click_by", paramHelper.getString("comment_click_by", ""));
                    return object;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public int getListType() {
                return 2;
            }
        };
        // A true value from the arguments stays; otherwise the app-wide setting is used.
        if (!noHwAcceleration) {
            noHwAcceleration = appSettings.isNoHwAcceleration();
        }
        // Example: a 1080 px screen with margins of 30 px on each side gives 1020 px.
        imageAdWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.detail_image_ad_margin_left)
                - getResources().getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.detail_image_ad_margin_right);
        initLayoutParams();
        initData();
        initViews(rootView);
        // Set before the share helper below is built with paramHelper.
        paramHelper.put("publish_post_icon_click_event_click_by", "detail_repost");
        paramHelper.put("publish_post_icon_click_event_content_type", "repost");
        // The share helper uses this fragment as event host and detail reference; its source is
        // the log extra, and showShare sets it again before each dialog.
        shareHelper = new ArticleShareHelper2((AbsActivity) getActivity(), paramHelper, 200);
        shareHelper.setEventHost(this);
        shareHelper.setDetailRef(this);
        shareHelper.setSource(logExtra);
        // Both registrations are undone in onDestroy.
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(this);
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Runs before onCreateView, so articleHelper and the follow and action_position params exist
     * when parseArguments and initViews use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paramHelper.put("follow_source", "detail");
        paramHelper.put("action_position", "detail");
        articleHelper = new ArticleHelper(getContext());
        articleHelper.setBuzzStyle(true);
    }

    /**
     * Returns false when there are no arguments or the host has no article; the article comes only
     * from the host, never from the bundle. On success it copies ids from the article, reads the
     * launch flags, hands the article to articleHelper and passes the ids to the title bar.
     */
    boolean parseArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        ArticleUpdateListener host = getDetailHost();
        if (host != null && host.getArticle() != null) {
            article = host.getArticle();
            StatisticHelper.putItemIdInfo(paramHelper, (ItemIdInfo) article);
            detailConfig = host.getDetailState();
            noHwAcceleration = arguments.getBoolean("bundle_no_hw_acceleration", false);
            fromNotification = arguments.getBoolean("from_notification", false);
            pushClickTime = arguments.getLong("TIME_PUSH_CLICK", 0L);
            category = arguments.getString("category");
            // section defaults to content; only the exact value comment marks direct entry into
            // the comment area.
            isCommentSection = "comment".equals(arguments.getString("section", "content"));
            if (arguments.containsKey("stay_tt")) {
                stayTt = arguments.getInt("stay_tt");
                if (stayTt == 0) {
                    previousTaskId = arguments.getInt("previous_task_id");
                    previousTaskIntent = arguments.getString("previous_task_intent");
                }
            }
            logExtra = arguments.getString("log_extra");
            viewSingleId = arguments.getBoolean("view_single_id", false);
            groupId = article.mGroupId;
            itemId = article.mItemId;
            aggrType = article.mAggrType;
            detailType = article.mDetailType;
            // Left null when the key is absent.
            if (arguments.containsKey("detail_source")) {
                detailSource = arguments.getString("detail_source");
            }
            paramHelper.put("log_extra_v1", logExtra);
            articleHelper.setArticle(article);
            // Needs groupId, itemId and aggrType assigned above, because it copies them into
            // paramHelper.
            initTitleBar();
            return true;
        }
        return false;
    }

    /**
     * Computes the large image height first, then thumbnail and ad sizes from resources and the
     * screen width. It also resets contentLoaded and counts calls in loadCount.
     */
    protected void initLayoutParams() {
        // Reads the article's video and image sizes, so parseArguments must already have
        // succeeded.
        computeImageSizes(article);
        contentLoaded = false;
        loadCount++;
        rootView.setBackgroundResource(com.ss.android.article.mynews.br.R.color.white);
        // 计算图片及广告宽高
        Resources res = getResources();
        int imageMaxWidth = res.getDimensionPixelSize(com.ss.android.article.mynews.br.R.dimen.item_image_max_width);
        int itemImageHeight = res.getDimensionPixelSize(com.ss.android.article.mynews.br.R.dimen.item_image_height);
        int itemImageWidth = res.getDimensionPixelSize(com.ss.android.article.mynews.br.R.dimen.item_image_width);
        int screenWidthTemp = res.getDisplayMetrics().widthPixels;
        int totalPadding = res.getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.item_image_total_padding);
        int adPadding = res.getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.item_ad_total_padding);
        // Example: screen 1080, total padding 60, item width 300, max width 400, item height 200:
        // (1080 - 60) / 3 = 340, which lies between 300 and 400, so imageWidth is 340 and
        // imageHeight 340 * 200 / 300 = 226 after integer division.
        int availableWidth = (screenWidthTemp - totalPadding) / 3;
        if (availableWidth < itemImageWidth) {
            availableWidth = itemImageWidth;
        }
        this.imageWidth = availableWidth <= imageMaxWidth ? availableWidth : imageMaxWidth;
        // Keeps the item_image aspect ratio; integer division drops the fraction.
        this.imageHeight = this.imageWidth * itemImageHeight / itemImageWidth;
        this.adWidth = screenWidthTemp - adPadding;
        this.adMaxWidth = adWidth;
    }

    /**
     * Only for pages opened from a notification while the fragment is added. The time from
     * pushClickTime to now, as returned by diffOrZero, is sent as both duration and time to DOM
     * ready. A zero result or one above 23 s is dropped. Example: a click 1500 ms ago sends 1500;
     * one 30000 ms ago sends nothing. Exceptions go to ErrorReporter.
     */
    private void reportPushClickDuration(final Article article) {
        if (article != null && isAdded()) {
            if (!fromNotification) {
                return;
            }
            // 推送点击到展示的耗时
            try {
                PushClickDurationEvent event = new PushClickDurationEvent();
                // Falls back to gif_static when the article has no class.
                event.mArticleClass = TextUtils.isEmpty(article.mArticleClass) ? "gif_static" : article.mArticleClass;
                long duration = diffOrZero(System.currentTimeMillis(), pushClickTime);
                event.mDuration = duration;
                if (duration > MAX_DURATION_MS || duration == 0L) {
                    return;
                }
                event.mDuration = duration;
                event.mToDomReady = duration;
                StatisticSender.send(activityContext, event);
            } catch (Exception t) {
                ErrorReporter.logError(t);
            }
        }
    }

    /**
     * Only when the host is a NewDetailActivity with a title bar; puts the ids into paramHelper
     * before the title bar gets it.
     */
    private void initTitleBar() {
        if (getDetailHost() instanceof NewDetailActivity) {
            DetailTitlebarView titleBar = ((NewDetailActivity) getDetailHost()).getTitleBar();
            if (titleBar != null) {
                paramHelper.put("EVENT_PARAM_GROUP_ID", groupId);
                paramHelper.put("EVENT_PARAM_AGGR_TYPE", aggrType);
                paramHelper.put("EVENT_PARAM_ITEM_ID", itemId);
                titleBar.setEventParamHelper(paramHelper);
            }
        }
    }

    public Article getArticle() {
        return article;
    }

    public boolean isInCommentMode() {
        return commentInFlight;
    }

    /**
     * Forwards comment area stay events to the presenter on the main thread when it exists; the
     * reset handler below hides it the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(ValueBox event) {
        CommentPresenter presenter = this.commentPresenter;
        if (presenter != null) {
            presenter.onStayEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(LongHolder holder) {
        CommentPresenter presenter = this.commentPresenter;
        if (presenter != null) {
            presenter.onHide();
        }
    }

    /**
     * Comment results are checked first and end processing. Otherwise a result that
     * ActivityResultHandler consumes sets hasPendingCommentReturn for the next onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CommentResultHandler.handleCommentResult(requestCode, resultCode, data, commentManager, getArticle(), getDetailHost())) {
            return;
        }
        // 登录返回
        if (ServiceManager.getServiceOrNull(ActivityResultHandler.class).handleActivityResult(requestCode, resultCode, data)) {
            hasPendingCommentReturn = true;
        }
    }

    /**
     * The first resume sends the enter event, reports the push duration and binds the article,
     * which loads info and comments. Later resumes drop the saved related feed state. Every resume
     * then restarts stay timing if content is shown, resumes the loader and adapter, refreshes the
     * host and resumes impressions.
     */
    @Override
    public void onResume() {
        DetailStateHolder holder = detailViewHolder;
        super.onResume();
        detailSessionId = ServiceManager.getServiceOrNull(AppStateManager.class).getSessionId();
        if (isFirstResume) {
            isFirstResume = false;
            ArticleDetailEnterEvent event = new ArticleDetailEnterEvent(paramHelper);
            sendEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
            reportPushClickDuration(article);
            bindArticle();
        } else if (!appSettings.getFeedPageState(3, article.getKey()).items.isEmpty()) {
            appSettings.removeFeedPageState(3, article.getKey());
        }
        fontSize = appSettings.getFontSize();
        ParamLoader<String, Article, String, Void, ArticleDetailInfo> loader = infoLoader;
        if (loader != null) {
            loader.resume();
        }
        if (holder != null) {
            holder.commentView.onResume();
        }
        final Article article = this.article;
        long sourceGroupTime = this.sourceGroupTime;
        // Timing restarts only when content is already shown; otherwise all timing fields are
        // zeroed so onPause reports nothing.
        if (article != null && holder != null && holder.contentShown) {
            // 从评论页返回时不重置停留起始时间
            if (!commentInFlight) {
                detailStartTime = System.currentTimeMillis();
            }
            // onPause compares this group id with the current article before reporting.
            currentItemIdInfo = new ItemIdInfo(article.mGroupId, article.mItemId, article.mAggrType);
            pendingStayTime = sourceGroupTime;
        } else {
            detailStartTime = 0L;
            currentItemIdInfo = null;
            pendingStayTime = 0L;
        }
        // Cleared only after the check above, so a return from comment detail keeps the earlier
        // start time and the stay runs on.
        commentInFlight = false;
        if (article != null) {
            // Pushes counts that may have changed elsewhere, such as likes or comments, to the
            // host.
            notifyArticleChanged(article);
        }
        if (hasPendingCommentReturn) {
            ServiceManager.getServiceOrNull(ActivityCallback.class).onActivity(getActivity());
        }
        hasPendingCommentReturn = false;
        BuzzImpressionBase impressionManager = impressionService;
        if (impressionManager != null) {
            impressionManager.resume();
        }
    }

    /**
     * Reports the detail stay first, only when the timed article is still the current one, and
     * stops timing unless a comment detail page is open. It then sends the image layer stay, the
     * related stays, persisted impressions and the impression batch.
     */
    @Override
    public void onPause() {
        DetailStateHolder holder = detailViewHolder;
        final Article article = this.article;
        if (holder != null && article != null && holder.contentShown && currentItemIdInfo != null
                && article.mGroupId == currentItemIdInfo.mGroupId) {
            tryReportDetailStay();
        }
        if (!commentInFlight) {
            detailStartTime = 0L;
        }
        currentItemIdInfo = null;
        pendingStayTime = 0L;
        appSettings.saveState();
        if (holder != null) {
            holder.commentView.onPause();
            if (!getActivity().isFinishing()) {
                // Only while the activity is not finishing; message 10011 arrives at handleMsg
                // after 120000 ms.
                messageHandler.sendEmptyMessageDelayed(10011, 120000L);
            }
        }
        super.onPause();
        reportNatantStay();
        reportRelatedStays();
        sendImpressions();
        BuzzImpressionBase impressionManager = impressionService;
        if (impressionManager != null) {
            // 上报曝光
            impressionManager.pause();
            ServiceManager.getServiceOrNull(ImpressionService.class).getImpressionRecorder()
                    .sendBatch(ArticleApplication.getInstance(), impressionService.getImpressions(), paramHelper);
        }
    }

    /**
     * Pauses the info loader after the adapter; onResume resumes it.
     */
    @Override
    public void onStop() {
        super.onStop();
        DetailStateHolder holder = detailViewHolder;
        if (holder != null && holder.commentView != null) {
            detailViewHolder.commentView.onStop();
        }
        ParamLoader<String, Article, String, Void, ArticleDetailInfo> loader = infoLoader;
        if (loader != null) {
            loader.pause();
        }
    }

    /**
     * 上报浮层停留时长
     */
    private void reportNatantStay() {
        // Closes an open interval first. Example: 3000 ms already collected plus an interval open
        // for 1500 ms gives mStayTime 4.5 s; both fields then go back to zero so nothing is
        // counted twice.
        if (stayStartTime > 0L) {
            totalStayTime += System.currentTimeMillis() - stayStartTime;
            stayStartTime = 0L;
        }
        if (totalStayTime > 0L) {
            ArticleDetailNatantStayEvent event = new ArticleDetailNatantStayEvent();
            event.mStayTime = totalStayTime / 1000.0;
            sendEvent(event, null, null, true);
            totalStayTime = 0L;
        }
    }

    /**
     * 上报相关推荐的曝光停留时长
     */
    private void reportRelatedStays() {
        if (stayRecords.isEmpty()) {
            return;
        }
        for (String key : stayRecords.keySet()) {
            // Only keys accepted by Article.isRelatedImpressionKey are reported. Every entry is cleared either
            // way.
            if (Article.isRelatedImpressionKey(key)) {
                reportRelatedStay(key);
            }
        }
        stayRecords.clear();
        commentVisibility.clear();
    }

    /**
     * Closes an open interval into totalDuration and maxDuration, then sends a v1 stay event in
     * seconds and a v3 group impression event in milliseconds. Example: 1000 ms earlier plus an
     * interval open for 2500 ms gives a total of 3500 (3.5 s) and a max of 2500. Records whose
     * item is not a RelatedArticleInfo, or with no duration, send nothing, and exceptions are
     * swallowed.
     */
    private void reportRelatedStay(final String key) {
        StayRecord stayRecord = stayRecords.get(key);
        if (stayRecord.startTime > 0L) {
            stayRecord.totalDuration += System.currentTimeMillis() - stayRecord.startTime;
            stayRecord.maxDuration = Math.max(System.currentTimeMillis() - stayRecord.startTime, stayRecord.maxDuration);
            stayRecord.startTime = 0L;
        }
        RelatedArticleInfo relatedArticleInfo = (stayRecord.item instanceof RelatedArticleInfo)
                ? (RelatedArticleInfo) stayRecord.item : null;
        if (relatedArticleInfo == null) {
            return;
        }
        if (stayRecord.totalDuration > 0L) {
            try {
                ArticleStayEvent event = new ArticleStayEvent();
                Map<String, Object> reportParams = new HashMap<>();
                event.mStayTime = stayRecord.totalDuration / 1000.0;
                event.mMaxStayTime = stayRecord.maxDuration / 1000.0;
                reportParams.put("View Section", "Related");
                reportParams.put("Group ID", String.valueOf(relatedArticleInfo.article.mGroupId));
                reportParams.put("Item ID", String.valueOf(relatedArticleInfo.article.mItemId));
                reportParams.put("Aggr Type", relatedArticleInfo.article.mAggrType);
                sendEvent(event, reportParams, new JSONObject(relatedArticleInfo.article.mLogPb), false);
                EventParamHelper helper = new EventParamHelper(paramHelper, RelatedArticleInfo.class.getName());
                helper.put("enter_from", "click_related");
                helper.put("comment_click_by", "click_other");
                StatisticHelper.putItemIdInfo(helper, (ItemIdInfo) relatedArticleInfo.article);
                StatisticHelper.putArticleParams(helper, article);
                GroupImpressionEvent stayEvent = event.buildStayEvent(helper);
                stayEvent.mDuration = stayRecord.totalDuration;
                stayEvent.mMaxDuration = stayRecord.maxDuration;
                StatisticSender.send(BaseApplication.getInstance(), stayEvent);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Releases the adapter, loader and ads before super.onDestroy, then undoes the subscribe
     * listener and EventBus registrations made in onCreateView.
     */
    @Override
    public void onDestroy() {
        DetailStateHolder holder = detailViewHolder;
        if (holder != null) {
            holder.commentView.onDestroy();
        }
        ParamLoader<String, Article, String, Void, ArticleDetailInfo> loader = infoLoader;
        if (loader != null) {
            loader.stop();
        }
        if (detailViewHolder != null && detailViewHolder.extrasHolder != null) {
            detailViewHolder.extrasHolder.releaseAds();
        }
        super.onDestroy();
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Skipped while a comment detail page is open, so the stay keeps running across it; it also
     * needs a positive group id and a running start time.
     */
    private void tryReportDetailStay() {
        if (!commentInFlight) {
            ItemIdInfo info = this.currentItemIdInfo;
            if (info != null && info.mGroupId > 0L && detailStartTime > 0L) {
                reportDetailStay();
            }
        }
    }

    /**
     * A negative difference is clamped to 0. The stay goes out as a v1 event in seconds and as a
     * v3 stay event built from paramHelper.
     */
    private void reportDetailStay() {
        long stayTime = System.currentTimeMillis() - detailStartTime;
        stayTime = stayTime < 0L ? 0L : stayTime;
        ArticleDetailStayEvent event = new ArticleDetailStayEvent();
        event.mStayTime = stayTime / 1000.0;
        sendEvent(event, null, null, true);
        StatisticSender.send(BaseApplication.getInstance(), event.buildStayEvent(paramHelper));
    }

    void setWapFailureEnabled(DetailStateHolder holder, boolean wapFailureTriggerEnable) {
        if (holder == null) {
            return;
        }
        holder.wapFailureEnabled = wapFailureTriggerEnable;
    }

    /**
     * Built fresh on every call from the detail_source argument.
     */
    @Override
    public StatisticParams getSourceParam() {
        SourceParams params = new SourceParams();
        params.combineJsonObject(detailSource);
        return params;
    }

    /**
     * Uses the article's own params when there is an article, else the ids copied in
     * parseArguments, and merges the log extra; buildItemParams does the same without the log
     * extra.
     */
    private StatisticParams buildArticleParams() {
        ArticleAggrEvent event = new ArticleAggrEvent();
        Article article = this.article;
        if (article != null) {
            event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        } else {
            event.mGroupId = String.valueOf(groupId);
            event.mItemId = String.valueOf(itemId);
            event.mAggrType = aggrType;
        }
        event.combineJsonObject(logExtra);
        return event;
    }

    /**
     * With a view, the view is detail_top only when action_position is detail_top (onDiggChanged
     * sets it), otherwise Detail, and view_tab is added when it is not empty. Without a view, the
     * result is a source params object with source Detail. Both merge the article params.
     */
    @Override
    public StatisticParams getEventParams(boolean withView) {
        if (withView) {
            ViewParams event = new ViewParams();
            String actionPosition = paramHelper.get("action_position");
            if (actionPosition != null && actionPosition.equals("detail_top")) {
                event.mView = "detail_top";
            } else {
                event.mView = "Detail";
            }
            String tab = paramHelper.getString("view_tab", "");
            if (!TextUtils.isEmpty(tab)) {
                event.mViewTab = tab;
            }
            event.mergeArticleParamsToViewWithPrefix(buildArticleParams(), true);
            return event;
        }
        SourceParams event = new SourceParams();
        event.mSource = "Detail";
        event.mergeArticleParamsToViewWithPrefix(buildArticleParams(), false);
        return event;
    }

    /**
     * Merges source, view and article params with the log extra; the comment adapter and the
     * report action get this for their events.
     */
    StatisticParams buildCommentEventParams() {
        LogPbEvent event = new LogPbEvent();
        event.combineEvent(getSourceParam(), getEventParams(true), buildArticleParams());
        return event;
    }

    StatisticParams buildItemParams() {
        ArticleAggrEvent event = new ArticleAggrEvent();
        Article article = this.article;
        if (article != null) {
            event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        } else {
            event.mGroupId = String.valueOf(groupId);
            event.mItemId = String.valueOf(itemId);
            event.mAggrType = aggrType;
        }
        return event;
    }

    @Override
    public void onArticleEvent(StatisticEvent event, Article article, Map<String, Object> extra) {
        sendEvent(event, extra, null, true);
    }

    /**
     * Every v1 event goes through here. It merges source, view and item params, then the extra map
     * and the JSON properties, adds the log extra when asked, and sends the event with the
     * activity context.
     */
    void sendEvent(StatisticEvent event, Map<String, Object> extra, JSONObject deProperties, boolean needLogExtra) {
        event.combineEvent(getSourceParam(), getEventParams(true), buildItemParams());
        event.combineMap(extra);
        event.combineJsonObject(deProperties);
        if (needLogExtra) {
            event.combineJsonObject(logExtra);
        }
        StatisticSender.send(activityContext, event);
    }

    void notifyArticleChanged(Article article) {
        if (article == null) {
            return;
        }
        ArticleUpdateListener host = getDetailHost();
        if (host != null) {
            host.onArticleUpdated(article);
        }
    }

    /**
     * Logs the click with the current comment count and jumps to the comment area in mode 4; the
     * writer opens only when the count is 0 and comments are not banned.
     */
    public void onCommentIconClick() {
        ArticleCommentIconClickEvent event = new ArticleCommentIconClickEvent();
        Article current = this.article;
        if (current != null) {
            event.mArticleCommentCount = current.mCommentCount;
        }
        sendEvent(event, null, null, true);
        scrollToComments(false, 4, false);
        // 没有评论则直接进写评论
        if (article.mCommentCount == 0 && !article.mBanComment) {
            showCommentDialog("bottom_bar");
        }
    }

    /**
     * Sets up the inflater, font size, density, the 8-entry info cache and the loader used by
     * loadArticleInfo; it must run before initViews and bindArticle.
     */
    void initData() {
        Context context = activityContext;
        inflater = LayoutInflater.from(context);
        this.fontSize = appSettings.getFontSize();
        this.density = context.getResources().getDisplayMetrics().density;
        this.backgroundColor = com.ss.android.article.mynews.br.R.color.activity_bg_color;
        this.articleInfoCache = new InfoLRUCache<>(8, 8);
        this.infoLoader = new ParamLoader<>(4, 1, infoLoaderCallback);
        deletedText = activityContext.getString(com.ss.android.article.mynews.br.R.string.info_article_deleted);
        htmlContent = "<p style=\"text-align: center\">" + deletedText + "</p>";
        useLegacyLayout = appSettings.isLegacyLayout();
    }

    /**
     * Builds the holder: a list with a comment footer and three headers (large image, action bar,
     * second info header), the comment adapter, click handlers for subscribe, like, favorite and
     * comment entries, the comment manager, and a scroll listener that drives stay, exposure and
     * load-more logic. The holder is also stored as the root view's tag, which the scroll listener
     * reads.
     */
    protected void initViews(View view) {
        final DetailStateHolder holder = new DetailStateHolder();
        holder.listView = (ListView) view.findViewById(com.ss.android.article.mynews.br.R.id.bottom_listview);
        holder.loadingView = view.findViewById(com.ss.android.article.mynews.br.R.id.loading_view_section);
        holder.errorView = view.findViewById(com.ss.android.article.mynews.br.R.id.no_network);
        holder.retryView = view.findViewById(com.ss.android.article.mynews.br.R.id.retry);
        holder.emptyView = view.findViewById(com.ss.android.article.mynews.br.R.id.empty_view_section);
        holder.retryView.setOnClickListener(backClickListener);
        // Starts in the empty state until detail info arrives.
        holder.updateEmptyState(true);

        // 保持屏幕常亮
        if (appSettings.isKeepScreenOn() || AppConstants.DEBUG) {
            view.setKeepScreenOn(true);
        }

        detailSessionId = ServiceManager.getServiceOrNull(AppStateManager.class).getSessionId();
        // The scroll listener reads the holder back from this tag, and ignores scrolls while it is
        // missing.
        view.setTag(holder);
        // 资讯详情-进入个人中心
        paramHelper.put("enter_profile_position", "detail");
        paramHelper.put("enter_profile_click_by", "detail_page_comment_list");
        // The adapter gets the impression group and listener created in onCreateView, so those
        // must exist before this runs.
        holder.commentView = new CommentAdapter(activityContext, paramHelper, this, impressionService, impressionListener);
        holder.commentView.setItem(getArticle());
        holder.commentView.setEventParamHelper(buildCommentEventParams());
        holder.commentView.mShowComments = true;
        View commentFooterPart = inflater.inflate(com.ss.android.article.mynews.br.R.layout.ss_new_comment_footer,
                holder.listView, false);
        View commentFooterContent = commentFooterPart.findViewById(com.ss.android.article.mynews.br.R.id.ss_footer_content);
        holder.footerHolder = new FooterHolder(commentFooterContent);
        holder.footerHolder.hide();
        // The footer is not selectable; FooterHolder handles its write, load-more and retry
        // actions.
        holder.listView.addFooterView(commentFooterPart, null, false);

        View gifVideoHeaderPart = inflater.inflate(com.ss.android.article.mynews.br.R.layout.detail_gif_header_layout,
                holder.listView, false);
        View headerPart = inflater.inflate(DetailActionLayout.getTopBarStyle(), holder.listView, false);
        View articleInfoSecondHeaderPart = inflater.inflate(
                com.ss.android.article.mynews.br.R.layout.detail_info_second_header, holder.listView, false);

        // Sizes from initLayoutParams and onCreateView go in here, with the comment bar setting.
        holder.extrasHolder = new DetailExtrasHolder(getActivity(), inflater,
                gifVideoHeaderPart, headerPart,
                articleInfoSecondHeaderPart, imageWidth, imageHeight,
                adWidth, adMaxWidth, imageAdWidth, isCommentEnabled);
        holder.extrasHolder.gifTitle.setText(article.mTitle);
        ViewUtils.setVisibility(holder.extrasHolder.gifTitle, StringUtils.isEmpty(article.mTitle) ? View.GONE : View.VISIBLE);
        holder.extrasHolder.bindViews(view);

        // Opens the source's profile. Until detail info with subscribe info is bound, the click
        // does nothing; the profile opens once the event params resolve on the main thread.
        holder.extrasHolder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailViewHolder != null && detailViewHolder.extrasHolder != null
                        && detailViewHolder.extrasHolder.detail != null) {
                    final SubscribeSource source = detailViewHolder.extrasHolder.detail.subscribeInfo;
                    if (source == null) {
                        return;
                    }
                    getEventParams(false)
                            .getObservable()
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.Observer<JSONObject>() {
                                @Override
                                public void onNext(JSONObject object) {
                                    handleResult(object);
                                }

                                public void handleResult(JSONObject object) {
                                    EventParamHelper helper = new EventParamHelper(paramHelper,
                                            StaticImageDetailFragment.class.getSimpleName());
                                    helper.put("enter_profile_click_by", "detail_page_source");
                                    MineServiceHolder.INSTANCE.getProfileClickTracker()
                                            .openProfile(activityContext,
                                                    source.getSourceId(),
                                                    source.getIconUrl(),
                                                    source.getSourceName(),
                                                    "detail_page_source",
                                                    "detail",
                                                    helper);
                                }

                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                }
            }
        });

        // Built with a 350 ms interval. The like is toggled through articleHelper, and events and
        // the host update follow only when the state changed.
        DebouncedClickListener diggClickListener = new DebouncedClickListener(350L) {
            @Override
            public void doClick(View v) {
                if (detailViewHolder != null && detailViewHolder.extrasHolder != null
                        && v == detailViewHolder.extrasHolder.digButton) {
                    paramHelper.put("like_by", "click_button");
                    if (articleHelper.toggleDigg(true, false)) {
                        onDiggChanged("detail");
                        getDetailHost().onArticleUpdated(article);
                    }
                }
            }
        };
        holder.extrasHolder.digButton.setOnClickListener(diggClickListener);
        articleHelper.bindDiggView(holder.extrasHolder.digButton, null, view);
        holder.extrasHolder.digButton.setSelected(article.mUserDigg);
        // Shows the formatted count, or the empty-like text when the count is 0 or less.
        holder.extrasHolder.digButton.setText(article.mDiggCount > 0
                ? CountFormatter.format(activityContext, article.mDiggCount)
                : activityContext.getString(com.ss.android.article.mynews.br.R.string.action_forall_digg_empty));

        holder.extrasHolder.favorButton.setSelected(article.mUserRepin);
        holder.extrasHolder.favorButton.setOnClickListener(new DebouncedClickListener(350L) {
            @Override
            public void doClick(View v) {
                // The button flips its own selection before toggleFavor flips the article, so both
                // change together; the FavorEvent that follows sets the selection to the article's
                // value.
                v.setSelected(!v.isSelected());
                toggleFavor("detail");
            }
        });

        // The article-bottom comment entry opens the writer only when the comment bar is off.
        if (!isCommentEnabled && holder.extrasHolder.commentEntry != null) {
            View.OnClickListener bottomClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEvent(new ArticleCommentFirstoneClickEvent(paramHelper), null, null, true);
                    showCommentDialog("article_bottom");
                }
            };
            holder.extrasHolder.commentEntry.setOnClickListener(bottomClickListener);
        }
        if (holder.extrasHolder.commentListTitle != null) {
            holder.extrasHolder.commentListTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDialog("comment_list_top");
                }
            });
        }

        // Headers go in this order, giving three header rows; scrollToComments picks its target
        // from these header positions.
        holder.listView.addHeaderView(gifVideoHeaderPart, null, false);
        holder.listView.addHeaderView(headerPart, null, false);
        holder.listView.addHeaderView(articleInfoSecondHeaderPart, null, false);
        holder.listView.setAdapter(holder.commentView);
        // Nested scrolling follows the host's auto-fold title bar, only on API 21 and up, where
        // setNestedScrollingEnabled exists.
        if (getDetailHost() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.listView.setNestedScrollingEnabled(getDetailHost().isTitleBarAutoFold());
        }

        // Replaced by a new manager when loadArticleInfo is asked to reload comments.
        commentManager = new CommentListManager(activityContext, article, holder.commentView,
                holder.footerHolder, holder.extrasHolder.commentEntry);

        holder.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Returns the holder only while rootView exists and its tag is still a
            // DetailStateHolder.
            private DetailStateHolder getHolder(AbsListView absListView) {
                if (rootView == null) {
                    return null;
                }
                Object tag = rootView.getTag();
                return (tag instanceof DetailStateHolder) ? (DetailStateHolder) tag : null;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The host hears about idle scrolls only while DetailFlags.enabled is set.
                if (DetailFlags.enabled && scrollState == SCROLL_STATE_IDLE) {
                    ArticleUpdateListener host = getDetailHost();
                    if (host != null) {
                        host.onListScrollIdle();
                    }
                }
                DetailStateHolder current = getHolder(view);
                if (current == null) {
                    return;
                }
                // Any scroll state change turns comment display back on after scrollToComments
                // turned it off.
                if (!current.commentView.mShowComments) {
                    current.commentView.mShowComments = true;
                }
                // commentPresenter exists here because onCreateView creates it before initViews.
                commentPresenter.getCommentController().mScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                DetailStateHolder current = getHolder(view);
                if (current == null) {
                    return;
                }
                commentPresenter.getCommentController().mScrollListener.onScroll(view, firstVisibleItem,
                        visibleItemCount, totalItemCount);
                // Every scroll updates image layer stay, related item exposure and ad exposure
                // before the load-more check below.
                checkNatantStay(current);
                checkRelatedVisibility(current);
                checkAdVisibility(current);
                // 未滑到底部
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }
                // 只有头尾时不加载更多
                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        return;
                    }
                }
                // Loads more only with network, more pages left, and no request in flight.
                if (!NetworkUtils.isNetworkAvailable(activityContext)) {
                    return;
                }
                if (commentManager != null && commentManager.hasMoreComments() && !commentManager.isLoading()) {
                    loadMoreComments();
                }
            }
        });
        DetailActionLayout.setShareClickListeners(holder.extrasHolder.likeShareLayout, tagClickListener);
        // Assigned last, so code that checks for a null holder does nothing until every view is
        // ready.
        detailViewHolder = holder;
    }

    void scrollToTop() {
        DetailStateHolder holder = detailViewHolder;
        if (holder != null && holder.listView != null && detailViewHolder.listView.getVisibility() != View.GONE) {
            detailViewHolder.listView.setSelection(0);
        }
    }

    /**
     * Resets the loaded and shown flags and clears the comments, then refreshDetail shows content,
     * starts timing and loads info and comments; last, the toolbar style is applied.
     */
    private void bindArticle() {
        DetailStateHolder holder = detailViewHolder;
        if (holder == null) {
            return;
        }
        holder.loaded = false;
        holder.contentShown = false;
        holder.commentView.setCommentBatch(null);
        holder.commentView.notifyDataSetChanged();
        Article article = this.article;
        long groupId = this.groupId;
        holder.extrasHolder.bindArticle(article);
        refreshDetail(holder, article, article != null ? article.mGroupId : groupId, false, false);
        setWapFailureEnabled(holder, false);
        updateToolbarStyle();
    }

    public int getToolbarStyle() {
        Article article = getArticle();
        if (article == null) {
            return 0;
        }
        return article.getToolbarStyle();
    }

    /**
     * A deleted article with a host makes the host handle deletion and stops here; otherwise
     * content is shown. Once shown, the article is marked read if it was read within the last 60
     * s, and stay timing starts unless it already runs. Then it binds, loads info from cache or
     * network, and loads comments.
     */
    void refreshDetail(DetailStateHolder holder, Article article, long groupId, boolean wapFailed, boolean isNightMode) {
        if (holder == null) {
            return;
        }
        long newItemId;
        int newAggrType;
        if (article != null) {
            groupId = article.mGroupId;
            newItemId = article.mItemId;
            newAggrType = article.mAggrType;
        } else {
            newItemId = 0L;
            newAggrType = 0;
        }
        ArticleUpdateListener host = getDetailHost();
        // 文章已删除
        if (article != null && article.isDeleted()) {
            // With no host, a deleted article falls through and still loads info and comments.
            if (host != null) {
                host.onArticleDeleted();
                return;
            }
        } else {
            onContentShown(holder, article);
        }
        if (holder.contentShown) {
            long curTime = System.currentTimeMillis();
            // Example: read 30 s ago gets a new timestamp and is saved again; read 2 min ago is
            // left alone.
            if (article != null && curTime - article.mReadTimestamp < 60000L) {
                markRead(article);
            }
            // Keeps a start time already set by onResume or a comment detail event.
            if (detailStartTime <= 0L) {
                detailStartTime = curTime;
                currentItemIdInfo = new ItemIdInfo(groupId, newItemId, newAggrType);
            }
        }
        holder.extrasHolder.bindArticle(article);
        // The next line loads comments, so false here avoids a second request.
        loadArticleInfo(article, false);
        loadComments(article);
        buildLogPb(groupId);
    }

    /**
     * Builds the combined log_pb params only while the host's article has this group id.
     */
    private void buildLogPb(long groupId) {
        ArticleUpdateListener host = getDetailHost();
        if (host != null && host.getArticle() != null) {
            if (host.getArticle().mGroupId != groupId) {
                return;
            }
            LogPbEvent event = new LogPbEvent();
            event.combineEvent(getSourceParam(), getEventParams(true), buildItemParams());
            event.combineJsonObject(logExtra);
        }
    }

    /**
     * Reuses cached info fetched within the last 10 minutes; otherwise loads it over the network
     * when one is available. With no network, stale or missing info goes straight to
     * onArticleInfoLoaded, where null shows the network error. Example: info fetched 9 minutes ago
     * is reused; 11 minutes ago and online starts a reload.
     */
    void loadArticleInfo(Article article, boolean loadComments) {
        if (article != null) {
            // 从缓存获取文章信息
            ArticleDetailInfo info = articleInfoCache.get(article.mGroupId);
            long curTime = System.currentTimeMillis();
            // 缓存不存在或已过期时从网络加载
            if (!(info != null && curTime - info.fetchTime <= CACHE_TTL_MS) && NetworkUtils.isNetworkAvailable(activityContext)) {
                // The loader key is the article key; the source is apn for notification launches.
                infoLoader.load(article.getKey(), article, fromNotification ? "apn" : detailSource, null);
            } else {
                onArticleInfoLoaded(info, article);
            }
        }
        if (loadComments) {
            // When asked, a fresh comment manager replaces the old one before the first page is
            // requested.
            if (detailViewHolder.commentView != null) {
                commentManager = new CommentListManager(activityContext, article, detailViewHolder.commentView,
                        detailViewHolder.footerHolder, detailViewHolder.extrasHolder.commentEntry);
            }
            loadComments(article);
        }
    }

    /**
     * Sets the timestamp before persisting, so the in-memory article is updated even when no store
     * is found.
     */
    void markRead(Article article) {
        if (article == null) {
            return;
        }
        article.mReadTimestamp = System.currentTimeMillis();
        AppContextHolder store = AppContextHolder.getInstance(activityContext);
        if (store == null) {
            return;
        }
        store.saveArticleRead(article);
    }

    /**
     * Runs on the loader thread; any failure gives null, which onArticleInfoLoaded shows as a
     * network error.
     */
    ArticleDetailInfo fetchArticleInfo(String key, Article article, String source) {
        ArticleDetailInfo info = null;
        if (article == null) {
            return null;
        }
        String myCategory = category;
        try {
            long sourceGroupTime = this.sourceGroupTime;
            info = ArticleQueryThread.fetchArticleInfo(localStore, article, sourceGroupTime, myCategory, 0, source, null);
        } catch (Throwable e) {
            // ignore
        }
        return info;
    }

    /**
     * Only for events that match this article: adds the converted comment, hides the bottom space
     * and jumps to the comments, to the last header when hasGodComments is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        if (isAdded() && ArticleEventFilter.matches(article, event)) {
            CommentItem item = CommentConverter.toCommentItem(event.getComment());
            commentManager.addComment(item);
            DetailStateHolder holder = detailViewHolder;
            if (holder != null) {
                holder.extrasHolder.setBottomSpaceVisible(false);
            }
            scrollToComments(true, 4, true);
        }
    }

    /**
     * A negative count means the event carries only a delta. Example: 10 comments and a delta of
     * +1 give 11.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCountUpdateEvent(CommentListUpdateEvent event) {
        if (isAdded() && ArticleEventFilter.matches(article, event)) {
            if (event.getCommentCount() < 0) {
                event.setCommentCount(article.mCommentCount + event.getCountDelta());
            }
            article.mCommentCount = event.getCommentCount();
            notifyArticleChanged(article);
        }
    }

    /**
     * Ignores results for any article other than the current one, and shows the network error for
     * null. Otherwise it caches the info, copies changed non-negative counts, flags, URLs and
     * titles onto the article, and persists them only when something changed and the article is
     * not deleted. A deleted article then shows the deleted state; otherwise detail, ads,
     * subscribe info and related items are bound.
     */
    void onArticleInfoLoaded(ArticleDetailInfo info, Article article) {
        if (!isViewValid()) {
            return;
        }
        if (article != null && article == this.article) {
            if (info == null) {
                if (Logger.isDebug()) {
                    ToastUtils.show("load info failed: " + article.mGroupId, Toast.LENGTH_SHORT);
                }
                DetailStateHolder holder = detailViewHolder;
                if (holder != null) {
                    holder.showNetworkError();
                }
                return;
            }
            if (Logger.isDebug()) {
                Logger.d("DetailActivity", "onArticleInfoLoaded " + info.groupId);
            }
            DetailStateHolder holder = detailViewHolder;
            if (holder != null) {
                holder.updateEmptyState(false);
            }
            ArticleUpdateListener host = getDetailHost();
            // Also runs for cached info passed in by loadArticleInfo, so each reuse restarts the
            // 10-minute window.
            info.fetchTime = System.currentTimeMillis();
            articleInfoCache.put(article.mGroupId, info);
            DetailStateHolder currentHolder = detailViewHolder;
            boolean needToUpdateDB;
            // Only non-negative counts are copied; any change sets needToUpdateDB.
            if (info.diggCount >= 0 && article.mDiggCount != info.diggCount) {
                article.mDiggCount = info.diggCount;
                needToUpdateDB = true;
            } else {
                needToUpdateDB = false;
            }
            if (info.buryCount >= 0 && article.mBuryCount != info.buryCount) {
                article.mBuryCount = info.buryCount;
                needToUpdateDB = true;
            }
            if (info.viewCount >= 0 && article.mViewCount != info.viewCount) {
                article.mViewCount = info.viewCount;
                needToUpdateDB = true;
            } else {
                // An unchanged or negative view count is written back into the cached info as -1;
                // share URL, display URL and display title are nulled the same way below.
                info.viewCount = -1;
            }
            if (info.recommendCount >= 0 && article.mRecommendCount != info.recommendCount) {
                article.mRecommendCount = info.recommendCount;
                needToUpdateDB = true;
            }
            if (info.readCount >= 0 && article.mReadCount != info.readCount) {
                article.mReadCount = info.readCount;
                needToUpdateDB = true;
            }
            if (info.likeCount >= 0 && article.mLikeCount != info.likeCount) {
                article.mLikeCount = info.likeCount;
                needToUpdateDB = true;
            }
            if (article.mUserDigg != info.digged) {
                article.mUserDigg = info.digged;
                needToUpdateDB = true;
            }
            if (article.mUserBury != info.buried) {
                article.mUserBury = info.buried;
                needToUpdateDB = true;
            }
            if (!StringUtils.isEmpty(info.shareUrl) && !info.shareUrl.equals(article.mShareUrl)) {
                article.mShareUrl = info.shareUrl;
                needToUpdateDB = true;
            } else {
                info.shareUrl = null;
            }
            if (!StringUtils.isEmpty(info.displayUrl) && !info.displayUrl.equals(article.mDisplayUrl)) {
                article.mDisplayUrl = info.displayUrl;
                needToUpdateDB = true;
            } else {
                info.displayUrl = null;
            }
            if (!StringUtils.isEmpty(info.displayTitle) && !info.displayTitle.equals(article.mDisplayTitle)) {
                article.mDisplayTitle = info.displayTitle;
                needToUpdateDB = true;
            } else {
                info.displayTitle = null;
            }
            // The deleted flag always comes from info, and a deleted article's comment count drops
            // to 0.
            article.setDeleted(info.deleted);
            if (info.deleted) {
                article.mCommentCount = 0;
            }
            if (info.banComment && !article.mBanComment) {
                article.mBanComment = true;
                needToUpdateDB = true;
            }
            if (!info.banComment && article.mBanComment) {
                article.mBanComment = false;
                needToUpdateDB = true;
            }
            // A style change reapplies section visibility at once.
            if (info.toolbarType != article.mToolbarStyle) {
                article.mToolbarStyle = info.toolbarType;
                updateToolbarStyle();
                needToUpdateDB = true;
            }
            // Deleted articles are never written back.
            if (needToUpdateDB && !info.deleted) {
                AppContextHolder.getInstance(activityContext).updateArticleInfo(info);
            }
            notifyArticleChanged(article);
            if (currentHolder != null && this.article == article) {
                if (article.isDeleted()) {
                    showDeletedState(currentHolder);
                    // Clears related items in the cached info, so later exposure checks find none
                    // for this article.
                    info.relatedItems.clear();
                    currentHolder.extrasHolder.setBottomSpaceVisible(false);
                    if (host != null) {
                        host.onArticleDeleted();
                    }
                    return;
                }
                currentHolder.extrasHolder.bindDetail(info, relatedClickListener, this);
                currentHolder.extrasHolder.refreshAds();
                currentHolder.extrasHolder.bindSubscribe(info.subscribeInfo);
                updateRelatedItems(info);
                if (host != null) {
                    host.onDismissLoadingView();
                }
            }
            // Gives the adapter and the helper the updated article and info.
            detailViewHolder.commentView.setItem(this.article);
            detailViewHolder.commentView.setEventParamHelper(buildCommentEventParams());
            articleHelper.setArticle(article);
            articleHelper.setArticleInfo(info);
        }
    }

    /**
     * Style 0 shows related items and ads and loads comments when none are loaded or loading; 1
     * shows related items, hides ads and clears comments; 2 hides related items, ads and comments.
     * Other values change no views, but the host still gets the style.
     */
    private void updateToolbarStyle() {
        if (getArticle() == null) {
            return;
        }
        if (detailViewHolder == null) {
            return;
        }
        int type = getToolbarStyle();
        if (type != 0) {
            if (type != 1) {
                if (type == 2) {
                    detailViewHolder.extrasHolder.setRelatedVisibility(View.GONE);
                    detailViewHolder.extrasHolder.setAdVisibility(View.GONE);
                    detailViewHolder.footerHolder.hide();
                    detailViewHolder.commentView.setCommentBatch(null);
                    detailViewHolder.commentView.notifyDataSetChanged();
                }
            } else {
                detailViewHolder.footerHolder.hide();
                detailViewHolder.extrasHolder.setRelatedVisibility(View.VISIBLE);
                detailViewHolder.extrasHolder.setAdVisibility(View.GONE);
                detailViewHolder.commentView.setCommentBatch(null);
                detailViewHolder.commentView.notifyDataSetChanged();
            }
        } else {
            detailViewHolder.extrasHolder.setRelatedVisibility(View.VISIBLE);
            detailViewHolder.extrasHolder.setAdVisibility(View.VISIBLE);
            if (!commentManager.isLoading() && commentManager.isAdapterEmpty()) {
                loadComments(article);
            }
        }
        ArticleUpdateListener host = getDetailHost();
        if (host != null) {
            host.setToolbarType(getToolbarStyle());
        }
    }

    /**
     * Styles 1 and 2 hide comments, which also blocks loadComments and loadMoreComments.
     */
    private boolean isCommentHidden() {
        int type = getToolbarStyle();
        return type == 1 || type == 2;
    }

    /**
     * Keeps the previous list when info has no related items.
     */
    private void updateRelatedItems(ArticleDetailInfo info) {
        if (info != null && !info.relatedItems.isEmpty()) {
            relatedItems.clear();
            relatedItems.addAll(info.relatedItems);
        }
    }

    /**
     * 保存相关推荐列表状态, 返回其 key
     */
    String saveRelatedFeedState(int position) {
        // Articles become feed items, ads become placeholder items and anything else a null entry,
        // so list positions match the related list. Returns null without saving when there is no
        // article, no related item or a negative position.
        if (article != null && !relatedItems.isEmpty() && position >= 0) {
            String key = article.getKey();
            List<FeedItem> list = new ArrayList<>();
            for (RelatedItem item : relatedItems) {
                list.add(item.isArticle() ? new FeedItem("", "", 0L, item.article)
                        : item.isAd() ? new FeedItem(5, "", "", 0L) : null);
            }
            FeedPageState state = new FeedPageState();
            state.items = list;
            state.position = position;
            // onResume removes this slot and key again once the page comes back.
            appSettings.putFeedPageState(state, 3, key);
            return key;
        }
        return null;
    }

    /**
     * Shows the footer loader, requests the next page and tags visible rows as reusable; with no
     * article the footer is hidden and nothing loads.
     */
    void loadMoreComments() {
        DetailStateHolder holder = detailViewHolder;
        if (holder != null && !isCommentHidden()) {
            if (article == null) {
                holder.footerHolder.hide();
                return;
            }
            holder.footerHolder.showLoading();
            commentManager.loadComments().subscribe(createCommentSubscriber());
            markItemsReusable();
        }
    }

    /**
     * Tags only the child views currently attached to the list.
     */
    public void markItemsReusable() {
        DetailStateHolder holder = detailViewHolder;
        if (holder != null && holder.listView != null) {
            int childCount = detailViewHolder.listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                detailViewHolder.listView.getChildAt(i)
                        .setTag(com.ss.android.article.mynews.br.R.id.item_reuse_tag, Boolean.TRUE);
            }
        }
    }

    /**
     * Runs on every scroll. While the large image height is known and the fragment is visible to
     * the user, it sends one image layer stay event per holder and opens a timing interval;
     * otherwise it adds any open interval to totalStayTime.
     */
    void checkNatantStay(DetailStateHolder holder) {
        if (holder != null && holder.extrasHolder != null) {
            if (article == null) {
                return;
            }
            if (imageHeightPx > 0 && getUserVisibleHint()) {
                if (!holder.natantShown) {
                    holder.natantShown = true;
                    sendEvent(new ArticleDetailNatantStayEvent(), null, null, true);
                }
                if (stayStartTime <= 0L) {
                    stayStartTime = System.currentTimeMillis();
                }
            } else if (stayStartTime > 0L) {
                totalStayTime += System.currentTimeMillis() - stayStartTime;
                stayStartTime = 0L;
            }
        }
    }

    /**
     * Only for the current article's media id. The subscribed argument is not read; the state
     * comes back from the subscribe manager and is copied to mUserSubscription as 1 or 0.
     */
    @Override
    public void onSubscribeStateChanged(long mediaId, boolean subscribed) {
        DetailStateHolder holder = detailViewHolder;
        if (holder == null) {
            return;
        }
        ArticleDetailInfo detailInfo = holder.extrasHolder.detail;
        if (detailInfo != null && detailInfo.subscribeInfo != null) {
            Article current = article;
            if (current != null && current.mMediaId == mediaId) {
                detailInfo.subscribed = ServiceManager.getServiceOrNull(SubscribeService.class).getManager()
                        .isSubscribed(detailInfo.subscribeInfo.getSourceId());
                article.mUserSubscription = detailInfo.subscribed ? 1 : 0;
            }
        }
    }

    /**
     * Computes where the image really appears in its fit-center view: the drawable's aspect ratio,
     * or the info's when the drawable has no size, is fitted into the view, centered, and moved to
     * the view's screen position. Example: view 1080x600 at (0, 200) with ratio 1.5: 1.5 is not
     * above 1.8, so h = 600, w = 900, and the rectangle is (90, 200)-(990, 800).
     */
    void openLargeImage(View view, ImageInfo info) {
        SSImageView imageView = largeImageView;
        if (imageView != null && imageView.getDrawable() != null) {
            View target = largeImageView;
            imageUrl = ImageInfo.getUrlFromImageInfo(info, false);
            int[] location = new int[2];
            largeImageView.getLocationOnScreen(location);
            Drawable drawable = largeImageView.getDrawable();
            float ratio;
            if (drawable.getIntrinsicHeight() > 0 && drawable.getIntrinsicWidth() > 0) {
                ratio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            } else {
                ratio = (float) info.mWidth / info.mHeight;
            }
            int w;
            int h;
            if (ratio > (float) target.getWidth() / target.getHeight()) {
                w = target.getWidth();
                h = (int) (w / ratio);
            } else {
                h = target.getHeight();
                w = (int) (h * ratio);
            }
            // 图片在屏幕上的实际显示区域
            imageRect.set(0, 0, w, h);
            // Shift binds looser than minus, so this is (width - w) / 2 for non-negative values.
            imageRect.offset(target.getWidth() - w >> 1, target.getHeight() - h >> 1);
            imageRect.offset(location[0], location[1]);
        }
        // Without a loaded drawable, the dialog opens with the previous rectangle and URL.
        List<ImageInfo> images = new ArrayList<>(1);
        images.add(info);
        showLargeImages(images, 0);
    }

    /**
     * This fragment listens to the dialog through onClose and onAction.
     */
    public void showLargeImages(List<ImageInfo> images, int position) {
        if (!isViewValid()) {
            return;
        }
        LargeImageDialogController controller = ServiceManager.getServiceOrNull(LargeImageService.class)
                .newDialog(images, null, position);
        controller.setListener(this);
        controller.showDialog(getActivity(), getFragmentManager(), imageUrl, imageRect, true, true);
    }

    /**
     * Only after a successful refresh and with an avatar view: when logged in, the avatar URL
     * loads with the loading placeholder; when logged out, the placeholder is shown.
     */
    @Override
    public void onAccountRefresh(boolean success, int tip, AccountInfo accountInfo) {
        // 更新头像
        if (isCommentEnabled) {
            DetailStateHolder holder = detailViewHolder;
            if (holder != null && holder.extrasHolder != null && detailViewHolder.extrasHolder.avatarView != null && success) {
                if (AccountDataManager.getInstance().isLogin()) {
                    detailViewHolder.extrasHolder.avatarView.loader()
                            .placeholder(Integer.valueOf(com.ss.android.article.mynews.br.R.drawable.headportrait_loading))
                            .load(AccountDataManager.getInstance().getAvatarUrl());
                } else {
                    detailViewHolder.extrasHolder.avatarView.setImageResource(
                            com.ss.android.article.mynews.br.R.drawable.headportrait_loading);
                }
            }
        }
    }

    /**
     * Closing the large image dialog opens the share dialog with the detail image parameter.
     */
    @Override
    public void onClose() {
        showShare(ShareButtonIds.detailImage);
    }

    /**
     * Share actions from the dialog go through shareTo with the action's id.
     */
    @Override
    public void onAction(DetailActionItem action, ParaInfo para) {
        shareTo(action.getActionInfo().getActionId(), para);
    }

    /**
     * 相关推荐曝光逻辑
     */
    void checkRelatedVisibility(DetailStateHolder holder) {
        // Needs cached detail info for the article. A child counts as not visible when its top is
        // at or below the toolbar top, or at or above the title bar bound minus its height.
        // Example: bound 200, toolbar 1800, height 300: y 1800 or -100 is hidden, y -99 visible.
        // Children match info.relatedItems by index. Article changes start or stop stay timing;
        // visible ads resume. Any exception ends the pass silently.
        Article current = article;
        if (current != null) {
            InfoLRUCache<ArticleDetailInfo> cache = articleInfoCache;
            if (cache != null && cache.get(current.mGroupId) != null) {
                ArticleUpdateListener host = getDetailHost();
                if (host == null) {
                    return;
                }
                try {
                    ArticleDetailInfo info = articleInfoCache.get(article.mGroupId);
                    int visibleCount = holder.extrasHolder.relatedList.getChildCount();
                    int[] location = new int[2];
                    for (int i = 0; i < visibleCount; i++) {
                        int[] titleBarLocation = host.getTitleBarLocation();
                        boolean visible = true;
                        int top = titleBarLocation[1] + titleBarLocation[2];
                        int bottom = host.getToolBarLocation()[1];
                        View targetView = holder.extrasHolder.relatedList.getChildAt(i);
                        targetView.getLocationOnScreen(location);
                        RelatedItem item = info.relatedItems.get(i);
                        if (location[1] >= bottom || location[1] <= top - targetView.getHeight()) {
                            visible = false;
                        }
                        if (item.isArticle()) {
                            String key = item.article.getGroupIdString();
                            initVisibility(key, false);
                            // A new key is seeded as not visible, so an item that starts on screen
                            // counts as a change and opens a timing interval.
                            if (!StringUtils.isEmpty(key) && visible != commentVisibility.get(key).booleanValue()) {
                                commentVisibility.remove(key);
                                commentVisibility.put(key, visible);
                                updateStayRecord(key, targetView.getTag(), visible);
                            }
                        } else if (visible && item.isAd() && targetView instanceof CommonAdView) {
                            CommonAdView adView = (CommonAdView) targetView;
                            adView.resume();
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 滚动时判断广告曝光
     */
    void checkAdVisibility(DetailStateHolder holder) {
        if (holder.extrasHolder == null) {
            return;
        }
        ArticleUpdateListener host = getDetailHost();
        if (host == null) {
            return;
        }
        // An ad counts as visible when it overlaps the band between the title bar bound and the
        // toolbar top and has a non-zero height, and it is resumed on every such scroll. Example:
        // band 200 to 1800, ad at y 1750 with height 100 overlaps and resumes.
        int[] titleBarLocation = host.getTitleBarLocation();
        int top = titleBarLocation[1] + titleBarLocation[2];
        int bottom = host.getToolBarLocation()[1];
        DetailExtrasHolder extras = holder.extrasHolder;
        View topItem = holder.extrasHolder.topAdView;
        int[] topLocation = new int[2];
        topItem.getLocationOnScreen(topLocation);
        boolean topItemVisible = topLocation[1] < bottom && topLocation[1] + topItem.getHeight() > top;
        if (topItemVisible && topItem.getHeight() > 0) {
            extras.resumeTopAd();
        }
        View bottomItem = extras.bottomAdView;
        int[] bottomLocation = new int[2];
        bottomItem.getLocationOnScreen(bottomLocation);
        boolean bottomItemVisible = bottomLocation[1] < bottom && bottomLocation[1] + bottomItem.getHeight() > top;
        if (bottomItemVisible && bottomItem.getHeight() > 0) {
            extras.resumeBottomAd();
        }
    }

    /**
     * 统计曝光时长
     *
     * @param id       id
     * @param feedItem item
     * @param showing  是否展示
     */
    private void updateStayRecord(String id, Object feedItem, boolean showing) {
        // Showing opens an interval and creates the record on first sight; hiding adds the
        // interval to totalDuration and raises maxDuration. Example: shown at t = 1000, hidden at
        // t = 4000 adds 3000. Hiding a key with no record does nothing.
        if (showing) {
            if (stayRecords.containsKey(id)) {
                stayRecords.get(id).startTime = System.currentTimeMillis();
            } else {
                StayRecord stayRecord = new StayRecord();
                stayRecord.startTime = System.currentTimeMillis();
                stayRecord.totalDuration = 0L;
                stayRecord.item = feedItem;
                stayRecords.put(id, stayRecord);
            }
        } else if (stayRecords.containsKey(id)) {
            StayRecord stayRecord = stayRecords.get(id);
            stayRecord.totalDuration += System.currentTimeMillis() - stayRecord.startTime;
            stayRecord.maxDuration = Math.max(stayRecord.maxDuration, System.currentTimeMillis() - stayRecord.startTime);
            stayRecord.startTime = 0L;
        }
    }

    /**
     * Seeds a key once; later calls never overwrite it.
     */
    private void initVisibility(String key, boolean visible) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!commentVisibility.containsKey(key)) {
            commentVisibility.put(key, visible);
        }
    }

    /**
     * Shared by first-page and load-more requests. Completion tells the host comments are loaded,
     * and errors are ignored. Results after the fragment is detached, or before the views exist,
     * change nothing.
     */
    private rx.Subscriber<CommentLoadResult> createCommentSubscriber() {
        return new rx.Subscriber<CommentLoadResult>() {
            @Override
            public void onNext(CommentLoadResult result) {
                handleResult(result);
            }

            @Override
            public void onCompleted() {
                ArticleUpdateListener host = getDetailHost();
                if (host != null) {
                    host.onCommentLoaded();
                }
            }

            public void handleResult(CommentLoadResult result) {
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                if (detailViewHolder == null) {
                    return;
                }
                // When mIsLoading is false the batch is marked as having no more pages; otherwise
                // the article's comment count is synced to mLastPosition and the host is told.
                if (!result.mIsLoading) {
                    result.mBatch.mHasMore = false;
                } else if (article != null && article.mCommentCount != result.mBatch.mLastPosition) {
                    article.mCommentCount = result.mBatch.mLastPosition;
                    notifyArticleChanged(article);
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }

    /**
     * Requests the next page from the current comment manager, unless comments are hidden by the
     * toolbar style.
     */
    void loadComments(Article article) {
        if (article != null && !isCommentHidden()) {
            commentManager.loadComments().subscribe(createCommentSubscriber());
        }
    }

    /**
     * Receives the delayed message posted in onPause; only the view check runs.
     */
    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }
    }

    /**
     * Picks the list row to jump to. Mode 4 targets row 2; mode 1, forced when checkHotComment is
     * set and hasGodComments is true, targets the last header; other modes target the header
     * count. In mode 1, when the list is already scrolled and the target is in view, it goes to
     * the top instead. Example with three headers: mode 1, first visible 5 and last 8 gives 0.
     */
    private void scrollToComments(boolean fromAdd, int scrollMode, boolean checkHotComment) {
        if (!isViewValid()) {
            return;
        }
        DetailStateHolder holder = detailViewHolder;
        if (holder == null) {
            return;
        }
        int headerViewsCount = holder.listView.getHeaderViewsCount();
        Article article = getArticle();
        if (article != null && article.hasGodComments() && checkHotComment) {
            scrollMode = 1;
        }
        if (scrollMode != 1) {
            if (scrollMode == 4) {
                headerViewsCount = 2;
            }
        } else {
            headerViewsCount = holder.listView.getHeaderViewsCount() - 1;
        }
        int target = holder.listView.getFirstVisiblePosition() > 0
                && holder.listView.getLastVisiblePosition() >= headerViewsCount && scrollMode == 1 ? 0 : headerViewsCount;
        try {
            final int position = target;
            holder.listView.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task runs after the flag change below, so its value wins;
                    // comments show only for a positive target.
                    detailViewHolder.commentView.mShowComments = position > 0;
                    detailViewHolder.listView.setSelection(position);
                }
            });
        } catch (Exception e) {
            // ignore
        }
        // Turns the flag off now; when it was already off, resetScrollState finds nothing to
        // change.
        if (holder.commentView.mShowComments) {
            holder.commentView.mShowComments = false;
        } else {
            resetScrollState();
        }
    }

    void resetScrollState() {
        if (!isViewValid()) {
            return;
        }
        DetailStateHolder holder = detailViewHolder;
        if (holder == null) {
            return;
        }
        if (holder.commentView.mShowComments) {
            holder.commentView.mShowComments = false;
        }
    }

    /**
     * Flips the favorite flag, tells the host and other views through FavorEvent, shows a toast
     * when saved, and adjusts the repin count, never below 0. It reports v1 and v3 events with the
     * position and hands action 4 (saved) or 5 (removed) to the action helper; saving also passes
     * the user list, or null when it is empty.
     */
    public void toggleFavor(String position) {
        Article current = article;
        if (current == null) {
            return;
        }
        // XOR with true flips the boolean.
        current.mUserRepin ^= true;
        notifyArticleChanged(current);
        EventBus.getDefault().post(new FavorEvent(current.mItemId, current.mUserRepin));
        int action;
        if (current.mUserRepin) {
            ToastUtils.show(ImageTintHelper.instance.getTintedDrawable(getContext(),
                    com.ss.android.article.mynews.br.R.drawable.vector_doneicon_popup_textp, -1),
                    com.ss.android.article.mynews.br.R.string.action_forall_saved, Toast.LENGTH_SHORT);
            current.mRepinCount++;
            action = 4;
            ServiceManager.getServiceOrNull(ArticleStateListener.class).updateArticleState(true, article);
            ArticleFavoriteEvent event = new ArticleFavoriteEvent();
            event.mViewSection = "Bottom Bar";
            sendEvent(event, null, null, true);
            EventParamHelper helper = new EventParamHelper(paramHelper, getClass().getName());
            helper.put("favor_position", position);
            StatisticSender.send(activityContext, event.toV3(helper));
        } else {
            current.mRepinCount--;
            if (current.mRepinCount < 0) {
                current.mRepinCount = 0;
            }
            action = 5;
            ServiceManager.getServiceOrNull(ArticleStateListener.class).updateArticleState(false, article);
            ArticleUnfavoriteEvent event = new ArticleUnfavoriteEvent();
            event.mViewSection = "Bottom Bar";
            sendEvent(event, null, null, true);
            EventParamHelper helper = new EventParamHelper(paramHelper, getClass().getName());
            helper.put("favor_position", position);
            StatisticSender.send(activityContext, event.toV3(helper));
        }
        appSettings.setLastRepinTime(System.currentTimeMillis());
        List<CoreModelItem> list = ServiceManager.getServiceOrNull(SpipeStorage.class).getUserList();
        if (current.mUserRepin) {
            itemActionHelper.onItemRelatedLoaded(action, current, list.isEmpty() ? null : list);
        } else {
            itemActionHelper.onItemUpdated(action, current);
        }
    }

    /**
     * 弹出写评论弹窗
     */
    void showCommentDialog(String position) {
        Article article = getArticle();
        if (article == null) {
            return;
        }
        // Built once; later calls reuse the dialog and pass only the new position to show.
        if (commentDialog == null) {
            EventParamHelper helper = new EventParamHelper(paramHelper, getClass().getName());
            helper.put("comment_write_position", position);
            helper.put("comment_view_position", "comment_area");
            commentDialog = CommentBottomBarFactory.INSTANCE.create(helper, article);
        }
        // Not shown when the fragment is detached, though the dialog is still built.
        if (isAdded()) {
            commentDialog.show(getChildFragmentManager(), position);
        }
    }

    /**
     * Uses group id 0 when there is no article.
     */
    @Override
    public CommentBusinessModel getCommentContext() {
        SpipeItem item = getArticle();
        return new CommentModelImpl(item != null ? item.mGroupId : 0L);
    }

    /**
     * Sets commentInFlight before opening comment detail, so pause and resume keep the detail
     * start time while it shows. The reply click is reported even when the host has already gone,
     * as long as the reference exists.
     */
    @Override
    public void onReply(CommentItem comment) {
        if (isViewValid() && comment != null) {
            WeakReference<ArticleUpdateListener> ref = this.detailHostRef;
            if (ref != null) {
                commentInFlight = true;
                ArticleUpdateListener host = ref.get();
                if (host != null) {
                    host.showCommentDetail(article, comment, detailViewHolder.commentView.getReplies(comment),
                            comment.mCommentCount == 0, 0, this, this, logExtra, commentPresenter, paramHelper);
                }
                ArticleCommentClickReplyEvent event = new ArticleCommentClickReplyEvent(paramHelper);
                event.mCommentId = String.valueOf(comment.mId);
                sendEvent(event, null, null, true);
            }
        }
    }

    /**
     * Only the current user's own comments get the delete confirmation; confirming removes the
     * comment locally and through CommentDeleteManager.
     */
    @Override
    public void onUserMatch(final CommentItem comment) {
        if (comment == null) {
            return;
        }
        if (!appSettings.isCurrentUser(comment.mUserId)) {
            return;
        }
        CommentDeleteManager.getInstance(activityContext).showDeleteConfirm(activityContext,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(comment, false);
                    }
                });
    }

    /**
     * Opens detail for the original comment when replying to a reply, else for the comment itself;
     * the event is a cell click without an origin and a top-reply click with one.
     */
    @Override
    public void onReplyTo(CommentItem reply, CommentItem replyOrigin, boolean showKeyboard) {
        if (getActivity() == null) {
            return;
        }
        commentInFlight = true;
        CommentItem comment;
        if (replyOrigin != null) {
            comment = replyOrigin;
        } else {
            comment = reply;
        }
        ArticleUpdateListener host = detailHostRef.get();
        if (host != null) {
            host.showCommentDetail(article, comment, detailViewHolder.commentView.getReplies(comment), showKeyboard,
                    0, this, this, logExtra, commentPresenter, paramHelper);
        }
        StatisticEvent event;
        if (replyOrigin == null) {
            event = new ArticleCommentCellClickEvent(paramHelper);
        } else {
            event = new ArticleCommentTopReplyClickEvent();
        }
        event.combineEvent(getEventParams(true), buildItemParams(), getSourceParam());
        StatisticSender.send(getContext(), event);
    }

    /**
     * Resolves the event params on the main thread, then starts a comment report through
     * ReportAction when the factory gives one, and sends a CommentReportEvent carrying cancel.
     */
    @Override
    public void onVote(final CommentItem comment, final boolean cancel) {
        ChainedStatisticParams params = new ChainedStatisticParams();
        params.combineEvent(getEventParams(true), getSourceParam(), buildItemParams());
        params.getObservable().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JSONObject>() {
            @Override
            public void onNext(JSONObject object) {
                handleResult(object);
            }

            public void handleResult(JSONObject object) {
                ReportAction reportAction = ServiceManager.getServiceOrNull(ReportActionFactory.class).create();
                if (reportAction != null) {
                    reportAction.setAutoDismiss(false);
                    FragmentActivity activity = getActivity();
                    StaticImageDetailFragment fragment = StaticImageDetailFragment.this;
                    reportAction.reportComment(activity, comment, object.toString(), commentCallback, fragment,
                            fragment.paramHelper);
                    reportAction.setStatisticsEvent(buildCommentEventParams());
                }
                StatisticEvent event = new CommentReportEvent(cancel);
                event.combineEvent(getSourceParam(), getEventParams(true), buildItemParams());
                event.combineJsonObject(logExtra);
                StatisticSender.send(getContext(), event);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Removes the comment from the list and decrements the count; at 0 or below the bottom space
     * shows. Example: 1 comment becomes 0 and the bottom space appears. deleteLocalOnly skips the
     * CommentDeleteManager call.
     */
    void deleteComment(CommentItem comment, boolean deleteLocalOnly) {
        if (comment == null) {
            return;
        }
        if (detailViewHolder == null) {
            return;
        }
        commentManager.removeComment(comment);
        Article article = getArticle();
        if (article != null) {
            article.mCommentCount--;
            if (detailViewHolder != null && article.mCommentCount <= 0) {
                detailViewHolder.extrasHolder.setBottomSpaceVisible(true);
            }
        }
        ArticleUpdateListener host = getDetailHost();
        if (host != null) {
            host.onArticleUpdated(article);
        }
        if (!deleteLocalOnly) {
            CommentDeleteManager.getInstance(activityContext).deleteComment(comment.mId);
        }
    }

    /**
     * Skips entries with no position, container or impression manager.
     */
    void sendImpressions() {
        for (Map.Entry<String, ImpressionEntry> entry : impressionItems.entrySet()) {
            ImpressionEntry value = entry.getValue();
            if (value != null && value.position >= 0) {
                ImpressionContainer container = value.container;
                if (container == null) {
                    continue;
                }
                ImpressionManager impressionManager = container.getImpressionManager();
                if (impressionManager == null) {
                    continue;
                }
                ServiceManager.getServiceOrNull(ImpressionService.class).getImpressionDelegate()
                        .persist(impressionManager, container.getImpressionKey());
            }
        }
    }

    public void share() {
        if (!isViewValid()) {
            return;
        }
        showShare(ShareButtonIds.toolBar);
    }

    /**
     * Sets the share source again each time, then logs a menu click with the parameter's name and
     * type.
     */
    private void showShare(ParaInfo para) {
        Article article = getArticle();
        ArticleShareHelper2 helper = shareHelper;
        if (helper != null && article != null) {
            helper.setSource(logExtra);
            shareHelper.showShareDialog(article, para);
            ArticleMenuClickEvent event = new ArticleMenuClickEvent();
            event.mViewSection = para.paraName;
            event.setShareMenuType(para.paraType);
            sendEvent(event, null, null, true);
        }
    }

    /**
     * Reads the like state from the article bound in the extras holder, already toggled by
     * articleHelper, and reports a like or a cancel. The DigEvent names this class as its source
     * so updateNatantItem here ignores it; its second value is 1 when liked and 2 when not.
     */
    void onDiggChanged(String position) {
        DetailStateHolder holder = detailViewHolder;
        if (holder == null) {
            return;
        }
        Article article = holder.extrasHolder.article;
        if (article == null) {
            return;
        }
        paramHelper.put("action_position", position);
        LikedPageState.setFromLikedArticle(article.mUserDigg, article);
        boolean userDigg = article.mUserDigg;
        if (userDigg) {
            ArticleDiggEvent event = new ArticleDiggEvent();
            event.likeBy = paramHelper.getString("like_by", "");
            sendEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        } else {
            ArticleCancelDiggEvent event = new ArticleCancelDiggEvent();
            sendEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        }
        EventBus.getDefault().post(new DigEvent(0, !article.mUserDigg ? 2 : 1, StaticImageDetailFragment.class.getName()));
    }

    /**
     * Builds the large image area inside gifHolder: sized to imageHeightPx, or a square of the
     * screen width when unknown, opening the viewer on click, with a fit-center image view and a
     * centered placeholder that hides once loading succeeds. Without a large image URL the area is
     * hidden.
     */
    private void bindLargeImage(final Article target) {
        if (target != null && detailViewHolder != null) {
            if (!TextUtils.isEmpty(ImageInfo.getUrlFromImageInfo(target.mLargeImage, false))) {
                int height = this.imageHeightPx;
                detailViewHolder.extrasHolder.gifHolder.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height <= 0 ? screenWidth : height));
                detailViewHolder.extrasHolder.gifHolder.setBackgroundResource(
                        com.ss.android.article.mynews.br.R.color.image_loading_bg);
                detailViewHolder.extrasHolder.gifHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLargeImage(v, target.mLargeImage);
                    }
                });
                FrameLayout bitmapBackground = (FrameLayout) detailViewHolder.extrasHolder.gifHolder;
                SSImageView imv = new SSImageView(getContext());
                imv.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                bitmapBackground.addView(imv);
                largeImageView = imv;
                // 加载完成前显示的占位图
                final ImageView placeHolder = new SSImageView(getContext());
                FrameLayout.LayoutParams placeHolderParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                placeHolderParams.gravity = Gravity.CENTER;
                placeHolder.setLayoutParams(placeHolderParams);
                placeHolder.setImageResource(com.ss.android.article.mynews.br.R.drawable.image_bg);
                placeHolder.setScaleType(ImageView.ScaleType.CENTER);
                bitmapBackground.addView(placeHolder);
                // Stops before the request when the activity is destroyed; the views are already
                // added.
                if (ActivityUtils.isDestroyed(activityContext)) {
                    return;
                }
                largeImageView.withCallback(new DrawableCallback() {
                    @Override
                    public void onSuccess(Drawable d, boolean immediate, ImageRequestInfo req) {
                        ViewUtils.setVisibility(placeHolder, View.GONE);
                    }
                });
                largeImageView.setPlaceholderImage(Integer.valueOf(
                        com.ss.android.article.mynews.br.R.drawable.default_simple_image_holder_listpage));
                largeImageView.loadRequest(target.mLargeImage);
            } else {
                ViewUtils.setVisibility(detailViewHolder.extrasHolder.gifHolder, View.GONE);
            }
        }
    }

    /**
     * Posts the scroll to top so it runs after layout, then binds the large image of the current
     * article and dismisses the host's loading view.
     */
    private void onContentShown(DetailStateHolder holder, Article article) {
        if (holder != null && isViewValid()) {
            holder.contentShown = true;
            holder.listView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToTop();
                }
            });
            bindLargeImage(this.article);
            ArticleUpdateListener host = getDetailHost();
            if (host != null) {
                host.onDismissLoadingView();
            }
        }
    }

    /**
     * Hides the image area and pads the list by the status bar height.
     */
    private void showDeletedState(DetailStateHolder holder) {
        if (holder == null) {
            return;
        }
        ViewUtils.setVisibility(holder.extrasHolder.gifHolder, View.GONE);
        holder.listView.setPadding(0, ViewUtils.getStatusBarHeight(activityContext), 0, 0);
    }

    /**
     * 按屏幕宽度计算大图高度
     */
    private void computeImageSizes(Article article) {
        screenWidth = ViewUtils.getScreenWidth(activityContext);
        // Video size wins over large image size; with neither, the raw video height is used.
        // Example: screen 1080 and image 800x600 give 1080 * 600 / 800 = 810.
        if (article.mVideo.width > 0 && article.mVideo.height > 0) {
            imageHeightPx = screenWidth * article.mVideo.height / article.mVideo.width;
        } else if (article.mLargeImage != null && article.mLargeImage.mWidth > 0) {
            imageHeightPx = screenWidth * article.mLargeImage.mHeight / article.mLargeImage.mWidth;
        } else {
            imageHeightPx = article.mVideo.height;
        }
    }

    /**
     * Ignores events this class posted; for type 0 refreshes the like button from the article's
     * state and count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNatantItem(DigEvent event) {
        if (StaticImageDetailFragment.class.getName().equals(event.source)) {
            return;
        }
        if (event.type == 0) {
            DetailStateHolder holder = detailViewHolder;
            if (holder != null && holder.extrasHolder != null && detailViewHolder.extrasHolder.digButton != null) {
                detailViewHolder.extrasHolder.digButton.setSelected(article.mUserDigg);
                detailViewHolder.extrasHolder.digButton.setText(article.mDiggCount > 0
                        ? CountFormatter.format(activityContext, article.mDiggCount)
                        : activityContext.getString(com.ss.android.article.mynews.br.R.string.action_forall_digg_empty));
            }
        }
    }

    /**
     * Applies the event's favored flag to the favorite button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(FavorEvent event) {
        DetailStateHolder holder = detailViewHolder;
        if (holder != null && holder.extrasHolder != null && detailViewHolder.extrasHolder.favorButton != null) {
            detailViewHolder.extrasHolder.favorButton.setSelected(event.favored);
        }
    }

    /**
     * Action 1 restarts detail timing and marks a comment page as open. Any other action reports
     * the detail stay unless the presenter's controller has a positive stay duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailCheckPageStay(CommentDetailPageStayEvent event) {
        if (!isAdded()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (event.getAction() != 1) {
            CommentPresenter presenter = this.commentPresenter;
            if (presenter == null || presenter.getCommentController() == null
                    || this.commentPresenter.getCommentController().getStayDuration() <= 0L) {
                reportDetailStay();
            }
        } else {
            detailStartTime = System.currentTimeMillis();
            commentInFlight = true;
        }
    }

    /**
     * Fixed host answers: the page never consumes back presses and is never full screen; the page
     * hooks below do nothing.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public void onPageReselected() {
    }

    /**
     * sendImpressions persists an entry only when position is 0 or more and the container has an
     * impression manager.
     */
    class ImpressionEntry {
        int position;
        ImpressionContainer container;
    }

    /**
     * 按访问顺序淘汰的文章信息缓存
     */
    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        InfoLRUCache(int maxSize, int maxCount) {
            // accessOrder true makes get move an entry to the end, so the least recently read
            // entry is evicted; maxCount is only the initial capacity.
            super(maxCount, 0.75F, true);
            this.mMaxSize = maxSize;
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            // Evicts once an insert pushes the size above mMaxSize; with 8, the ninth distinct
            // group id evicts the least recently used one.
            return size() > mMaxSize;
        }
    }

    /**
     * Footer actions: write opens the writer, load more uses the same guard as the scroll
     * listener, and retry reruns detail and comment loading.
     */
    private class FooterHolder extends FeedViewHolder {
        FooterHolder(View footerView) {
            super(footerView);
        }

        @Override
        protected void onWriteClick() {
            StaticImageDetailFragment fragment = StaticImageDetailFragment.this;
            fragment.sendEvent(new ArticleCommentWriteownClickEvent(fragment.paramHelper), null, null, true);
            showCommentDialog("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            if (commentManager != null && commentManager.hasMoreComments() && !commentManager.isLoading()) {
                loadMoreComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            retryLoad();
        }
    }

    /**
     * Times in milliseconds; startTime 0 means no open interval, and item is the related view's
     * tag, which must be a RelatedArticleInfo for a report to be sent.
     */
    public static class StayRecord {
        long totalDuration;
        long maxDuration;
        long startTime;
        Object item;
    }
}
