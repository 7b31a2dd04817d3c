/*
 * Base fragment for an article detail page. It takes the article and its detail state from the
 * host activity, sets up sharing, statistics and services in onCreate, and then runs final
 * lifecycle methods that call subclass hooks. Every lifecycle method returns early when argument
 * parsing failed. A ParamLoader fetches ArticleDetailInfo for the current article and caches the
 * result. Changed counters, flags and strings from that result are merged back into the article,
 * which is then rebound and its related items refreshed. Stay time and related-item stay records
 * are reported on pause, and user actions send statistics through sendEventWithParams.
 */
package com.ss.android.application.article.detail.newdetail;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.ActivityCallback;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.spipe.SpipeStorage;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.RelatedItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.liked.LikedPageState;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.ArticleStateListener;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.social.ActivityResultHandler;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.article.pagenewark.ArticleApplication;
import com.ss.android.buzz.impression.BuzzImpressionBase;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.async.MessageHandler2;
import com.ss.android.framework.async.loader.ParamLoader;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventNames;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply the view, saving and related-item binding through createContentView, saveState
 * and bindRelated. They can also extend onExtraCreate, onStartExtra, checkArguments, bindInfo and
 * handleVisibility.
 */
public abstract class AbsDetailFragment extends BaseFragment implements ArticleEventListener, DetailListener.DetailListenerCallback, CommentSectionFragment.CommentSectionListener,
        DetailEventListener, ArticleDetailHost, CommentBusinessModel.CommentBusinessListener, SubscribeListener, AccountRefreshListener,
        MessageHandler2.FragmentCallback {
    /**
     * Log tag used by onArticleInfoLoaded in debug builds.
     */
    public static final String TAG = "AbsDetailFragment";

    /**
     * Result of parseArguments in onCreate. When it is false the activity is finished, most fields
     * stay unset, and onCreateView, onStart, onResume, onPause, onStop and onDestroy skip their
     * work.
     */
    protected boolean hasArguments;

    /**
     * Taken from ImpressionService in onCreate. It is resumed in handleVisibility, and paused in
     * onPause, where its impressions are sent as a batch.
     */
    protected BuzzImpressionBase impressionManager;

    /**
     * Reaches the stored article through getCurrentArticle and getArticle.
     */
    @Override
    public SpipeItem getSpipeItem() {
        return getCurrentArticle();
    }

    // 系统环境
    protected AppData appConfig;
    /**
     * Filled in onCreate together with appConfig and articleStore. articleStore is the store
     * passed to fetchInfo's query.
     */
    protected AccountDataManager appSession;
    protected AppContextHolder articleStore;

    // 文章相关
    private Article article;
    /**
     * Detail state supplied by the host in parseArguments. bindArticle keeps it, and
     * onArticleInfoLoaded passes it back unchanged.
     */
    private ArticleDetailState detailData;

    /**
     * Most recent info accepted by onArticleInfoLoaded, whether or not it changed the article.
     */
    private ArticleDetailInfo latestInfo;
    // 事件来源
    protected String category, logExtra;
    /**
     * Stays null unless the arguments contain "detail_source". It is merged as JSON in
     * getSourceParam and passed as the load source, except after a notification, where "apn" is
     * used instead.
     */
    protected String detailSource = null;

    // 文章功能
    protected DetailActionListener relatedService;
    /**
     * Created in onCreate. shareDetailAction and shareWithType return silently while it is null.
     */
    protected ArticleShareHelper2 shareHelper;
    protected ArticleHelper articleHelper;
    protected int galleryIndex;
    /**
     * noHwAcceleration is first read from the arguments. onCreate overwrites it with the app
     * setting only if it is still false, so either source can turn it on. viewSingleId enables the
     * task handling in handleBackNavigation.
     */
    protected boolean viewSingleId, noHwAcceleration = false, fromNotification = false;

    // 评论
    protected String section;
    /**
     * Read from appConfig in onCreate. It also decides whether the account listener is registered
     * there and removed in onDestroy.
     */
    protected boolean commentEnabled;
    protected String commentHint;
    protected boolean isLoadingInfo = false;

    // 显示相关
    protected boolean showRelated = true;
    protected boolean showAd;


    /**
     * Screen width in pixels minus the left and right ad image margins. For example, a 1080 px
     * screen with two 40 px margins gives 1000.
     */
    protected int contentWidth;

    //停留时间
    protected int stayTaskType = 1;
    /**
     * Must be greater than 0, with a non-empty previousTaskIntent, before handleBackNavigation
     * looks at recent tasks.
     */
    protected int previousTaskId = -1;
    protected String previousTaskIntent = null;

    /**
     * The fragment's own copy of the related list. updateRelated replaces its contents, never the
     * list itself, before passing it to bindRelated.
     */
    protected final List<RelatedItem> relatedItems = new ArrayList<>();

    /**
     * Only entries whose key passes Article.isRelatedImpressionKey are reported, in
     * flushStayRecords. All entries are cleared there on every pause.
     */
    protected final Map<String, StayRecord> stayRecords = new HashMap<>();

    // 一段停留时间.
    protected static class StayRecord {
        long duration;
        long maxDuration;
        long startTime;
        Object item;
    }

    /**
     * Cleared together with stayRecords in flushStayRecords.
     */
    protected final Map<String, Boolean> recordedFlags = new HashMap<>();
    protected boolean firstResume = true;
    /**
     * A positive stayStartMs marks an open span. recordStayTime adds it to stayTotalMs, sends the
     * total and resets both to 0.
     */
    protected long stayStartMs = 0, stayTotalMs = 0;

    protected String deletedText;
    /**
     * Built in onCreate as a centered paragraph wrapping deletedText.
     */
    protected String deletedHtml = "";

    /**
     * Keeps at most 8 detail infos keyed by a long id. Entries are ordered by access.
     */
    protected final InfoLRUCache<ArticleDetailInfo> infoCache = new InfoLRUCache<>(8, 8);

    /**
     * Set when ActivityResultHandler reports that it handled a result. The follow-up call waits
     * for the next handleVisibility.
     */
    private boolean pendingActivityResult = false;

    /**
     * Hands messages to handleMessage through the FragmentCallback interface.
     */
    private final MessageHandler2 messageHandler = new MessageHandler2(this);


    /**
     * Uses access order (the true passed to super), so each get or put moves an entry to the end.
     * removeEldestEntry then drops the least recently used entry. For example, with a maximum of
     * 8, a ninth distinct put evicts whichever entry was touched longest ago.
     */
    public static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        InfoLRUCache(int maxSize, int initCapacity) {
            super(initCapacity, 0.75f, true);
            mMaxSize = maxSize;
            // The size check runs after the map is built, so a maxSize of 0 or less still ends in
            // an exception.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            // LinkedHashMap calls this after every insertion. The eldest entry is removed only
            // once the size exceeds mMaxSize.
            return size() > mMaxSize;
        }

    }

    /**
     * Final step of parseArguments. Returning false makes onCreate finish the host activity.
     */
    protected boolean checkArguments(Bundle args) {
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hasArguments = parseArguments();
        if (!hasArguments) {
            getActivity().finish();
            return;
        }

        // Default statistics values. onDiggAction later overwrites action_position with the
        // section it is given.
        paramHelper.put("follow_source", "detail");
        paramHelper.put("action_position", "detail");

        appConfig = AppData.getInstance();
        appSession = AccountDataManager.getInstance();
        Context context = getContext();
        impressionManager = ServiceManager.getServiceOrNull(ImpressionService.class).getImpressionGroup();
        articleStore = AppContextHolder.getInstance(context);
        relatedService = ServiceManager.getServiceOrNull(ActionSheetFactory.class).createActionSheet(context);
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(this);

        shareHelper = new ArticleShareHelper2((AbsActivity) getActivity(), paramHelper, 200);
        shareHelper.setEventHost(this);
        shareHelper.setDetailRef(this);

        articleHelper = new ArticleHelper(getContext());
        articleHelper.setBuzzStyle(true);
        articleHelper.setActionListener(relatedService);

        isLoadingInfo = false;
        commentEnabled = appConfig.isCommentEnabled();
        if (commentEnabled) {
            commentHint = DisplaySettings.getInstance().topCommentTip.getValue();
            // An empty remote hint falls back to the bundled write-comment string.
            if (TextUtils.isEmpty(commentHint)) {
                commentHint = getString(com.ss.android.article.mynews.br.R.string.write_comment);
            }
            AccountDataManager.getInstance().addListener(this);
        }
        showRelated = appConfig.isShowRelated();
        showAd = appConfig.isShowAd();

        // Keeps a true value that came from the "bundle_no_hw_acceleration" argument.
        if (!noHwAcceleration) {
            noHwAcceleration = appConfig.isHwAccelerationDisabled();
        }

        deletedText = context.getString(com.ss.android.article.mynews.br.R.string.info_article_deleted);
        deletedHtml = "<p style=\"text-align: center\">" + deletedText + "</p>";

        Resources res = getResources();
        contentWidth = res.getDisplayMetrics().widthPixels
                - res.getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.detail_image_ad_margin_left)
                - res.getDimensionPixelOffset(com.ss.android.article.mynews.br.R.dimen.detail_image_ad_margin_right);

        // Binds the article and state read by parseArguments. This adds the item id params to
        // paramHelper and tells the host the current article.
        bindArticle(article, detailData);

        onExtraCreate(savedInstanceState);
    }

    /**
     * Called from onCreate, and from onArticleInfoLoaded whenever loaded info changed the article.
     * articleHelper must already be created. The host is notified through
     * ArticleUpdateListener.onArticleUpdated.
     */
    protected void bindArticle(Article article, ArticleDetailState state) {
        this.article = article;
        this.detailData = state;

        StatisticHelper.addItemIdParams(paramHelper, (ItemIdInfo) article);
        articleHelper.setArticle(getArticle());

        notifyActivity(getArticle());
    }

    /**
     * Hook for subclasses; it runs at the end of onCreate, only when the arguments were valid.
     */
    protected void onExtraCreate(Bundle savedInstanceState) {

    }

    /**
     * Needs a non-null arguments bundle and a host implementing ArticleUpdateListener that returns
     * a non-null article and detail state. In debug builds each failure throws
     * IllegalArgumentException; otherwise it returns false. getDetailCallback itself can also
     * throw in debug builds.
     */
    private boolean parseArguments() {
        Bundle args = getArguments();
        if (args == null) {
            if (AppConstants.DEBUG) {
                throw new IllegalArgumentException("no arguments for: " + getClass().getName());
            }
            return false;
        }

        ArticleUpdateListener provider = getDetailCallback();
        if (provider == null || provider.getArticle() == null) {
            if (AppConstants.DEBUG) {
                throw new IllegalArgumentException("no ArticleUpdateListener for: " + getClass().getName());
            }
            return false;
        }

        article = provider.getArticle();
        if (article == null) {
            if (AppConstants.DEBUG) {
                throw new IllegalArgumentException("callback " + provider.getClass().getName() + " provide invalid article" + " for: " + getClass().getName());
            }
            return false;
        }

        detailData = provider.getDetailState();
        if (detailData == null) {
            if (AppConstants.DEBUG) {
                throw new IllegalArgumentException("callback " + provider.getClass().getName() + " provide invalid article detail" + " for: " + getClass().getName());
            }
            return false;
        }

        // 事件来源
        category = args.getString("category");
        logExtra = args.getString("log_extra");
        galleryIndex = args.getInt("gallery_index");

        // containsKey keeps detailSource null when the key is absent.
        if (args.containsKey("detail_source")) {
            detailSource = args.getString("detail_source");
        }

        fromNotification = args.getBoolean("from_notification", false);

        viewSingleId = args.getBoolean("view_single_id", false);

        noHwAcceleration = args.getBoolean("bundle_no_hw_acceleration", false);

        // Falls back to "content" when no section is passed.
        section = args.getString("section", "content");

        if (args.containsKey("stay_tt")) {//停留时间
            stayTaskType = args.getInt("stay_tt");
            // The previous task id and intent are read only for task type 0, the only type
            // handleBackNavigation uses them for.
            if (stayTaskType == 0) {
                previousTaskId = args.getInt("previous_task_id");
                previousTaskIntent = args.getString("previous_task_intent");
            }
        }

        return checkArguments(args);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (!hasArguments) {
            return null;
        }

        firstResume = true;

        return createContentView(inflater, container, savedInstanceState);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ServiceManager.getServiceOrNull(ActivityResultHandler.class).handleActivityResult(requestCode, resultCode, data)){
            pendingActivityResult = true;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!hasArguments) {
            return;
        }

        onStartExtra();
    }

    protected void onStartExtra() {
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (!hasArguments) {
            return;
        }

        handleVisibility(firstResume);

        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * On a fresh show it sends the page show event. Otherwise it drops this article's feed page
     * state of type 3 if that state exists and has items. Both cases then resume the info loader
     * and impressions, and deliver any pending activity result.
     */
    protected void handleVisibility(boolean fromResume) {
        if (fromResume) {
            statPageShow();
        } else if (appConfig.getFeedPageState(3, getArticle().getItemKey()) != null
                && !appConfig.getFeedPageState(3, getArticle().getItemKey()).items.isEmpty()) {
            appConfig.removeFeedPageState(3, getArticle().getItemKey());
        }
        if (infoLoader != null) {
            infoLoader.resume();
        }
        if (pendingActivityResult) {
            ServiceManager.getServiceOrNull(ActivityCallback.class).onActivity(getActivity());
        }
        // Cleared on every call, so a handled result triggers the callback at most once.
        pendingActivityResult = false;

        if (impressionManager != null) {
            impressionManager.resume();
        }
    }

    @Override
    public final void onPause() {
        if (!hasArguments) {
            super.onPause();
            return;
        }

        appConfig.flush();

        super.onPause();

        saveState();

        // 统计停留时间
        recordStayTime();
        flushStayRecords();

        if (impressionManager != null) {
            impressionManager.pause();

            ServiceManager.getServiceOrNull(ImpressionService.class).getImpressionRecorder().sendBatch(ArticleApplication.getInstance(), impressionManager.getImpressions(), paramHelper);
        }

        pausePending();
    }


    /**
     * Called on every pause, but only when the arguments were valid.
     */
    protected abstract void saveState();


    @Override
    public final void onStop() {
        super.onStop();

        if (!hasArguments) {
            return;
        }

        if(infoLoader != null)
            infoLoader.pause();

        stopPending();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (!hasArguments) {
            return;
        }

        if(infoLoader != null)
        infoLoader.release();

        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(this);
        if (commentEnabled) {
            AccountDataManager.getInstance().removeListener(this);
        }

        clearPending();

    }


    @Override
    public void handleMessage(Message msg) {
        if (!isViewValid()) {
            return;
        }

    }

    private void pausePending() {
    }

    private void stopPending() {
    }

    private void clearPending() {
    }

    @Override
    public boolean onBackClick() {
        if (!isViewValid()) {
            return false;
        }

        return dispatchBackAction(1);
    }

    /**
     * Ids 1 and 2 both lead to handleBackNavigation. Any other id returns false.
     */
    public boolean dispatchBackAction(int btnId) {
        switch (btnId) {
            case 1:
                return handleBackNavigation();
            case 2:
                return handleBackNavigation();
        }

        return false;
    }

    @Override
    public boolean onCloseClick() {
        return dispatchBackAction(2);
    }

    @Override
    public boolean handleBackPressed() {
        if (!isViewValid()) {
            return false;
        }

        return dispatchExitAction(4);
    }

    /**
     * Ids 3 and 4 both lead to handleBackNavigation. Any other id returns false.
     */
    public boolean dispatchExitAction(int btnId) {
        switch (btnId) {
            case 3:
                return handleBackNavigation();
            case 4:
                return handleBackNavigation();
        }

        return false;
    }

    @Override
    protected boolean handleBackNavigation() {
        boolean finished = false;

        if (viewSingleId) {
            boolean toMain = stayTaskType == 0;
            boolean restartMain = getActivity().isTaskRoot() && !toMain;

            Intent intent = null;
            if (restartMain)
                intent = ActivityUtils.getLaunchIntent(getContext(), AppConstants.PACKAGE_NAME);

            // The intent is null when no restart is needed or when no launch intent was found; the
            // code then falls back to the previous-task path.
            if (intent != null) {
                addCategoryExtra(intent);
                getActivity().finish();
                intent.putExtra("quick_launch", true);
                startActivity(intent);
                finished = true;
            } else {
                // 回到最近打开的Task
                boolean backTask = false;
                if (toMain && previousTaskId > 0 && !StringUtils.isEmpty(previousTaskIntent)) {
                    try {
                        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // Entries are most recent first, so index 1 is taken as the task opened
                        // before this one. For example, previousTaskId 57 with recent tasks
                        // [current, 57] restarts the saved intent; any other id leaves backTask
                        // false.
                        List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(2, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                        ActivityManager.RecentTaskInfo previousTask = null;
                        if (tasks != null && tasks.size() > 1) {
                            previousTask = tasks.get(1);
                        }
                        if (previousTask != null && previousTask.id == previousTaskId) {
                            finished = true;
                            getActivity().finish();
                            // parseUri throws on a malformed saved intent. The catch below
                            // swallows that, so the method returns false.
                            startActivity(Intent.parseUri(previousTaskIntent, Intent.URI_INTENT_SCHEME));
                            backTask = true;
                        }
                    } catch (Exception ex) {
                    }
                }
                if (!backTask) {
                    finished = false;
                }
            }
        }

        return finished;
    }

    /**
     * Closes any open span, then reports the total in seconds. For example, 4500 ms is sent as
     * 4.5. Nothing is sent when the total is 0.
     */
    protected void recordStayTime() {
        if (stayStartMs > 0) {
            stayTotalMs += System.currentTimeMillis() - stayStartMs;
            stayStartMs = 0;
        }
        if (stayTotalMs > 0) {
            AppEvents.ArticleDetailNatantStayEvent ev = new AppEvents.ArticleDetailNatantStayEvent();
            ev.mStayTime = (double) stayTotalMs / 1000;
            sendEventWithParams(ev, null, null, true);
            stayTotalMs = 0;
        }
    }

    /**
     * Reports only related-item keys, then empties both maps so the next pause starts with no
     * records.
     */
    protected void flushStayRecords() {
        if (stayRecords.isEmpty()) {
            return;
        }

        for (String key : stayRecords.keySet()) {
            if (Article.isRelatedImpressionKey(key)) {
                reportStay(stayRecords.get(key));
            }
        }

        stayRecords.clear();
        recordedFlags.clear();
    }

    /**
     * A running span is closed first. For example, duration 2000 with a span started 3000 ms ago
     * becomes 5000, and maxDuration becomes at least 3000. Only RelatedItem records with a
     * positive duration are reported: first as a legacy stay event, then as a group impression
     * event carrying both durations.
     */
    private void reportStay(StayRecord record) {
        if (record.startTime > 0) {
            record.duration += System.currentTimeMillis() - record.startTime;
            record.maxDuration = Math.max(record.maxDuration, System.currentTimeMillis() - record.startTime);
            record.startTime = 0;
        }

        RelatedItem ri = (record.item instanceof RelatedItem) ? (RelatedItem) record.item : null;
        if (ri == null)
            return;

        if (record.duration > 0) {
            try {
                AppEvents.ArticleStayEvent ev = new AppEvents.ArticleStayEvent();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Stay Time", (double) record.duration / 1000);
                params.put("View Section", "Related");
                params.put("Group ID", String.valueOf(ri.article.mGroupId));
                params.put("Item ID", String.valueOf(ri.article.mItemId));
                params.put("Aggr Type", ri.article.mAggrType);

                // Building the JSONObject from mLogPb can throw. The catch below then drops the
                // whole report for this record.
                sendEventWithParams(ev, params, new JSONObject(ri.article.mLogPb), false);

                EventParamHelper helper = new EventParamHelper(paramHelper, RelatedItem.class.getName());
                helper.put("enter_from", "click_related");
                helper.put("comment_click_by", "click_other");
                StatisticHelper.addItemIdParams(helper, (ItemIdInfo) ri.article);
                StatisticHelper.addFromArticleParams(helper, getArticle());
                EventNames.GroupImpressionEvent evg = ev.buildStayEvent(helper);
                evg.mDuration = record.duration;
                evg.mMaxDuration = record.maxDuration;
                StatisticSender.send(BaseApplication.getInstance(), evg);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Does nothing for a null item or when no host callback is available.
     */
    void notifyActivity(Article item) {
        if (item == null) {
            return;
        }
        ArticleUpdateListener provider = getDetailCallback();
        if (provider != null) {
            provider.onArticleUpdated(item);
        }
    }

    /**
     * The host activity must implement ArticleUpdateListener. If it does not, debug builds throw
     * and release builds return null.
     */
    protected ArticleUpdateListener getDetailCallback() {
        if (getActivity() instanceof ArticleUpdateListener) {
            return (ArticleUpdateListener) getActivity();
        }

        if (AppConstants.DEBUG) {
            throw new IllegalArgumentException(getActivity() + " must implements ArticleUpdateListener");
        }

        return null;
    }

    /**
     * fetchInfo is called from loadInBackground. onLoaded passes the result on together with the
     * article the load was requested for.
     */
    private final ParamLoader.Callback<String, Article, String, Void, ArticleDetailInfo> infoCallback = new ParamLoader.Callback<String, Article, String, Void, ArticleDetailInfo>() {
        @Override
        public ArticleDetailInfo loadInBackground(String key, Article item, String source) {
            return fetchInfo(key, item, source);
        }

        @Override
        public void onLoaded(String key, Article item, String source, Void context, ArticleDetailInfo info) {
            onArticleInfoLoaded(info, item);
        }
    };

    /**
     * Loads are keyed by the article's item key. The loader is resumed in handleVisibility, paused
     * in onStop and released in onDestroy.
     */
    private final ParamLoader<String, Article, String, Void, ArticleDetailInfo> infoLoader = new ParamLoader<>(4, 1, infoCallback);

    protected void loadInfoIfNeeded(Article item) {
        if (item == null)
            return;

        // 缓存的信息超过十分钟才重新加载
        ArticleDetailInfo cached = infoCache.get(item.mGroupId);
        // A reload happens only when nothing is cached or the stored time is more than ten minutes
        // old (10 * 60 * 1000 = 600000 ms). onArticleInfoLoaded writes the load time into the
        // cached entry's fetchTime before caching it. Example: stored at 1000000 and checked
        // at 1700000 gives a 700000 ms gap, which counts as expired.
        boolean expired = cached == null || System.currentTimeMillis() - cached.fetchTime > 10 * 60 * 1000;
        if (expired) {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                // No load is started while the network is unavailable, so stale or missing info
                // stays that way until the next call.
                infoLoader.load(item.getItemKey(), item, fromNotification ? "apn" : detailSource, null);
            }
        }
    }

    /**
     * Stamps the current time as the read time. It then asks AppContextHolder to persist the read
     * state, unless the holder is null.
     */
    protected void markRead(Article item) {
        if (item == null) {
            return;
        }

        item.mReadTimestamp = System.currentTimeMillis();

        AppContextHolder holder = AppContextHolder.getInstance(getContext());
        if (holder == null) {
            return;
        }
        holder.updateReadState(item);
    }

    /**
     * Any Throwable from the query gives null, which onArticleInfoLoaded treats as a failed load.
     */
    protected ArticleDetailInfo fetchInfo(String key, Article item, String source) {
        if (item == null)
            return null;

        String category = this.category;

        ArticleDetailInfo information = null;
        try {
            information = ArticleQueryThread.fetchArticleInfo(articleStore, item,
                    0L, category, 0, source, null);
        } catch (Throwable t) {

        }

        return information;
    }

    /**
     * Results are dropped when the view is gone, the target is no longer the current article
     * (checked by identity), or info is null. Accepted info is timestamped, cached and merged into
     * the article field by field. If anything changed and the article is not deleted, the info is
     * stored and the article rebound. bindInfo then always runs.
     */
    void onArticleInfoLoaded(ArticleDetailInfo info, Article target) {
        if (!isViewValid()) {
            return;
        }

        if (target == null || target != getArticle()) {
            return;
        }

        if (info == null) {
            if (AppConstants.DEBUG) {
                Log.e(TAG, "load info failed for group id: " + target.mGroupId);
            }
            return;
        }

        if (AppConstants.DEBUG) {
            Log.d(TAG, "onArticleInfoLoaded " + info.itemId);
        }

        // 记录加载时间
        info.fetchTime = System.currentTimeMillis();
        infoCache.put(info.itemId, info);

        boolean articleDataChanged = false;

        // A negative count is never copied. For example, diggCount -1 leaves mDiggCount as it was.
        if (info.diggCount >= 0 && target.mDiggCount != info.diggCount) {
            target.mDiggCount = info.diggCount;
            articleDataChanged = true;
        }
        if (info.buryCount >= 0 && target.mBuryCount != info.buryCount) {
            target.mBuryCount = info.buryCount;
            articleDataChanged = true;
        }
        info.scrollPos = -1;
        if (info.likeCount >= 0 && target.mLikeCount != info.likeCount) {
            target.mLikeCount = info.likeCount;
            articleDataChanged = true;
        }
        if (info.recommendCount >= 0 && target.mRecommendCount != info.recommendCount) {
            target.mRecommendCount = info.recommendCount;
            articleDataChanged = true;
        }
        if (info.readCount >= 0 && target.mReadCount != info.readCount) {
            target.mReadCount = info.readCount;
            articleDataChanged = true;
        }
        if (target.mUserDigg != info.digged) {
            target.mUserDigg = info.digged;
            articleDataChanged = true;
        }
        if (target.mUserBury != info.buried) {
            target.mUserBury = info.buried;
            articleDataChanged = true;
        }
        // When the URL is empty or unchanged, it is cleared on the info, so later binding only
        // sees string fields that really changed. The same rule applies to displayUrl and
        // displayTitle.
        if (!StringUtils.isEmpty(info.shareUrl) && !info.shareUrl.equals(target.mShareUrl)) {
            target.mShareUrl = info.shareUrl;
            articleDataChanged = true;
        } else {
            info.shareUrl = null;
        }
        if (!StringUtils.isEmpty(info.displayUrl) && !info.displayUrl.equals(target.mDisplayUrl)) {
            target.mDisplayUrl = info.displayUrl;
            articleDataChanged = true;
        } else {
            info.displayUrl = null;
        }
        if (!StringUtils.isEmpty(info.displayTitle) && !info.displayTitle.equals(target.mDisplayTitle)) {
            target.mDisplayTitle = info.displayTitle;
            articleDataChanged = true;
        } else {
            info.displayTitle = null;
        }
        // The deleted flag is always copied but does not count as a change. A deleted article also
        // gets a comment count of 0.
        target.setDeleted(info.deleted);
        if (info.deleted)
            target.mCommentCount = 0;
        // info.banComment is mirrored into mBanComment in both directions. Only a real change marks
        // the article as modified.
        if (info.banComment && !target.mBanComment) {
            target.mBanComment = true;
            articleDataChanged = true;
        }
        if (!info.banComment && target.mBanComment) {
            target.mBanComment = false;
            articleDataChanged = true;
        }
        if (info.toolbarType != target.mToolbarStyle) {
            target.mToolbarStyle = info.toolbarType;
            articleDataChanged = true;
        }

        // A deleted article is neither written to the store nor rebound, even if other fields
        // changed.
        if (articleDataChanged && !info.deleted) {
            AppContextHolder.getInstance(getContext()).updateArticleInfo(info);
            bindArticle(target, detailData);
        }

        this.latestInfo = info;
        bindInfo(info, articleDataChanged);
    }

    /**
     * Subclasses that override this receive whether the merge changed the article.
     */
    protected void bindInfo(ArticleDetailInfo info, boolean modified) {
        articleHelper.setArticleInfo(info);
        updateRelated(info);
    }

    protected abstract void bindRelated(List<RelatedItem> relatedItems);

    /**
     * Rebinds only when the list actually changes. If info is null or has no related items, a
     * non-empty list is cleared and bound empty. Different items replace the list. Equal items, or
     * two empty lists, return without binding.
     */
    protected void updateRelated(ArticleDetailInfo info) {
        if (info == null || info.relatedItems.isEmpty()) {
            if (relatedItems.isEmpty()) {
                return;
            } else {
                relatedItems.clear();
            }
        } else if (!info.relatedItems.equals(relatedItems)) {
            relatedItems.clear();
            relatedItems.addAll(info.relatedItems);
        } else {
            return;
        }

        bindRelated(relatedItems);
    }

    /**
     * Reads the article's current mUserDigg without changing it. It sends a digg event if the flag
     * is true and a cancel event otherwise, each in legacy and v3 form.
     */
    public void onDiggAction(String viewSection) {
        final Article article = getArticle();
        if (article == null)
            return;

        paramHelper.put("action_position", viewSection);

        LikedPageState.setFromLikedArticle(article.mUserDigg, article);

        if (article.mUserDigg) {
            AppEvents.ArticleDiggEvent ev = new AppEvents.ArticleDiggEvent();
            ev.likeBy = paramHelper.getString("like_by", "");
            sendEventWithParams(ev, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), ev.toV3(paramHelper));
        } else {
            AppEvents.ArticleCancelDiggEvent ev = new AppEvents.ArticleCancelDiggEvent();
            sendEventWithParams(ev, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), ev.toV3(paramHelper));
        }
    }

    /**
     * Flips the saved state and reports it. Saving shows a toast and increments the count;
     * unsaving decrements it but never below 0, so 0 stays 0. The related service then gets op
     * type 4 with the user list (null when the list is empty), or op type 5 through onItemUpdated.
     */
    private void toggleRepin(String viewSection) {

        Article article = getArticle();
        if (article == null)
            return;

        article.mUserRepin = !article.mUserRepin;
        statFavor(article.mUserRepin, viewSection);

        int opType = 0;
        if (article.mUserRepin) {
            ToastUtils.show(ImageTintHelper.instance.getTintedDrawable(getContext(), com.ss.android.article.mynews.br.R.drawable.vector_doneicon_popup_textp, Color.WHITE), com.ss.android.article.mynews.br.R.string.action_forall_saved, Toast.LENGTH_SHORT);
            article.mRepinCount++;
            opType = 4;
            ServiceManager.getServiceOrNull(ArticleStateListener.class).updateArticleState(true, getArticle());
        } else {
            article.mRepinCount--;
            if (article.mRepinCount < 0) {
                article.mRepinCount = 0;
            }
            opType = 5;
            ServiceManager.getServiceOrNull(ArticleStateListener.class).updateArticleState(false, getArticle());
        }

        long now = System.currentTimeMillis();
        appConfig.setLastRepinTime(now);

        List<CoreModelItem> categoryThreads = ServiceManager.getServiceOrNull(SpipeStorage.class).getUserList();
        if (article.mUserRepin) {
            relatedService.onItemRelatedLoaded(opType, article, categoryThreads.isEmpty() ? null : categoryThreads);
        } else {
            relatedService.onItemUpdated(opType, article);
        }
    }

    /**
     * Ignored once the view is no longer valid.
     */
    public void onRepinRequested(String viewSection) {
        if (!isViewValid()) {
            return;
        }

        toggleRepin(viewSection);
    }

    /**
     * Performs the share directly with the toolbar button as source, without a menu statistic.
     */
    public void onShareAction(int shareType) {
        shareWithType(shareType, EventUtils.ShareButtonIds.toolBarButton);
    }

    @Override
    public void onMoreActionClick() {
        if (!isViewValid()) {
            return;
        }

        shareDetailAction(EventUtils.ShareButtonIds.navigationBar);
    }

    @Override
    public void onMenuClick() {
        if (!isViewValid()) {
            return;
        }

        shareDetailAction(EventUtils.ShareButtonIds.toolBar);
    }

    public Article getCurrentArticle() {
        return getArticle();
    }

    protected ArticleDetailState getDetailData() {
        return detailData;
    }

    // 事件相关
    @Override
    public StatisticParams getSourceParam() {
        AppEvents.LegacyEventJ ev = new AppEvents.LegacyEventJ();
        ev.combineJsonObject(detailSource);
        return ev;
    }

    /**
     * Article params come from geneArticleParamsObj. logExtra is added only when mergeLogExtra is
     * true.
     */
    protected StatisticParams buildArticleParams(boolean mergeLogExtra) {
        AppEvents.ArticleAggrEvent ev = new AppEvents.ArticleAggrEvent();
        if (getArticle() != null) {
            ev.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(getArticle()));
        } else {
            ev.mGroupId = String.valueOf(getArticle().mGroupId);
            ev.mItemId = String.valueOf(getArticle().mItemId);
            ev.mAggrType = getArticle().mAggrType;
        }
        if (mergeLogExtra) {
            ev.combineJsonObject(logExtra);
        }
        return ev;
    }

    @Override
    public StatisticParams getEventParams(boolean onDetail) {
        if (onDetail) {
            AppEvents.LegacyEventK ev = new AppEvents.LegacyEventK();

            String actionPos = paramHelper.getString("action_position", "");
            if (actionPos != null && actionPos.equals("detail_top")) {
                ev.mView = "detail_top";
            } else if (actionPos != null && actionPos.equals("tool_bar")) {
                ev.mView = "tool_bar";
            } else {
                ev.mView = "Detail";
            }

            ev.mergeArticleParamsToViewWithPrefix(buildArticleParams(true), true);
            return ev;
        } else {
            AppEvents.LegacyEventJ ev = new AppEvents.LegacyEventJ();
            ev.mSource = "Detail";
            ev.mergeArticleParamsToViewWithPrefix(buildArticleParams(true), false);
            return ev;
        }
    }

    @Override
    public void onArticleEvent(StatisticEvent event, Article article, Map<String, Object> values) {
        sendEventWithParams(event, values, null, true);
    }


    /**
     * Combines the source params, the detail event params and the article params (without
     * logExtra), then the caller's map and JSON. logExtra is added last if requested, and the
     * event is sent.
     */
    protected void sendEventWithParams(StatisticEvent event, Map<String, Object> map, JSONObject jsonObject, boolean mergeLogExtra) {
        event.combineEvent(getSourceParam(), getEventParams(true), buildArticleParams(false));
        event.combineMap(map);
        event.combineJsonObject(jsonObject);
        if (mergeLogExtra) {
            event.combineJsonObject(logExtra);
        }
        StatisticSender.send(BaseApplication.getInstance(), event);
    }

    // 内部事件相关

    private void shareDetailAction(ParaInfo source) {
        Article article = getCurrentArticle();
        if (shareHelper == null || article == null) {
            return;
        }
        shareHelper.showShareDialog(article, source);
        statDetailAction(source);
    }

    private void shareWithType(int shareType, ParaInfo source) {
        Article article = getCurrentArticle();
        if (shareHelper == null || article == null) {
            return;
        }

        shareHelper.performAction(article, shareType, source);
    }

    /**
     * Records the source's name and menu type on a menu click event.
     */
    protected void statDetailAction(ParaInfo paraInfo) {
        AppEvents.ArticleMenuClickEvent event = new AppEvents.ArticleMenuClickEvent();
        event.mViewSection = paraInfo.paraName;
        event.setShareMenuType(paraInfo.paraType);
        sendEventWithParams(event, null, null, true);
    }

    // 事件
    protected void statPageShow() {
        AppEvents.ArticleDetailEnterEvent ev = new AppEvents.ArticleDetailEnterEvent(paramHelper);
        sendEventWithParams(ev, null, null, true);
        StatisticSender.send(BaseApplication.getInstance(), ev.toV3(paramHelper));
    }


    /**
     * Both branches send a legacy event with the section and a v3 event whose favor_position is
     * that section. Only the event type depends on fav.
     */
    protected void statFavor(boolean fav, String section) {
        if (fav) {
            AppEvents.ArticleFavoriteEvent ev = new AppEvents.ArticleFavoriteEvent();
            ev.mViewSection = section;
            sendEventWithParams(ev, null, null, true);

            // 保存或者取消保存统计
            EventParamHelper helper = new EventParamHelper(paramHelper, getClass().getName());
            helper.put("favor_position", section);

            StatisticSender.send(getContext(), ev.toV3(helper));
        } else {
            AppEvents.ArticleUnfavoriteEvent ev = new AppEvents.ArticleUnfavoriteEvent();
            ev.mViewSection = section;
            sendEventWithParams(ev, null, null, true);

            // 保存或者取消保存统计
            EventParamHelper helper = new EventParamHelper(paramHelper, getClass().getName());
            helper.put("favor_position", section);

            StatisticSender.send(getContext(), ev.toV3(helper));
        }
    }

    protected Article getArticle() {
        return article;
    }

    @Override
    @Deprecated
    public void setHost(ArticleUpdateListener provider) {

    }

    /**
     * Returns 0 when there is no current article.
     */
    public int getArticleType() {
        Article article = getCurrentArticle();
        if (article == null) {
            return 0;
        }

        return article.getToolbarStyle();
    }

    @Override
    public CommentBusinessModel getCommentContext() {
        return new CommentModelImpl(article != null ? article.mGroupId : 0L);
    }
}
