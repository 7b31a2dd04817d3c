/*
 * Shows one article's detail page. parseIntent finds the article, either by ids or by a feed
 * page's current position, and onCreateHook finishes the activity when it fails.
 * onContentViewCreated then binds views and starts loadContent; DetailPresenter calls back into
 * onDetailLoaded or onLocalDetailLoaded, which lead through doOnDetailLoaded to loadFragment. The
 * chosen fragment is kept as pageFragment, and most title-bar, toolbar and back callbacks are
 * forwarded to it. The fields article, detailType and detailResult are filled in steps along that
 * path, and EventBus events are received between onCreateHook and onDestroy.
 */
package com.ss.android.application.article.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.i18n.business.framework.init.service.AppInitConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags;
import com.bytedance.i18n.business.largeimage.service.LargeImageService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.user.service.UserServiceLocator;
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.EnabledState;
import com.ss.android.application.app.event.GuideRecord;
import com.ss.android.application.app.event.PushArticleRecord;
import com.ss.android.application.app.event.VisibleState;
import com.ss.android.application.app.mainpage.ViewGroupProvider;
import com.ss.android.application.app.mainpage.controller.BottomTabRouter;
import com.ss.android.application.app.articleaction.ArticleActionHolder;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.topic.TopicRouter;
import com.ss.android.application.app.topic.stats.TopicClickEvent;
import com.ss.android.application.article.ad.util.InterstitialAdHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.newdetail.ArticleDetailFragment;
import com.ss.android.application.article.detail.newdetail.DetailPresenter;
import com.ss.android.application.article.detail.newdetail.DetailRootView;
import com.ss.android.application.article.detail.newdetail.GifDetailFragment;
import com.ss.android.application.article.detail.newdetail.StaticImageDetailFragment;
import com.ss.android.application.article.detail.newdetail.VideoDetailFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailManager;
import com.ss.android.application.article.detail.newdetail.gallery.GalleryDetailFragment;
import com.ss.android.application.article.detail.flags.DetailFlags;
import com.ss.android.application.article.detail.stat.event.DetailEventBuilder;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.largeimage.LargeImageDragListener;
import com.ss.android.application.article.video.control.PlaybackController;
import com.ss.android.application.article.video.control.VideoPlayerView;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.community.blockuser.BlockUserListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BuzzTopic;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.block.user.action.BlockUserAction;
import com.ss.android.uilib.base.page.slideback.SlideActivityHelper;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as host for its bars, status view, detail fragment, comment detail and block dialog through
 * the interfaces below, so much of the class is forwarding between those parts.
 */
public class NewDetailActivity extends AbsSlideBackActivity implements ViewGroupProvider,
        DetailStatusView.StatusViewCallback, DetailTitlebarView.ClickCallback, DetailToolbarView.ClickCallback,
        DetailPresenter.DetailLoadCallback, CommentDetailFragment.OnCommentChangeListener,
        ArticleUpdateListener,
        LargeImageDragListener, BlockUserListener {

    private static final String TAG = "NewDetailActivity";

    /**
     * Shows loading, retry or nothing; its retry callback reaches onRetry, which runs loadContent
     * again.
     */
    private ArticleDetailStatusView errorView;
    /**
     * Hidden at bind time and shown only when the article turns out deleted, either in
     * doOnDetailLoaded or in onArticleDeleted.
     */
    private DeleteView deleteView;
    protected DetailToolbarView toolBar;
    protected DetailTitlebarView titleBar;

    /**
     * The fragment last placed in new_detail_page_frame by loadFragment; null until then, which is
     * why every forwarding method checks it first.
     */
    protected DetailEventListener pageFragment;
    private DetailRootView detailRootView;
    /**
     * Last state passed to doOnDetailLoaded; getDetailState and getDetailStateById both return it
     * whatever id they are given.
     */
    private ArticleDetailState detailResult;

    /**
     * Fields from intent.
     */
    protected String cityCode = null;
    /**
     * Read from the "category" extra; for list types other than 3 it is also the key of the feed
     * page state, and it is reported as the GuideRecord type and by getCategoryName.
     */
    private String category;
    protected String detailSource;
    /**
     * True when the "section" extra is "comment", the comment-first flag is on, or "top_comment"
     * is set; applyPendingScroll clears it after scheduling the scroll for fragments other than
     * ArticleDetailFragment.
     */
    protected boolean commentOpened;
    /**
     * Passed on unchanged to writeComment and scrollToComment on the page fragment.
     */
    protected String channelCommentPosition;

    /**
     * openJumpChannel uses this channel id and sets categoryJumped, so the previous page's
     * category is switched at most once per activity.
     */
    protected String jumpChannelId = null;
    protected boolean categoryJumped = false;

    protected boolean fromFeed = false;
    /**
     * Set by the "view_single_id" extra; when true, loadContent always builds the article from
     * groupId and the item id rather than passing a cached instance.
     */
    private boolean viewSingle;

    // mParams to find article
    private long groupId;
    private int aggrType;
    private Article article;
    /**
     * Holds the item id: taken from the "item_id" extra or copied from article.mItemId, and paired
     * with groupId in Article.buildItemKey and the fallback stat params.
     */
    private long buildArticleStatParams;
    /**
     * 5 and 6 are the two video kinds tested by isSingleVideoType and isVideoDetailType;
     * adjustDetailType may turn 5 into 6, and doOnDetailLoaded reloads the value from the article.
     */
    private int detailType;

    private AppData appCore;
    /**
     * JSON string from the "log_extra" extra; fillMissingArticleFields reads impression id and
     * article classes from it.
     */
    private String logExtra;

    //ui
    private View contentContainer;
    /**
     * The tool_bar_layout container rather than the toolbar itself; deletion, comment detail and
     * setToolBarVisible show or hide this whole container.
     */
    private View scrollToComment;
    private View commentDetailContainer;
    /**
     * The root view: made transparent for galleries and returned by getContainerView;
     * onSlideProgress does nothing while it is null.
     */
    private View finishWithResult;
    /**
     * Becomes true only through setCommentEnabled, which onPageFinished calls; onDislikeClick does
     * nothing before that.
     */
    private boolean commentEnabled;
    /**
     * Cached localized title that markArticleDeleted writes into a deleted article.
     */
    private String deletedTitle;
    /**
     * State obtained from SmartView for groupId in onContentViewCreated and handed out by
     * getSmartViewState.
     */
    private SmartView.ViewState showCommentIfNeeded;
    private DetailEventBuilder detailEventBuilder = new DetailEventBuilder();
    /**
     * This and pageFinished record the two readiness callbacks; for ArticleDetailFragment the
     * pending comment scroll waits until both are true.
     */
    protected boolean commentLoaded;
    protected boolean pageFinished;
    /**
     * Set once a share is clicked; bindTitleAndToolbar then passes false as the toolbar's second
     * bind argument.
     */
    private boolean toolbarClicked;

    private DetailPresenter detailPresenter;
    /**
     * Created in parseIntent only for push entries, with the open time, and posted as a sticky
     * event by onBackPressed.
     */
    private PushArticleRecord stayTimeTracker;
    private final CommentDetailManager commentDetailHelper = new CommentDetailManager();
    /**
     * Created in onCreate; requestBlockState shows its dialog and getBlockUserAction exposes it.
     */
    private BlockUserAction interactionHelper;
    /** The share dialog paused the playing video; it resumes when the dialog closes. */
    private boolean pausedForShareDialog;

    /**
     * Opens a related article's detail page from a fragment. The article argument must be
     * non-null, since its ids become the related_group_id and related_item_id params.
     */
    public static void startDetail(BaseFragment fragment, Article article, long articleGid,
                                   long articleIid, int articleAggrType, int detailType, String logExtra,
                                   String detailSource, String listType, String category) {
        // Without a context no Intent can be built, so the call silently does nothing.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Context context = fragment.getContext();
        Intent item = new Intent(context, NewDetailActivity.class);
        item.putExtra("group_id", articleGid);
        item.putExtra("item_id", articleIid);
        item.putExtra("aggr_type", articleAggrType);
        item.putExtra("detail_type", detailType);
        item.putExtra("related_key", listType);
        // List type 3 makes parseIntent look up the feed page state stored under related_key, so
        // listType must name one or the new activity finishes at once.
        item.putExtra("list_type", 3);
        item.putExtra("category", category);

        // Video detail types open the video subclass with the same extras.
        if (ArticleListUtils.isVideoType(detailType)) {
            item.setClass(context, NewVideoDetailActivity.class);
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an Activity.
        if (!(context instanceof Activity)) {
            item.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (!StringUtils.isEmpty(logExtra)) {
            item.putExtra("log_extra", logExtra);
        }
        if (!StringUtils.isEmpty(detailSource)) {
            item.putExtra("detail_source", detailSource);
        }
        EventParamHelper helper = fragment.getEventParamHelper();
        // The child helper carries the fragment's event params plus the keys below; the bundle it
        // produces is merged into the extras, and loadFragment later copies these into the detail
        // fragment's arguments.
        EventParamHelper childHelper = new EventParamHelper(helper, NewDetailActivity.class.getName());
        childHelper.put("enter_from", "click_related");
        childHelper.put("comment_click_by", "click_other");
        childHelper.put("group_id", articleGid);
        childHelper.put("item_id", articleIid);
        childHelper.put("related_group_id", article.mGroupId);
        childHelper.put("related_item_id", article.mItemId);
        item.putExtras(childHelper.toBundle(null));
        fragment.startActivity(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_detail_activity;
    }

    /**
     * Runs parseIntent before anything else reads the article fields; on failure it finishes and
     * returns before registering with EventBus, so no events are received.
     */
    @Override
    protected void onCreateHook() {
        super.onCreateHook();

        Logger.debug("PushDetail", "performance: NewDetailActivity.onCreateHook");
        appCore = AppData.getInstance();
        if (!parseIntent()) {
            finish();
            return;
        }
        eventParamHelper.put("double_click_position", "detail");
        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (eventParamHelper != null) {
            eventParamHelper.put("unblock_page", "group_detail");
            eventParamHelper.put("with_bubble", 0);
        }
        // Block actions made here report through this activity's event params; requestBlockState
        // relies on this helper existing.
        this.interactionHelper = UserServiceLocator.INSTANCE.createBlockUserAction(this, this.getEventParamHelper());
        DetailTitlebarView detailTitlebarView = this.titleBar;
        if (detailTitlebarView != null) {
            detailTitlebarView.bindHost(this);
        }
        PushDetailTracker.INSTANCE.onDetailCreate("push", BaseApplication.getInstance());
    }

    /**
     * Needs the fields filled by parseIntent. Bars are set up at once when the article is already
     * known, then loading starts, and bar setup is done again by bindArticleToViews once the
     * detail loads.
     */
    @Override
    protected void onContentViewCreated() {
        super.onContentViewCreated();

        bindViews();
        showCommentIfNeeded = SmartView.obtain(groupId);
        detailPresenter = new DetailPresenter(this, this);

        if (article != null) {
            boolean showToolbar = true;
            // Only a non-gif video keeps the toolbar shown and hides the title bar; every other
            // known article hides the toolbar, and galleries also get a black window behind a
            // transparent root.
            if (article.hasVideo() && !article.mVideo.isGif() && !article.mVideo.isGifEncrypt()) {
                setTitleBarVisible(false);
            } else {
                if (article.isGallery()) { //gallery
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    finishWithResult.setBackgroundColor(Color.TRANSPARENT);
                } else if (article.isWebArticle() || article.isInstantArticle()) {
                    setToolbarType(this.article.getToolbarStyle());
                }
                showToolbar = false;
            }
            toolBar.setShown(showToolbar);
            applyThemeStyle();
        }

        loadContent();
        eventParamHelper.put("comment_view_position", "comment_area");

        // The flag is read from DisplaySettings only while still null; after that
        // updateForcedVisibility is what clears it.
        if (DetailFlags.commentGuidePending == null) {
            DetailFlags.commentGuidePending = DisplaySettings.getInstance().shouldShowCommentGuide();
        }
        // While the comment guide is pending the toolbar is forced hidden; updateForcedVisibility
        // makes it visible again.
        if (DetailFlags.commentGuidePending) {
            toolBar.setForcedVisibility(View.GONE);
        }
    }

    /** The bars' style for the article: the dark one over a gallery. */
    protected void applyThemeStyle() {
        if (article != null && article.isGallery()) {
            titleBar.setStyle(1);
            toolBar.setStyle(1);
        }
    }

    /** Lets the page scale away over the page beneath (a translucent window, Android 11 and later). */
    protected void prepareSwipeMode() {
        setWindowTranslucent(true);
    }

    /**
     * Activity.setTranslucent exists only from Android 11 (API 30), so on older versions this does
     * nothing.
     */
    protected void setWindowTranslucent(boolean translucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setTranslucent(translucent);
        }
    }

    /**
     * Fetches through the presenter unless the page is a video type and was not opened by single
     * id; that case skips the fetch and hands the known article straight to loadFragment. Example:
     * a feed entry with detailType 5 goes to loadFragment, while viewSingle with group 10 and item
     * 20 loads a new Article built from those ids.
     */
    private void loadContent() {
        if (viewSingle || !isAnyVideoType()) {
            Logger.debug(TAG, "tryLoadContent, show loading");
            errorView.showLoading();
            // Without a cached article, a placeholder built from the ids stands in both as the
            // item to load and as the article the event builder reports.
            if (viewSingle || article == null) {
                String articleKey = Article.buildItemKey(groupId, buildArticleStatParams);
                Article dummyArticle = new Article(groupId, buildArticleStatParams, aggrType);
                dummyArticle.mCity = cityCode;
                detailEventBuilder.setArticle(dummyArticle);
                detailPresenter.loadDetail(articleKey, null, dummyArticle);
            } else {
                article.mCity = cityCode;
                detailPresenter.loadDetail(article.getItemKey(), article, article);
            }
        } else {
            Logger.debug(TAG, "tryLoadContent, loadFragment directly");
            loadFragment(this.article);
        }
    }

    /**
     * The toolbar starts unclickable and the error view dismissed; onPageFinished and the load
     * callbacks change both later.
     */
    private void bindViews() {
        finishWithResult = findViewById(R.id.root);
        toolBar = findViewById(R.id.tool_bar);
        toolBar.setClickCallback(this);
        toolBar.setClickable(false);
        scrollToComment = findViewById(R.id.tool_bar_layout);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setClickCallback(this);

        contentContainer = findViewById(R.id.content_container);
        deleteView = findViewById(R.id.delete_layout);
        deleteView.hide();
        errorView = findViewById(R.id.detail_error_view);
        errorView.setStatusViewCallback(this);
        errorView.dismiss();
        Logger.debug(TAG, "onContentViewCreated, dismiss");

        detailRootView = findViewById(R.id.detail_root_view);
        commentDetailContainer = findViewById(R.id.comment_detail_container);
        // Every change of the fragment back stack rechecks whether a comment detail is on screen.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            updateCommentVisibility();
        });
    }

    /**
     * Slide-back is turned off only while a visible fragment sits in comment_detail_container, and
     * turned back on once it is gone or hidden.
     */
    private void updateCommentVisibility() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.comment_detail_container);
        if (fragment == null || !fragment.isVisible()) {
            setSlideable(true);
        } else {
            setSlideable(false);
        }
    }

    /**
     * Returns false when no article can be identified, which makes onCreateHook finish the
     * activity. The single-id path needs only a positive group_id and may leave article null; the
     * list path returns true only with a non-null article.
     */
    boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        detailEventBuilder.parseExtras(bundle);
        category = bundle.getString("category");
        cityCode = bundle.getString("city_code");
        jumpChannelId = bundle.getString("jump_channel_id");
        String listDataKey = bundle.getString("related_key");
        if (bundle.containsKey("detail_source")) {
            detailSource = bundle.getString("detail_source");
        }
        this.logExtra = bundle.getString("log_extra");

        boolean fromOpinions = bundle.getBoolean("BUNDLE_KEY_JUMP_TO_GROUP_DETAIL_BY_OPINION");
        viewSingle = bundle.getBoolean("view_single_id", false);
        // With item_id 0 the cache is not consulted and article stays null, so loadContent builds
        // a placeholder from the ids.
        if (viewSingle) {
            groupId = bundle.getLong("group_id", 0L);
            buildArticleStatParams = bundle.getLong("item_id", 0L);
            aggrType = bundle.getInt("aggr_type", 0);
            if (groupId <= 0) {
                return false;
            }
            // A missing detail_type defaults to 5, which adjustDetailType may still change to 6.
            detailType = bundle.getInt("detail_type", 5);
            adjustDetailType();
            String articleKey = Article.buildItemKey(groupId, buildArticleStatParams);
            if (buildArticleStatParams > 0) {
                article = appCore.getArticle(articleKey);
                detailEventBuilder.setArticle(article);
                StatisticHelper.putArticleParams(eventParamHelper, (ItemIdInfo) article);
            }
        } else {
            // Only the list types listed below are accepted; any other value fails the parse.
            int listType = bundle.getInt("list_type", 0);
            switch (listType) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 7:
                case 9:
                case 8:
                case 4:
                case 10:
                case 12:
                case 13:
                case 16:
                case 19:
                case 20:
                case 18:
                case 21:
                    // Type 1 needs a category, type 3 needs related_key, and every other accepted
                    // type uses the category as its key.
                    if (listType == 1 && StringUtils.isEmpty(category)) {
                        return false;
                    }
                    if (listType == 3) {
                        if (StringUtils.isEmpty(listDataKey)) {
                            return false;
                        }
                    } else {
                        listDataKey = category;
                    }

                    FeedPageState feedPageState = appCore.getFeedPageState(listType, listDataKey);
                    // A page opened from opinions reads the state under article_list_data_key
                    // instead and removes it from AppData, so that state can be used only once.
                    if (fromOpinions) {
                        String extraListDataKey = intent.getStringExtra("article_list_data_key");
                        if (extraListDataKey != null) {
                            feedPageState = appCore.getFeedPageState(listType, extraListDataKey);
                            appCore.removeFeedPageState(listType, extraListDataKey);
                        }
                    }
                    if (feedPageState == null) {
                        return false;
                    }
                    List<FeedItem> itemList = feedPageState.items;
                    if (itemList == null || itemList.isEmpty()) {
                        return false;
                    }
                    // The state's position selects the item; an index out of range leaves article
                    // null and the parse fails below.
                    int index = feedPageState.position;
                    if (index >= 0 && index < itemList.size()) {
                        FeedItem item = itemList.get(index);
                        // Container items are unwrapped: type 21 takes the child at imageCount,
                        // while type 30 and type 11 take the child or sub-item at relatedCount or
                        // insertIndex only when that index is in range. Example: a type 30 item
                        // with 3 children and relatedCount 2 resolves to the third child.
                        if (item.type == 21) {
                            item = item.children.get(item.imageCount);
                        }
                        if (item.type == 30) {
                            if (item.children != null && item.children.size() > item.relatedCount && item.relatedCount >= 0) {
                                item = item.children.get(item.relatedCount);
                            }
                        }
                        if (item.type == 11) {
                            if (item.subItems != null && item.insertIndex >= 0 && item.subItems.size() > item.insertIndex) {
                                item = item.subItems.get(item.insertIndex);
                            }
                        }
                        // Ids, aggregation type and detail type are all taken from the resolved
                        // article so both load paths see the same fields.
                        if (item != null && item.isArticleType() && item.article != null) {
                            article = item.article;
                            StatisticHelper.putArticleParams(eventParamHelper, (ItemIdInfo) article);
                            groupId = article.mGroupId;
                            buildArticleStatParams = article.mItemId;
                            aggrType = article.mAggrType;
                            detailType = article.mDetailType;
                            adjustDetailType();
                        }
                    }
                    if (article == null) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
        }

        if (detailEventBuilder.isFromPush()) {
            stayTimeTracker = new PushArticleRecord(groupId, System.currentTimeMillis());
        }
        // commentOpened ends true if any of the three sources asks for it; none of them can set it
        // back to false.
        commentOpened = StringUtils.equal(
                "comment",
                intent.getStringExtra("section")
        );
        commentOpened = commentOpened || ServiceManager.getService(FeatureFlags.class).isCommentFirst();
        commentOpened = commentOpened || bundle.getBoolean("top_comment", false);
        channelCommentPosition = intent.getStringExtra("channel_comment_position");

        fromFeed = intent.getBooleanExtra("from_feed", false);
        if (fromFeed) {
            InterstitialAdHelper.getInstance(this).handleDetailToFeed();
        }

        return true;
    }

    /**
     * Example: detailType 5 with a player whose canPlay is false becomes 6; every other value is
     * left as it is.
     */
    private void adjustDetailType() {
        if (detailType == 5 &&
                !ServiceManager.getService(PlayerProvider.class).createPlayer().canPlay(this)) {
            detailType = 6;
        }
    }

    /**
     * Results that arrive after the view is destroyed are dropped.
     */
    @Override
    public void onDetailLoaded(String articleKey, Article article, ArticleDetailState state) {
        if (isViewDestroyed()) {
            return;
        }
        Logger.debug(TAG, "doOnDetailLoaded, detail loaded");
        doOnDetailLoaded(state);
    }

    /**
     * A local result that is missing content is followed by a remote load when the network is up;
     * otherwise the local state is shown, which may show the retry view. Report is off here, so a
     * local miss is not sent as an error.
     */
    @Override
    public void onLocalDetailLoaded(Article article, SpipeItem dummyItem, ArticleDetailState state) {
        if (isViewDestroyed() && isFinishing()) {
            return;
        }
        //Delete state
        if (state != null && state.isDeleted() && article != null) {
            markArticleDeleted(article);
        }
        if (checkDetailState(article, state, false) && NetworkUtils.isNetworkAvailable(this)) {
            detailPresenter.loadRemoteDetail(dummyItem.getItemKey(), article, dummyItem);
        } else {
            Logger.debug(TAG, "doOnDetailLoaded, local loaded");
            doOnDetailLoaded(state);
        }
    }

    /**
     * Returns true when the state cannot be shown. The article is the given target or else the
     * state's article; with neither it is an error that is not reported. Example: an instant
     * article with a URL but empty content gives "instant_content_null", and with no URL gives
     * "url_null". A simple WAP article needs a URL, a transcoded one needs content, and a gallery
     * needs related items; the error is reported only when doReport is set.
     */
    private boolean checkDetailState(Article target, ArticleDetailState state, boolean doReport) {
        boolean isError = true;
        String sourceName = null;
        String articleUrl = null;
        if (state != null) {
            sourceName = state.content;
            if (target == null && state.article != null) {
                target = state.article;
            }
            if (target != null) {
                articleUrl = target.mArticleUrl;
            }
        }

        String subReason = "url_null";
        String category = null;
        // With no article there is also no category or reason, and nothing is reported.
        if (target == null) {
            subReason = null;
        } else if (target.isInstantArticle()) {
            String contentReason = null;
            boolean contentMissing = false;
            if (StringUtils.isEmpty(sourceName)) {
                contentReason = "instant_content_null";
                contentMissing = true;
            }
            if (!StringUtils.isEmpty(articleUrl)) {
                subReason = contentReason;
                isError = contentMissing;
            }
            category = "instant_web";
        } else if (target.mArticleType == Article.TYPE_SIMPLE_WAP && StringUtils.isEmpty(articleUrl)) {
            category = "web";
        } else if (target.mArticleType == Article.TYPE_TRANSCODE && StringUtils.isEmpty(sourceName)) {
            category = "instant";
            subReason = "instant_content_null";
        } else if (target.isGallery() && (state == null || state.relatedItems == null || state.relatedItems.isEmpty())) {
            category = "instant";
            subReason = "gallery_list_null";
        } else {
            isError = false;
            subReason = null;
        }
        if (doReport && target != null && isError) {
            reportDetailError(target, category, subReason);
        }
        return isError;
    }

    /**
     * Stores the state, adopts the state's article when none was known, and takes the detail type
     * from the article, which can differ from the one loadContent used. A deleted article shows
     * the delete view and stops before any fragment is loaded.
     */
    void doOnDetailLoaded(ArticleDetailState state) {
        Logger.debug(TAG, "doOnDetailLoaded");
        if (state != null) {
            detailResult = state;
            if (article == null && state.article != null) {
                article = state.article;
                fillMissingArticleFields();
                detailEventBuilder.setArticle(this.article);
                StatisticHelper.putArticleParams(eventParamHelper, (ItemIdInfo) article);
            }
            if (article != null) {
                detailType = article.mDetailType;
                adjustDetailType();
            }
            if (article != null && state.isDeleted()) {
                markArticleDeleted(article);
                Logger.debug(TAG, "deleted, dismiss");
                errorView.dismiss();
                deleteView.show();
                deleteView.refresh();
                ViewUtils.setVisibility(scrollToComment, View.GONE);
                return;
            }
        }

        // The success branch is reached only with a non-null article, because checkDetailState
        // reports an error whenever it has no article to check.
        if (checkDetailState(article, state, true)) {
            errorView.showRetry();
            Logger.debug(TAG, "showRetry");
            reportRetryShown();
        } else {
            errorView.dismiss();
            Logger.debug(TAG, "data loaded, dismiss");
            bindArticleToViews();
        }
    }

    /**
     * Needs a non-null article; doOnDetailLoaded calls this only after checkDetailState found it.
     */
    private void bindArticleToViews() {
        bindTitleAndToolbar(this.article);
        if (article.hasVideo() && !article.mVideo.isGif() && !article.mVideo.isGifEncrypt()) {
            setTitleBarVisible(false);
        } else if (article.isWebArticle() || article.isInstantArticle()) {
            setToolbarType(this.article.getToolbarStyle());
        }
        loadFragment(this.article);
    }

    // Fills impression id and article classes from log_extra when the article lacks them.
    private void fillMissingArticleFields() {
        if ((TextUtils.isEmpty(article.mImprId)
                || TextUtils.isEmpty(article.mArticleClass)
                || TextUtils.isEmpty(article.mArticleSubClass))
                && !TextUtils.isEmpty(logExtra)) {
            // Malformed JSON is swallowed and the fields stay as they were; optString gives an
            // empty string for absent keys.
            try {
                JSONObject object = new JSONObject(logExtra);
                if (TextUtils.isEmpty(article.mImprId)) {
                    article.mImprId = object.optString("impr_id");
                }
                if (TextUtils.isEmpty(article.mArticleClass)) {
                    article.mArticleClass = object.optString("article_class");
                }
                if (TextUtils.isEmpty(article.mArticleSubClass)) {
                    article.mArticleSubClass = object.optString("article_sub_class");
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Combines the detail source, the view params, the article params, the builder's fields and
     * the raw group id into one retry-shown event.
     */
    private void reportRetryShown() {
        AppEvents.ArticleDetailRetryShowEvent event = new AppEvents.ArticleDetailRetryShowEvent();
        event.combineJsonObject(detailSource);
        event.combineEvent(buildViewEvent(true));
        event.combineEvent(buildStatParams());
        detailEventBuilder.fillEvent(event);
        Map<String, Object> extra = new HashMap<>();
        extra.put("Group ID", groupId);
        event.combineMap(extra);
        StatisticSender.send(this, event);
    }

    /**
     * Prefers the article's own params; before any article is known it falls back to the raw ids
     * from the intent.
     */
    private StatisticParams buildStatParams() {
        AppEvents.ArticleAggrEvent event = new AppEvents.ArticleAggrEvent();
        if (article != null) {
            event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        } else {
            event.mGroupId = String.valueOf(groupId);
            event.mItemId = String.valueOf(buildArticleStatParams);
            event.mAggrType = aggrType;
        }
        return event;
    }

    /**
     * The flag picks between two event types: a view event and a source event, both labelled
     * "Detail"; it is also passed as the second argument when merging the article params.
     */
    public StatisticParams buildViewEvent(boolean mapStyle) {
        StatisticParams params;
        if (mapStyle) {
            AppEvents.DetailViewEvent mapParams = new AppEvents.DetailViewEvent();
            mapParams.mView = "Detail";
            mapParams.mergeArticleParamsToViewWithPrefix(buildStatParams(), true);
            params = mapParams;
        } else {
            AppEvents.DetailSourceEvent jsonParams = new AppEvents.DetailSourceEvent();
            jsonParams.mSource = "Detail";
            jsonParams.mergeArticleParamsToViewWithPrefix(buildStatParams(), false);
            params = jsonParams;
        }
        return params;
    }

    /**
     * A fragment already in the frame is reused with its own arguments. Otherwise the checks run
     * in order, so an instant or transcoded article takes the article fragment even when it has a
     * gif video, and an unsupported type finishes the activity.
     */
    private void loadFragment(Article item) {
        if (item == null) {
            return;
        } else if (isFinishing()) {
            return;
        }
        Logger.debug(TAG, "loadFragment");
        updateStatusBar(item);
        Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.new_detail_page_frame);
        boolean isExists = detailFragment instanceof DetailEventListener;
        if (!isExists) {
            if (item.isTranscodeArticle() || item.isInstantArticle()) {
                // With default instant view on, this switches the Article instance itself from
                // TYPE_SIMPLE_WAP to TYPE_TRANSCODE. Later checks on the same object see the new
                // type.
                if (AppSettings.getInstance().isDefaultInstantView() &&
                        item.isInstantArticle() && item.mArticleType == Article.TYPE_SIMPLE_WAP) {
                    item.mArticleType = Article.TYPE_TRANSCODE;
                }
                detailFragment = new ArticleDetailFragment();
                // Article, gif and static image pages sit below the title bar; the video and
                // gallery branches leave the frame margin unchanged.
                applyFrameTopMargin();
            } else if (item.mVideo.isGif() || item.mVideo.isGifEncrypt()) {
                detailFragment = new GifDetailFragment();
                applyFrameTopMargin();
            } else if (item.isStaticImage()) {
                detailFragment = new StaticImageDetailFragment();
                applyFrameTopMargin();
            } else if (isAnyVideoType()) {
                detailFragment = VideoDetailFragment.newInstance(0, true);
                clearCoordinatorBehavior();
                toolBar.setVideoMode(AppInitConfig.videoToolbarMode);
            } else if (item.isGallery()) {
                finishWithResult.setBackgroundColor(Color.TRANSPARENT);
                titleBar.setStyle(1);
                toolBar.setStyle(1);
                removeBottomAnchor();
                detailFragment = new GalleryDetailFragment();
                clearCoordinatorBehavior();
            } else {
                //Un-support type.
                finish();
                return;
            }
            // A new fragment receives a copy of the intent extras plus the current event params.
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = new Bundle(intent.getExtras());
                eventParamHelper.toBundle(extras);
                detailFragment.setArguments(extras);
            }
        }

        // The layout must contain the frame, or the page cannot be shown and the activity
        // finishes.
        if (findViewById(R.id.new_detail_page_frame) == null) {
            finish();
            return;
        }

        if (detailFragment instanceof DetailEventListener) {
            pageFragment = (DetailEventListener) detailFragment;
            pageFragment.setHost(this);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.new_detail_page_frame, detailFragment);
        // commitAllowingStateLoss lets the replace run even when it comes after the activity's
        // state was saved, at the cost of that change not being restored.
        fragmentTransaction.commitAllowingStateLoss();
        GuideRecord record = new GuideRecord();
        record.source = item.mTitle;
        record.type = category;
        record.shown = isAnyVideoType();
        record.dismissed = (item.mVideo.isGif() || item.mVideo.isGifEncrypt());
        record.showParams = buildViewEvent(true);
        AppEvents.DetailSourceEvent jParams = new AppEvents.DetailSourceEvent();
        jParams.combineJsonObject(detailSource);
        record.hideParams = jParams;
        // Posted sticky, so a subscriber that registers later still receives the latest record.
        EventBus.getDefault().postSticky(record);
    }

    /**
     * Gallery gets the dark status color, video types black, and every other page white with dark
     * icons.
     */
    private void updateStatusBar(Article article) {
        if (article == null) {
            return;
        }
        if (article.isGallery()) {
            setStatusBarColor(getResources().getColor(R.color.status_bar_color_s3));
        } else if (article.mVideo.isGif() || article.mVideo.isGifEncrypt()) {
            setStatusBarColor(getResources().getColor(R.color.white));
            StatusBarUtils.setStatusBarLightMode(this, true);
        } else if (isAnyVideoType()) {
            setStatusBarColor(getResources().getColor(R.color.black));
        } else if (article.isPlainArticle()) {
            setStatusBarColor(getResources().getColor(R.color.white));
            StatusBarUtils.setStatusBarLightMode(this, true);
        } else {
            setStatusBarColor(getResources().getColor(R.color.white));
            StatusBarUtils.setStatusBarLightMode(this, true);
        }
    }

    /**
     * ArticleDetailFragment gets the flag and handles it itself; other fragments scroll to
     * comments 800 ms later, and clearing the flag stops a second call from scheduling again.
     */
    private void applyPendingScroll() {
        if (pageFragment instanceof ArticleDetailFragment) {
            ((ArticleDetailFragment) pageFragment).setOpenComment(commentOpened);
        } else {
            if (commentOpened) {
                contentContainer.postDelayed(() -> {
                    this.restoreCommentSection();
                }, 800);
                commentOpened = false;
            }
        }
    }

    /**
     * The delayed call may run after the activity is gone, so it acts only while the view is
     * valid.
     */
    private void restoreCommentSection() {
        if (isViewValid()) {
            onViewCommentClick();
        }
    }

    /**
     * Changes the shared Article in place: title replaced by the deleted notice, abstract emptied
     * and comment count set to zero.
     */
    void markArticleDeleted(Article item) {
        if (item != null) {
            item.setDeleted(true);
            if (TextUtils.isEmpty(deletedTitle)) {
                deletedTitle = getString(R.string.info_article_deleted);
            }
            item.mTitle = deletedTitle;
            item.mAbstract = "";
            item.mCommentCount = 0;
        }
    }

    private void bindTitleAndToolbar(Article item) {
        if (item == null) {
            return;
        }
        titleBar.bindArticle(item);
        toolBar.bindArticle(item, !toolbarClicked);
    }

    /**
     * categoryJumped is set before the other checks, so a failed lookup is not retried on a later
     * comment load. The category is selected in the activity behind this one, and only when that
     * activity has a bottom tab, meaning a position other than -1.
     */
    private void openJumpChannel() {
        if (categoryJumped || StringUtils.isEmpty(jumpChannelId)) {
            return;
        }
        categoryJumped = true;
        Activity activity = SlideActivityHelper.getPreviousActivity(this);
        if (activity == null) {
            return;
        }
        int currentTab = BottomTabRouter.INSTANCE.getTabPosition(activity);
        if (currentTab == -1) {
            return;
        }
        CategoryItem item = CategoryManager.getInstance(BaseApplication.getInstance())
                .getCategoryItem(jumpChannelId, currentTab);
        BottomTabRouter.INSTANCE.selectCategory(activity, item, 5);
    }

    private boolean isVideoDetailType() {
        return detailType == 6;
    }

    /**
     * Types 5 and 6 both count as video for fragment choice, status bar and guide records.
     */
    private boolean isAnyVideoType() {
        return isSingleVideoType() || isVideoDetailType();
    }

    private boolean isSingleVideoType() {
        return detailType == 5;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailPresenter != null) {
            detailPresenter.onResume();
        }

        ArticleActionHolder.report("PushDetail");
        ArticleActionHolder.report("PushDetailFresh");

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailPresenter != null) {
            detailPresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (detailPresenter != null) {
            detailPresenter.onPause();
        }
    }

    /**
     * The fragment may take the click first; only when it does not (returns false) does the
     * activity close with RESULT_OK and report the click as handled.
     */
    @Override
    public boolean onBackClick() {
        if (pageFragment == null || !pageFragment.onBackClick()) {
            closeWithResult();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCloseClick() {
        if (pageFragment == null || !pageFragment.onCloseClick()) {
            closeWithResult();
            return true;
        }
        return false;
    }

    /**
     * Every path that closes the page sets RESULT_OK with an empty Intent before finishing.
     */
    private void closeWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * These toolbar and title-bar clicks do nothing until loadFragment has set pageFragment.
     */
    @Override
    public void onMenuClick() {
        DetailEventListener detailFragment = this.pageFragment;
        if (detailFragment != null) {
            detailFragment.onMenuClick();
        }
    }

    @Override
    public void onFavoriteClick() {
        DetailEventListener detailFragment = this.pageFragment;
        if (detailFragment != null) {
            detailFragment.onFavoriteClick();
        }
    }

    @Override
    public void onLikeClick() {
        if (pageFragment != null) {
            pageFragment.onLikeClick();
        }
    }

    public void dispatchToolbarAction(String type) {
        if (pageFragment != null) {
            pageFragment.onToolbarAction(type);
        }
    }

    /**
     * Needs a current activity, a network connection and at least one topic on the article; only
     * the first topic is opened, after a click event with topic class 3 is sent.
     */
    @Override
    public void onTopicClick() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        Context context = getApplicationContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.no_network, Toast.LENGTH_SHORT);
            return;
        }
        //goto topic
        if (article == null || article.mTopicList == null || article.mTopicList.isEmpty()) {
            return;
        }

        BuzzTopic topic = article.mTopicList.get(0);
        if (topic == null) {
            return;
        }

        // The helper is created here if missing, because the keys below are both written to it and
        // read from it.
        if (eventParamHelper == null) {
            eventParamHelper = new EventParamHelper(TAG);
        }
        eventParamHelper.put("topic_click_by", "group_detail");
        TopicClickEvent event = new TopicClickEvent();
        event.setTopicId(String.valueOf(topic.getId()));
        event.setImprId(article.mImprId);
        event.setTopicClickBy("group_detail");
        event.setTopicClass(3);
        event.setViewTab(eventParamHelper.getString("view_tab"));
        event.setEnterFrom(eventParamHelper.getString("enter_from"));
        event.setCategoryName(eventParamHelper.getString("category_name"));

        StatisticSender.send(event);

        TopicRouter.getInstance().openTopic(this, activity, new FeedItem("", "", 0L, article), eventParamHelper);

    }

    /**
     * Ignored until the page has finished loading, since commentEnabled becomes true only in
     * onPageFinished.
     */
    @Override
    public void onDislikeClick() {
        if (pageFragment != null && commentEnabled) {
            eventParamHelper.put("user_dislike_position", "detail");
            pageFragment.onDislikeClick();
            if (article != null) {
                EventUtils.FeedMoreClickEvent.reportMoreClick(
                        NewDetailActivity.class.getSimpleName(),
                        article.mGroupId);

            }
        }
    }

    /**
     * A comment-banned article shows a toast instead of the editor; in either case the pending
     * comment guide is released after a 500 ms delay.
     */
    @Override
    public void onWriteCommentClick() {
        if (pageFragment != null) {
            boolean banned = article != null && article.mBanComment;
            if (banned) {
                ToastUtils.show(R.string.comment_banned, Toast.LENGTH_SHORT);
            } else {
                pageFragment.writeComment(channelCommentPosition);
            }
            updateForcedVisibility(true);
        }
    }

    /**
     * One-shot: clears the shared flag, stores that the guide was shown, and makes the hidden
     * toolbar visible again, optionally after 500 ms. Relies on onContentViewCreated having set
     * the flag to a non-null value.
     */
    private void updateForcedVisibility(boolean delay) {
        if (DetailFlags.commentGuidePending && toolBar != null) {
            DetailFlags.commentGuidePending = false;
            DisplaySettings.getInstance().hasShownCommentGuide.setValue(true);
            if (delay) {
                toolBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toolBar.setForcedVisibility(View.VISIBLE);
                    }
                }, 500);
            } else {
                toolBar.setForcedVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Releases the guide at once, with no delay, before scrolling the fragment to its comments.
     */
    @Override
    public void onViewCommentClick() {
        if (pageFragment != null) {
            updateForcedVisibility(false);
            pageFragment.scrollToComment(channelCommentPosition);
        }
    }

    /**
     * Marks toolbarClicked only when a fragment exists, while onToolbarShareClick marks it in
     * every case.
     */
    @Override
    public void onShareClick(String type) {
        if (pageFragment != null) {
            toolbarClicked = true;
            pageFragment.onShareClick(type);
        }
    }

    @Override
    public void onToolbarShareClick() {
        toolbarClicked = true;
        dispatchToolbarAction("tool_bar");
    }

    @Override
    public void onMoreActionClick() {
        if (pageFragment != null) {
            pageFragment.onMoreActionClick();
        }
    }

    public void onScrollDirectionChanged(int dir) {
        DetailEventListener detailFragment = this.pageFragment;
        if (detailFragment != null) {
            detailFragment.onScrollDirectionChanged(dir);
        }
    }

    /**
     * Starts again from loadContent, which shows the loading state again and chooses the same path
     * from the current fields.
     */
    @Override
    public void onRetry() {
        loadContent();
    }

    /**
     * Returns the on-screen x, y and height; all three are 0 when the bar is not VISIBLE. Example:
     * a visible bar at (0, 72) that is 48 px tall gives [0, 72, 48].
     */
    @Override
    public int[] getTitleBarLocation() {
        int[] location = new int[3];
        if (titleBar.getVisibility() != View.VISIBLE) {
            location[0] = 0;
            location[1] = 0;
            location[2] = 0;
        } else {
            int[] tmp = new int[2];
            titleBar.getLocationOnScreen(tmp);
            location[0] = tmp[0];
            location[1] = tmp[1];
            location[2] = titleBar.getHeight();
        }
        return location;
    }

    /**
     * Same layout as getTitleBarLocation, for the toolbar.
     */
    @Override
    public int[] getToolBarLocation() {
        int[] location = new int[3];
        if (toolBar.getVisibility() != View.VISIBLE) {
            location[0] = 0;
            location[1] = 0;
            location[2] = 0;
        } else {
            int[] tmp = new int[2];
            toolBar.getLocationOnScreen(tmp);
            location[0] = tmp[0];
            location[1] = tmp[1];
            location[2] = toolBar.getHeight();
        }
        return location;
    }

    @Override
    public void showTitleInfo() {
        if (this.titleBar != null) {
            this.titleBar.showTitleInfo();
        }

    }

    @Override
    public void hideTitleInfo() {
        if (this.titleBar != null) {
            this.titleBar.hideTitleInfo();
        }
    }

    /**
     * Back is offered in a fixed order: a playing video, an open comment detail, the large-image
     * service, the fragment back stack, then the page fragment. super.onBackPressed is never
     * called, so the back stack is popped here by hand.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        //Give videoFragment back priority.
        if (VideoDetailFragment.class.isInstance(pageFragment) &&
                ((VideoDetailFragment) pageFragment).isVideoPlaying()) {
            ((VideoDetailFragment) pageFragment).onBackPressedInPlayer();
            return;
        }
        // While a comment detail is showing, back does nothing further here.
        if (CommentDetailManager.isCommentDetailShowing(getSupportFragmentManager())) {
            return;
        }
        LargeImageService service = ServiceManager.getService(LargeImageService.class);
        if (service.canShowDialog(getSupportFragmentManager())) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }

        // Push entries post their stay-time record only when back reaches the page itself, not
        // when an earlier check takes it.
        if (detailEventBuilder.isFromPush()) {
            EventBus.getDefault().postSticky(stayTimeTracker);
        }

        // With no fragment attached, the activity may have to relaunch the app before closing.
        if (pageFragment == null || (pageFragment instanceof Fragment && !((Fragment) pageFragment).isAdded())) {
            finishFromTaskRoot();
        } else if (pageFragment.handleBackPressed()) {
            //确保 detailFragment 处理掉的
        } else {
            closeWithResult();
        }
    }

    /**
     * When this activity is the task's root, the app's launch intent is started with quick_launch
     * and any jump channel, so closing does not leave the user outside the app; otherwise it just
     * closes.
     */
    private void finishFromTaskRoot() {
        Intent mainIntent = null;

        if (isTaskRoot()) {
            mainIntent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME);

            if (mainIntent != null) {
                closeWithResult();
                mainIntent.putExtra("quick_launch", true);
                if (!StringUtils.isEmpty(jumpChannelId)) {
                    mainIntent.putExtra("open_category_name", jumpChannelId);
                }
                startActivity(mainIntent);
                return;
            }
        }
        closeWithResult();
    }

    public void resetTitleBar() {
        titleBar.resetTitle();
    }

    public void setTitleBarAlpha(int alpha) {
        titleBar.setTitleAlpha(alpha);
    }

    @Override
    public Article getArticle() {
        return this.article;
    }

    /**
     * The type is ignored; only the one article this page holds is returned.
     */
    @Override
    public Article getArticleByType(int type) {
        return this.article;
    }

    @Override
    public ArticleDetailState getDetailState() {
        return detailResult;
    }

    /**
     * The id is ignored; the single stored state is returned.
     */
    @Override
    public ArticleDetailState getDetailStateById(long groupId) {
        return detailResult;
    }

    /**
     * Acts only when a detail fragment is present: it is removed, the content margin reset, the
     * delete view shown and both bars hidden.
     */
    @Override
    public void onArticleDeleted() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.new_detail_page_frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            updateContentTopMargin(false);
            deleteView.show();
            deleteView.refresh();
            ViewUtils.setVisibility(titleBar, View.GONE);
            ViewUtils.setVisibility(scrollToComment, View.GONE);
        }
    }

    /**
     * Acts only when a detail fragment is present: it is removed, the retry view is shown, and a
     * retry-shown event is sent.
     */
    @Override
    public void onDetailError() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.new_detail_page_frame);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            errorView.showRetry();
            Logger.debug(TAG, "onError, showRetry");
            reportRetryShown();
        }
    }

    @Override
    public void onDismissLoadingView() {
        Logger.debug(TAG, "onDismissLoadingView, dismiss");
        errorView.dismiss();
    }

    /**
     * Toggles the tool_bar_layout container, so the toolbar and anything else inside it hide
     * together.
     */
    @Override
    public void setToolBarVisible(boolean visible) {
        ViewUtils.setVisibility(scrollToComment, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        ViewUtils.setVisibility(titleBar, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops any CoordinatorLayout behavior from the content container; when its parent is not a
     * CoordinatorLayout nothing changes.
     */
    private void clearCoordinatorBehavior() {
        if (contentContainer.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) contentContainer.getLayoutParams()).setBehavior(null);
        }
    }

    /**
     * Does nothing when the title bar folds by itself. Otherwise it clears the behavior and either
     * adds title_bar_height to the current top margin, adding again on each call, or sets the top
     * margin to 0.
     */
    private void updateContentTopMargin(boolean video) {
        if (isTitleBarAutoFold()) {
            return;
        }
        if (contentContainer.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) contentContainer.getLayoutParams();
            params.setBehavior(null);
            if (video) {
                int offset = getResources().getDimensionPixelOffset(R.dimen.title_bar_height);
                params.setMargins(params.leftMargin, params.topMargin + offset, params.rightMargin, params.bottomMargin);
            } else {
                params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
            }
        }
    }

    /**
     * Assumes RelativeLayout params on the root view. RelativeLayout.removeRule exists only from
     * API 17, so older versions clear the ABOVE anchor with addRule(ABOVE, 0) instead.
     */
    public void removeBottomAnchor() {
        View view = this.detailRootView;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || AppConstants.USE_LEGACY_RELATIVE_RULE) {
            layoutParams.addRule(RelativeLayout.ABOVE, 0);
        } else {
            layoutParams.removeRule(RelativeLayout.ABOVE);
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onArticleUpdated(Article article) {
        bindTitleAndToolbar(article);
    }

    @Override
    public void setTitleBarContentVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setContentVisible(visible);
        }
    }

    @Override
    public void setToolbarType(int type) {
        toolBar.setToolbarType(type);
    }

    public SmartView.ViewState getSmartViewState() {

        return showCommentIfNeeded;
    }

    public void updateTitleBar(boolean show, boolean loadCommentDetail) {
        titleBar.updateCommentEntry(show, loadCommentDetail);
    }

    /**
     * Whichever of this and onPageFinished arrives second triggers the comment scroll for
     * ArticleDetailFragment; for other fragments this callback alone triggers it.
     */
    @Override
    public void onCommentLoaded() {
        Logger.debug("DetailSection", "onCommentLoaded");
        commentLoaded = true;
        if (!(pageFragment instanceof ArticleDetailFragment) || pageFinished) {
            applyPendingScroll();
        }

        openJumpChannel();
    }

    /**
     * Besides the scroll handshake, finishing the page makes the toolbar clickable and enables
     * dislike clicks.
     */
    @Override
    public void onPageFinished() {
        Logger.debug("DetailSection", "onPageFinished");
        pageFinished = true;
        if (pageFragment instanceof ArticleDetailFragment && commentLoaded) {
            applyPendingScroll();
        }
        setCommentEnabled(true);
    }

    /**
     * Sets toolbar clickability and commentEnabled together, so the two always match.
     */
    public void setCommentEnabled(boolean clicked) {
        if (toolBar != null) {
            toolBar.setClickable(clicked);
        }
        commentEnabled = clicked;
    }

    /**
     * Routed through onBackPressed so a close request passes the same checks as the back key.
     */
    @Override
    public void onCloseRequested() {
        onBackPressed();
    }

    /**
     * Shows the comment container with its top margin at addressY, copies enter_from from the
     * caller's params (empty when absent), and lets CommentDetailManager add the fragment into
     * that container.
     */
    @Override
    public void showCommentDetail(Article article, CommentItem item, ArrayList<CommentItem> comments, boolean isHot, int addressY, DetailListener.DetailListenerCallback callback, ArticleDetailHost detailHost, String gid, CommentPresenter presenter, EventParamHelper oldEventParamHelper) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentDetailContainer.getLayoutParams();
        commentDetailContainer.setVisibility(View.VISIBLE);
        layoutParams.topMargin = addressY;
        eventParamHelper.put("enter_from", oldEventParamHelper.getStringOrDefault("enter_from", ""));
        CommentDetailManager.showCommentDetail(
                item, comments, article, detailHost, gid, isHot, getSupportFragmentManager(),
                R.id.comment_detail_container,
                -1, eventParamHelper, presenter);

    }

    /**
     * The container is shown only when a fragment is actually in it; otherwise it stays gone
     * whatever is asked.
     */
    public void setCommentDetailVisible(boolean visible) {
        visible = visible & (getSupportFragmentManager().findFragmentById(R.id.comment_detail_container) != null);
        commentDetailContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The toolbar container is hidden while a comment detail is working and shown again
     * afterwards.
     */
    public void onCommentDetailShowing(boolean working) {
        commentDetailHelper.refresh(getSupportFragmentManager());
        ViewUtils.setVisibility(scrollToComment, working ? View.GONE : View.VISIBLE);
    }

    public void setTitleBarTitle(String title) {
        titleBar.setTitle(title);
    }

    public void setTitleBarSubtitle(String subtitle) {
        titleBar.setSubtitle(subtitle);
    }

    /**
     * Results go first to the comment detail fragments and then to the page fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(getClass().getSimpleName(), "onActivityResult()    NewDetailActivity");
        super.onActivityResult(requestCode, resultCode, data);
        commentDetailHelper.dispatchActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);

        if (pageFragment != null) {
            pageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Auto-fold needs both Android 5.0 or later and the display setting.
     */
    @Override
    public boolean isTitleBarAutoFold() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                DisplaySettings.getInstance().detailTitleBarAutoFold.isEnabled();
    }

    /**
     * Comment changes reach the page fragment as a synthetic result with request code 255 and
     * RESULT_OK, carrying the changed and deleted comment lists.
     */
    @Override
    public void onCommentChanged(CommentDetailFragment.CommentChanges result) {
        if (result != null && pageFragment != null) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("ext_comments", result.comments);
            intent.putParcelableArrayListExtra("ext_comments_deleted", result.deletedComments);
            pageFragment.onActivityResult(255, Activity.RESULT_OK, intent);
        }
    }

    /**
     * The bars all share one alpha, and the slide background alpha is set to 0.0001 on every
     * change.
     */
    @Override
    public void onAlphaChanged(float alpha) {
        scrollToComment.setAlpha(alpha);
        toolBar.setAlpha(alpha);
        titleBar.setAlpha(alpha);
        setSlideBackgroundAlpha(0.0001f);
    }

    /**
     * Finishes with transitionType 1 through super.finish only when the activity is neither
     * finishing nor destroyed.
     */
    @Override
    public void onDismissed() {
        if (!isFinishing() && !isViewDestroyed()) {
            transitionType = 1;
            super.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareDialogShoworDismiss(VisibleState event) {
        // Only the activity on top reacts, so detail pages lower in the stack leave the shared
        // player alone.
        if (AppData.getInstance().getTopActivity() != this) {
            return;
        }
        PlaybackController player = ServiceManager.getService(PlayerProvider.class).createPlayer();
        if (event.visible) {
            // Only a video that plays now is paused for the dialog, and only that one resumes
            // after it: a video the user had paused stays paused.
            pausedForShareDialog = player.isPlaying();
            if (pausedForShareDialog) {
                StatusBarUtils.setFullScreen(this, false);
                player.pause();
            }
        } else if (pausedForShareDialog) {
            pausedForShareDialog = false;
            StatusBarUtils.setFullScreen(this, false);
            player.play();
        }
    }

    /**
     * Rebinds the bars to the event's article and, when the player is not idle, gives its view
     * that article and resumes playback outside full screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(TimedArticle event) {
        bindTitleAndToolbar(event.article);
        PlaybackController player = ServiceManager.getService(PlayerProvider.class).createPlayer();
        if (!player.isIdle()) {
            VideoPlayerView mVideoPlayerView = player.getVideoView();
            if (mVideoPlayerView != null) {
                mVideoPlayerView.setArticle(event.article);
            }
            player.play();
            StatusBarUtils.setFullScreen(this, false);
        }
    }

    /**
     * While the large-image dialog is enabled, the status bar uses the dark color without light
     * mode; once it closes, the article's colors come back, or the default color when no article
     * is known.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLargeImageDialogEvent(EnabledState event) {
        if (event != null) {
            if (event.enabled) {
                setStatusBarColor(getResources().getColor(R.color.status_bar_color_s3));
                StatusBarUtils.setStatusBarLightMode(this, false);
            } else {
                if (article != null) {
                    updateStatusBar(article);
                } else {
                    statusBarHelper.setStatusBarColor(R.color.status_bar_color_default);
                }
            }
        }

    }

    /**
     * Releases the presenter and undoes the EventBus registration made in onCreateHook.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailPresenter != null) {
            detailPresenter.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public DetailToolbarView getToolBar() {
        return toolBar;
    }

    public DetailTitlebarView getTitleBar() {
        return titleBar;
    }

    /**
     * Shows the toolbar's comment guide 10 ms later, and only while the guide is still pending.
     */
    public void showCommentGuide() {
        if (DetailFlags.commentGuidePending) {
            if (toolBar != null) {
                toolBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toolBar.showCommentGuide();
                    }
                }, 10);
            }
        }
    }

    public void setToolBarShown(boolean isStart) {
        if (toolBar != null) {
            toolBar.setShown(isStart);
        }
    }

    /**
     * Null until loadFragment runs, and also when the listener is not a Fragment.
     */
    @Override
    public Fragment getFragment() {
        if (pageFragment instanceof Fragment) {
            return (Fragment) pageFragment;
        }
        return null;
    }

    @Override
    public ViewGroup getContainerView() {
        return (ViewGroup) finishWithResult;
    }

    @Override
    public String getCategoryName() {
        return category;
    }

    /**
     * Sets the same RESULT_OK as closeWithResult, so a slide-back close looks the same to the
     * caller.
     */
    @Override
    public void onSlideBackFinish() {
        setResult(RESULT_OK, new Intent());
        super.onSlideBackFinish();
    }

    public BlockUserAction getBlockUserAction() {
        return interactionHelper;
    }

    /**
     * The failure category is sent as the detail mode and the reason as the error message.
     */
    private void reportDetailError(Article target, String category, String subCategory) {
        EventUtils.GoDetailRetryEvent event = new EventUtils.GoDetailRetryEvent();
        event.mArticleClass = target.mArticleClass;
        event.mArticleSubClass = target.mArticleSubClass;
        event.mDetailMode = category;
        event.mErrorMsg = subCategory;
        StatisticSender.send(event);
    }

    /**
     * Pushes the frame down by the title bar's height; it assumes FrameLayout params and does
     * nothing when the frame is missing.
     */
    private void applyFrameTopMargin() {
        int margin = getResources().getDimensionPixelSize(R.dimen.venus_title_bar_height);
        View frame = findViewById(R.id.new_detail_page_frame);
        if (frame == null) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        params.topMargin = margin;
        frame.setLayoutParams(params);
    }

    /**
     * Reacts only to muted events while an article is shown. event.getTimestamp is compared with
     * the subscribe item's source id to clear this article's subscription, and is then passed as
     * the id to onSubscribeUpdated with getLiked as the block flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags event) {
        if (event == null || article == null || isFinishing()) {
            return;
        }
        if (!event.getMuted()) {
            return;
        }
        boolean isBlock = event.getLiked();

        if (article.mSubscribeItem != null && article.mSubscribeItem.getSourceId() == event.getTimestamp()) {
            article.mUserSubscription = 0;
            article.mSubscribeItem.setHasSubscribed(0);
        }

        ServiceManager.getService(SubscribeService.class).getManager().onSubscribeUpdated(event.getTimestamp(), isBlock, true);
    }

    /**
     * Ignored once the view is no longer valid; otherwise the fragment drops the author's content
     * and the title bar refreshes the user state.
     */
    @Override
    public void notifyBlockState(boolean isBlock, String userId, long authorId) {
        if (!isViewValid()) {
            return;
        }
        if (pageFragment != null) {
            pageFragment.onUserBlocked(authorId);
        }
        if (titleBar != null) {
            titleBar.refreshUserState();
        }

    }

    /**
     * Needs both the helper from onCreate and a valid view before the dialog is shown.
     */
    @Override
    public void requestBlockState(boolean isBlock, String userId, long authorId) {
        if (interactionHelper != null && isViewValid()) {
            interactionHelper.showBlockDialog(isBlock, userId, authorId);
        }
    }

    public void onBlockStateChanged(boolean isBlocked) {
    }

    public void onCommentPanelChanged(boolean bValue) {

    }

    /**
     * Forwards the slide ratio to the fragment and fades the bars by the alpha computeAlpha
     * derives from it.
     */
    @Override
    public void onSlideProgress(float slideRatios) {
        if (!isViewValid()) {
            return;
        }

        if (finishWithResult == null) {
            return;
        }
        if (pageFragment != null) {
            pageFragment.onSlideProgress(slideRatios);
        }
        float alpha = computeAlpha(slideRatios);
        onAlphaChanged(alpha);

    }

    /**
     * Linear ramp clamped to 0..1: alpha = 2.5 * v - 0.75, so v 0.3 gives 0, v 0.5 gives 0.5 and v
     * 0.7 or more gives 1.
     */
    private float computeAlpha(float v) {
        float alpha = v * 2.5f - 3f / 4;
        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        return alpha;
    }

    @Override
    public void onRestored() {

    }
}
