package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import com.bytedance.article.common.impression.ImpressionHelper;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.ISchemaResultListener;
import com.ss.android.application.app.schema.SchemeCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.AbsDetailScrollView;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.ArticleInfoHolder;
import com.ss.android.application.article.detail.DetailActivityCallback;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.DetailTitlebarView;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeApi;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BuzzWebViewService;
import com.ss.android.buzz.feed.FeedVisibilityHelper;
import com.ss.android.common.util.DebugUtils;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.async.FragmentCallback;
import com.ss.android.framework.async.loader.ParamLoader;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.DebouncingOnClickListener;
import com.ss.android.uilib.base.FullscreenVideoFrame;
import com.ss.android.uilib.feed.holder.BaseFeedHolder;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.WebViewDebugHelper;
import com.ss.android.widget.inspector.SourceInspector;
import com.ss.android.widget.inspector.SourceInspectorProvider;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the article detail page: one or two web views for the article body with a comment ListView
 * under them. bindViews wires all of it into ArticleDetailViews.
 */
public class ArticleDetailFragment extends BaseFragment implements
        ArticleEventListener,
        CommentAdapter.CommentActionListener,
        DetailListener.Callback,
        ModifyProxyHelper.ModifyProxyView,
        DetailCallback,
        DetailEventListener,
        ArticleDetailHost,
        ArticleDetailData,
        DetailActionListener,
        CommentBusinessModel.Listener,
        SubscribeListener,
        AccountRefreshListener,
        FragmentCallback.Listener {

    FullscreenVideoFrame fullscreenVideoFrame;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    String lastUrl;
    protected Context context;
    protected LayoutInflater inflater;
    int imageWidth;
    int imageHeight;
    int adWidth;
    int adHeight;
    WebViewClient webViewClient;
    WebViewClient fallbackWebViewClient;
    WebChromeClient webChromeClient;
    public ArticleShareHelper2 shareHelper;
    private WeakReference<CommentBottomBarFragment> commentBottomBarRef;
    private int imageAdWidth;
    CommentListManager commentHelper;
    int headerBottomPx;
    ArticleHelper articleHelper;
    WebChromeClient fallbackChromeClient;
    InfoLRUCache<ArticleDetailInfo> infoCache;
    boolean disableInfoLayer;
    SchemeCallback schemaHandler;
    ParamLoader<String, Article, String, Void, ArticleDetailInfo> infoLoader;
    ArticleDetailViews detailViews;
    ModifyProxyHelper modifyProxyHelper;
    SourceInspector sourceInspector;
    private boolean hasCommentInput;
    FeedVisibilityHelper adapterHelper;
    private ImpressionHelper impressionBridge;
    String logExtra;
    Article article;
    String sourceType;
    AppData appSettings;
    AppContextHolder appDataManager;
    ViewGroup contentContainer;
    int currentPosition;
    protected boolean isFromImmersive;
    protected long startTime;
    protected long resumeTime;
    protected boolean hardwareAccelerationDisabled;
    private long lastScrollTime;
    CommentPresenter commentController;
    private boolean articleBound;
    String userAgent;
    int selectedIndex;
    private int scrollOffset;
    ParamLoader.ParamLoaderCallback<String, Article, String, Void, ArticleDetailInfo> infoLoaderCallback;
    final View.OnClickListener onBackClickListener;
    boolean nearBottomTriggered;
    final Map<String, ImpressionEntry> impressionEntries;

    final class SourceJsInterface {
        @JavascriptInterface
        public void showSource(String source) {
            // sourceInspector stays null unless the debug setup in bindViews created it.
            if (ArticleDetailFragment.this.sourceInspector != null) {
                ArticleDetailFragment.this.sourceInspector.showSource(source);
            }
        }
    }

    class ImpressionEntry {
        int position;
        ImpressionContainer impression;
    }

    /**
     * view holder for the final row in comments listview
     */
    private class ArticleBottomHolder extends BaseFeedHolder {

        ArticleBottomHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onWriteCommentClick() {
            ArticleDetailFragment fragment = ArticleDetailFragment.this;
            fragment.sendEvent(new AppEvents.ArticleCommentWriteownClickEvent(fragment.paramHelper), null, null, true);
            ArticleDetailFragment.this.showCommentInput("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // The same guard as the list's end-of-scroll load, so a page in flight is not
            // requested twice.
            if (ArticleDetailFragment.this.commentHelper != null && ArticleDetailFragment.this.commentHelper.hasMoreComments()
                    && !ArticleDetailFragment.this.commentHelper.isLoading()) {
                ArticleDetailFragment.this.loadMoreComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            if (ArticleDetailFragment.this.article != null) {
                // Reloads the detail info, tagged "apn" when opened from a notification and with
                // detailSource otherwise. Nothing happens without an article.
                ArticleDetailFragment.this.infoLoader.loadData(ArticleDetailFragment.this.article.getItemKey(),
                        ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.fromNotification ? "apn" : ArticleDetailFragment.this.detailSource,
                        null);
            }
        }
    }

    public static class ArticleKeys {
        long enterTime;
        long leaveTime;
        long duration;
        Object payload;
    }

    private static class ScrollDepthInfo {
        String url;
        int screenCount;
        int maxScrollHeight;
        float percentage;
        int baseline = 0;

        @Override
        public String toString() {
            return "url = " + url
                    + ", screencount = " + screenCount
                    + ", precentage = " + percentage
                    + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    /**
     * Needs context, inflater, appSettings, articleHelper and paramHelper set beforehand. article
     * must be non-null for the action-view setup further down, which reads its fields directly.
     */
    protected void bindViews(View contentView) {
        ArticleDetailViews views = new ArticleDetailViews();
        views.detailPage = contentView.findViewById(R.id.detail_page);
        views.scrollView = (AbsDetailScrollView) contentView.findViewById(R.id.webview_layout);
        views.webviewContainer = (ViewGroup) contentView.findViewById(R.id.webview_container);
        views.topWebView = (SSWebView) contentView.findViewById(R.id.top_webview);
        views.topWebViewOrigin = (SSWebView) contentView.findViewById(R.id.top_webview_origin);
        views.bottomListView = (ListView) contentView.findViewById(R.id.bottom_listview);
        views.contentHelper = new DetailViewHelper(context);

        views.swipeInstantView = (SwipeInstantView) contentView.findViewById(R.id.swipe_instant_view);
        views.touchMask = (InstantViewTouchMask) contentView.findViewById(R.id.touch_mask);
        // articleBound is true only for instant-view articles. The swipe view is bound for those,
        // or whenever swiping is enabled.
        articleBound = (article != null && ArticleExtensionsKt.isInstantView(article)) ? true : false;
        if (articleBound || isSwipeEnabled()) {
            bindSwipeView(views);
        }

        boolean disableAcc = (hardwareAccelerationDisabled) ? false : true;
        // At API 16 and below the flag is forced false, whatever hardwareAccelerationDisabled
        // says.
        if (Build.VERSION.SDK_INT <= 16) {
            disableAcc = false;
        }
        // Only the views in use are set up: both, origin only, or top only. Clients are still
        // attached to both views below.
        if (article != null && article.useBothWebViews()) {
            ServiceManager.getServiceOrNull(BuzzWebViewService.class)
                    .setupWebView(context, disableAcc, views.topWebView);

            ServiceManager.getServiceOrNull(BuzzWebViewService.class)
                    .setupWebView(context, articleBound, views.topWebViewOrigin);
        } else if (article != null && article.useOriginWebView()) {
            ServiceManager.getServiceOrNull(BuzzWebViewService.class)
                    .setupWebView(context, disableAcc, views.topWebViewOrigin);
        } else {
            ServiceManager.getServiceOrNull(BuzzWebViewService.class)
                    .setupWebView(context, disableAcc, views.topWebView);
        }

        OriginWebViewHelper.INSTANCE.init(views.topWebViewOrigin, BaseApplication.getInstance());
        views.topWebView.setWebViewClient(webViewClient);
        views.topWebView.setWebChromeClient(webChromeClient);
        views.topWebViewOrigin.setWebViewClient(fallbackWebViewClient);
        views.topWebViewOrigin.setWebChromeClient(fallbackChromeClient);

        // Debugging is switched on here only; this method never switches it off.
        if (appSettings.isWebViewDebugEnabled() || AppConstants.IS_DEBUG) {
            WebViewDebugHelper.setDebugEnabled(true);
        }

        // In debug builds, expose the page source to the source inspector through a JS interface.
        if (DebugUtils.isDebugMode() && SourceInspectorProvider.INSTANCE.getFactory() != null
                && SourceInspectorProvider.INSTANCE.getFactory().isEnabled()) {
            views.topWebView.getSettings().setJavaScriptEnabled(true);
            views.topWebView.addJavascriptInterface(new SourceJsInterface(), "local_obj");
            sourceInspector = SourceInspectorProvider.INSTANCE.getFactory().create(views.topWebView);
        }

        // The WebView's own user agent is logged to AppLog before it is replaced below. Reading it
        // after setUserAgentString would log the custom string instead.
        String ua = views.topWebView.getSettings().getUserAgentString();
        if (!StringUtils.isEmpty(ua)) {
            AppLog.setUserAgent(ua);
        }
        userAgent = appSettings.buildUserAgent(context, views.topWebView);
        // Both web views get the same custom agent. If buildUserAgent returns empty, both keep
        // their defaults.
        if (!StringUtils.isEmpty(userAgent)) {
            views.topWebView.getSettings().setUserAgentString(userAgent);
            views.topWebViewOrigin.getSettings().setUserAgentString(userAgent);
        }
        lastUrl = appSettings.getLastUrl();

        // Both web views share nearBottomTriggered, so onNearContentBottom runs at most once while
        // the flag stays set, whichever view gets there first. This view measures against
        // getSecondaryWebContentHeight, the top view against getWebContentHeight.
        views.topWebViewOrigin.setOnScrollChangeListener(
                new SSWebView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY,
                                                int readPercent) {
                        onVerticalScroll(scrollY, oldScrollY);
                        if (!nearBottomTriggered) {
                            int h = getSecondaryWebContentHeight() - scrollY;
                            // The trigger sits 3000 px before the end. For example, with content
                            // 10000 px tall it fires once scrollY passes 7000.
                            if (h < 3000) {
                                nearBottomTriggered = true;
                                onNearContentBottom();
                            }
                        }
                    }
                });

        views.topWebView.setOnScrollChangeListener(new SSWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY,
                                        int readPercent) {
                onVerticalScroll(scrollY, oldScrollY);
                if (!nearBottomTriggered) {
                    int h = getWebContentHeight() - scrollY;
                    if (h < 3000) {
                        nearBottomTriggered = true;
                        onNearContentBottom();
                    }
                }
                updateReadProgress(readPercent);
                // Toggle the title bar when the scroll crosses the bottom of the header.
                if (headerBottomPx > 0) {
                    DetailActivityCallback callback = getDetailCallback();
                    if (scrollY >= headerBottomPx && oldScrollY < headerBottomPx && callback != null) {
                        if (modifyProxyHelper == null) {
                            callback.toggleTitleBar(true, true);
                        }
                    } else if (scrollY < headerBottomPx && oldScrollY >= headerBottomPx && callback != null
                            && modifyProxyHelper == null) {
                        callback.toggleTitleBar(false, true);
                    }
                }

                if (detailViews != null && detailViews.topWebView != null
                        && getScrollDepthInfo() == null) {
                }
            }
        });

        // The scheme handler is created once and kept across later binds, along with its listener
        // and log extra.
        if (schemaHandler == null) {
            schemaHandler = (SchemeCallback) appSettings.createSchemaHandler(
                    context,
                    views.topWebView, buildCombinedEvent());
            schemaHandler.setStatisticsTracker(paramHelper);
            schemaHandler.setLogExtra(logExtra);
            schemaHandler.setListener(new ISchemaResultListener() {
                @Override
                public void onSchemaResult(boolean success, Map<String, String> schemaData,
                                           String fun) {
                    int channel = -1;
                    String position = "";
                    // 单独处理关注相关的调用方法
                    if ("FollowInDetail".equals(fun)) {
                        String groupId = "";
                        SubscribeApi api =
                                ServiceManager.getServiceOrNull(SubscribeService.class).getSubscribeApi();

                        String action = null;

                        if (schemaData != null) {
                            groupId = schemaData.get("key");

                            String queryData = schemaData.get("queryData");
                            if (!TextUtils.isEmpty(queryData)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(queryData);
                                    JSONArray arr = jsonObject.optJSONArray("actions");
                                    // Only the first JSONObject in "actions" is used. Later
                                    // entries and non-object entries are ignored.
                                    for (int i = 0; i < arr.length(); i++) {
                                        Object obj = arr.get(i);
                                        if (obj instanceof JSONObject) {
                                            JSONObject jsonObj = (JSONObject) obj;
                                            action = jsonObj.optString("action_type");
                                            break;
                                        }
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // A missing or non-numeric "key" turns into group id 0.
                        long longGroupId = StringUtils.string2Long(groupId, 0L);
                        boolean isSubscribed = api.isSubscribed(longGroupId);
                        boolean followFun = TextUtils.equals("subscribe", action);
                        boolean unFollowFun = TextUtils.equals("unsubscribe", action);
                        // Unsubscribe is sent only if the group is subscribed now. Subscribe is
                        // sent only when the page's own source matches the group id, so other ids
                        // are never subscribed from here.
                        if (unFollowFun) {
                            if (isSubscribed) {
                                api.unsubscribe(longGroupId);
                            }
                        } else if (followFun) {
                            SubscribeSource source = getSubscribeSource();
                            if (source != null && source.getId() == longGroupId) {
                                api.subscribe(source);
                            }
                        }
                        // With no parsed action, the previous subscription state is reported.
                        // Otherwise the result is whether the action was "subscribe".
                        notifySubscriptionChanged(success,
                                (action == null) ? isSubscribed : followFun, groupId);
                    } else if (TextUtils.equals("RequestRecommendCard", fun)
                            || TextUtils.equals("FollowInRecommendCard", fun)) {
                        Map<String, Object> evAlert = new HashMap<>();
                        evAlert.put("message", "fail");
                        schemaHandler.sendEvent(fun, evAlert);
                    }
                    // This check runs independently of the follow branch above; a call name can
                    // match only one of them.
                    if ("shareArticle".equals(fun)) {
                        String type = "";
                        if (schemaData != null) {
                            type = schemaData.get("type");
                            position = schemaData.get("position");
                        }
                        // Unknown share types map to channel 7. "undefined" maps to -1, which
                        // opens the share dialog instead of sharing directly.
                        switch (type) {
                            case "facebook":
                                channel = 0;
                                break;
                            case "messenger":
                                channel = 2;
                                break;
                            case "whatsapp":
                                channel = 3;
                                break;
                            case "twitter":
                                channel = 1;
                                break;
                            case "line":
                                channel = 4;
                                break;
                            case "kakaotalk":
                                channel = 24;
                                break;
                            case "kakaostory":
                                channel = 25;
                                break;
                            case "band":
                                channel = 26;
                                break;
                            case "facebookstory":
                                channel = 27;
                                break;
                            case "undefined":
                                channel = -1;
                                break;
                            default:
                                channel = 7;
                        }
                        ParaInfo paraInfo = null;
                        if (EventUtils.ShareButtonIds.detailImage.id.equals(position)) {
                            paraInfo = EventUtils.ShareButtonIds.detailImage;
                        } else if (EventUtils.ShareButtonIds.topViewButton.id.equals(position)) {
                            paraInfo = EventUtils.ShareButtonIds.topViewButton;
                        }
                        // The default button id depends on the channel: detailImage for channel 7,
                        // topViewButton for named channels. The dialog path passes paraInfo as
                        // found, possibly null.
                        if (channel == 7) {
                            if (paraInfo == null) {
                                paraInfo = EventUtils.ShareButtonIds.detailImage;
                            }
                            shareToChannel(channel, paraInfo);
                        } else if (channel == -1) {
                            shareHelper.showShareDialog(article, paraInfo);
                        } else {
                            if (paraInfo == null) {
                                paraInfo = EventUtils.ShareButtonIds.topViewButton;
                            }
                            shareToChannel(channel, paraInfo);
                        }
                    }
                }
            });
        }
        // The list scroll listener below reads ArticleDetailViews from contentContainer's tag, not
        // from detailViews. It returns early until that tag holds an ArticleDetailViews.
        contentView.setTag(views);

        // These entries are put before CommentAdapter is built from paramHelper.
        paramHelper.put("enter_profile_position", "detail");
        paramHelper.put("enter_profile_click_by", "detail_page_comment_list");
        if (!TextUtils.isEmpty(logExtra)) {
            paramHelper.put("log_extra", logExtra);
        }

        views.commentAdapter =
                new CommentAdapter(context, paramHelper, this, adapterHelper,
                        impressionBridge);
        views.commentAdapter.setItem(getArticle());
        views.commentAdapter.setEventParamHelper(buildCombinedEvent());

        // The footer goes both to the ListView and to scrollView.setHeaderAndFooter. It is added
        // as non-selectable.
        View footer =
                inflater.inflate(R.layout.ss_new_comment_footer, views.bottomListView, false);
        View footerContent = footer.findViewById(R.id.ss_footer_content);
        views.bottomHolder = new ArticleBottomHolder(footerContent);
        views.bottomHolder.init();
        views.bottomListView.addFooterView(footer, null, false);

        int topLayout = DetailActionLayout.getHeaderLayoutId();

        View headerInfoLayout = inflater.inflate(topLayout, views.bottomListView, false);
        View headerSecondLayout =
                inflater.inflate(R.layout.detail_info_second_header, views.bottomListView,
                        false);
        views.scrollView.setHeaderAndFooter(headerInfoLayout, footer);
        views.scrollView.setDisableInfoLayer(disableInfoLayer);

        views.infoHolder =
                new ArticleInfoHolder(getActivity(), inflater, headerInfoLayout, headerSecondLayout,
                        imageWidth, imageHeight,
                        adWidth, adHeight, imageAdWidth, false, hasCommentInput, false);

        // Source type "222" hides the source label in both the info header and the title bar.
        final boolean hideSource = "222".equals(sourceType);
        views.infoHolder.showSourceLabel = !hideSource;

        views.infoHolder.localInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSourceClick(10);
            }
        });

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof NewDetailActivity) {
            NewDetailActivity activity = (NewDetailActivity) fragmentActivity;
            DetailTitlebarView titlebar = activity.getTitlebarView();
            titlebar.showSource = !hideSource;

            titlebar.sourceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleSourceClick(9);
                }
            });
        }

        // One listener serves both the digg and bury views. Events and the callback update happen
        // only when onDigg/onBury return true.
        DebouncingOnClickListener digDebounceListener = new DebouncingOnClickListener(350L) {
            @Override
            public void onDebouncedClick(View view) {
                if (detailViews != null && detailViews.infoHolder != null) {
                    if (view == detailViews.infoHolder.digView) {
                        paramHelper.put("like_by", "click_button");
                        if (articleHelper.onDigg(true, false)) {
                            handleDiggAction("detail");
                            getDetailCallback().updateActionState(article.mUserDigg);
                        }
                    } else if (view == detailViews.infoHolder.buryView) {
                        paramHelper.put("action_position", "click_button");
                        if (articleHelper.onBury(true)) {
                            handleBuryAction("detail");
                            getDetailCallback().updateActionState(article.mUserBury);
                        }
                    }
                }
            }
        };

        views.infoHolder.digView.setOnClickListener(digDebounceListener);
        views.infoHolder.buryView.setOnClickListener(digDebounceListener);
        views.infoHolder.favorView.setSelected(article.mUserRepin);
        views.infoHolder.favorView.setOnClickListener(new DebouncingOnClickListener(350L) {
            @Override
            public void onDebouncedClick(View v) {
                // The selected state flips locally before handleFavorAction runs.
                v.setSelected(!v.isSelected());
                handleFavorAction("detail");
            }
        });
        articleHelper.bindActionViews(views.infoHolder.digView, views.infoHolder.buryView,
                contentView);
        views.infoHolder.digView.setSelected(article.mUserDigg);
        // A count of zero or less shows the empty-digg text instead of a number.
        views.infoHolder.digView.setText(
                article.mDiggCount > 0 ? CountFormatter.format(context, article.mDiggCount) :
                        context.getString(
                                R.string.action_forall_digg_empty));

        // The comment entry opens the input only when the page has no inline comment input.
        if (!hasCommentInput && views.infoHolder.commentEntry != null) {
            View.OnClickListener enterCommentListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailFragment fragment = ArticleDetailFragment.this;
                    fragment.sendEvent(new AppEvents.ArticleCommentFirstoneClickEvent(fragment.paramHelper),
                            null, null, true);

                    showCommentInput("article_bottom");
                }
            };
            views.infoHolder.commentEntry.setOnClickListener(enterCommentListener);
        }

        if (views.infoHolder.relatedHeader != null) {
            views.infoHolder.relatedHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCommentInput("comment_list_top");
                }
            });
        }

        // Header order matters: the info header comes first, then the second header. onScroll
        // relies on there being more than one header.
        views.bottomListView.addHeaderView(headerInfoLayout, null, false);
        views.bottomListView.addHeaderView(headerSecondLayout, null, false);

        views.bottomListView.setAdapter(views.commentAdapter);
        // setNestedScrollingEnabled exists on View only from API 21. Both views follow the same
        // callback setting.
        if (getDetailCallback() != null && Build.VERSION.SDK_INT >= 21) {
            boolean scrollable = getDetailCallback().isNestedScrollingEnabled();
            views.topWebView.setNestedScrollingEnabled(scrollable);
            views.bottomListView.setNestedScrollingEnabled(scrollable);
        }

        commentHelper = new CommentListManager(context, article, views.commentAdapter,
                views.bottomHolder, views.infoHolder.commentEntry);

        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            private boolean commentsShown = false;
            private boolean headerShown = false;

            private ArticleDetailViews getViews(AbsListView view) {
                ArticleDetailViews taggedViews = null;
                if (contentContainer == null) {
                    return null;
                }
                Object tag = contentContainer.getTag();
                if (tag instanceof ArticleDetailViews) {
                    taggedViews = (ArticleDetailViews) tag;
                }
                return taggedViews;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ArticleDetailViews taggedViews = getViews(view);
                if (taggedViews == null) {
                    return;
                }
                // hasScrolled is latched on the first scroll-state change and never reset here.
                if (!taggedViews.commentAdapter.hasScrolled) {
                    taggedViews.commentAdapter.hasScrolled = true;
                }
                commentController.getCommentBar().scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                ArticleDetailViews taggedViews = getViews(view);
                if (taggedViews == null) {
                    return;
                }

                // Switch the comment bar state when the list moves between the headers and the comments.
                if (taggedViews.scrollView.getScrollY() > 0 && (taggedViews.bottomListView.getHeaderViewsCount() > 1)) {
                    final int headerCount = taggedViews.bottomListView.getHeaderViewsCount();
                    if (visibleItemCount > headerCount) {
                        // The commentsShown/headerShown pair makes each transition notify the
                        // comment bar and adapterHelper once, not on every scroll frame.
                        if (!commentsShown) {
                            commentsShown = true;
                            headerShown = false;
                            commentController.getCommentBar().onCommentsVisible();
                            adapterHelper.onCommentsVisible();
                        }
                    } else {
                        if (!headerShown) {
                            headerShown = true;
                            commentsShown = false;
                            commentController.getCommentBar().onCommentsHidden();
                            adapterHelper.onCommentsHidden();
                        }
                    }
                }
                commentController.getCommentBar().scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                checkVisibleTabs(taggedViews);
                checkHeaderVisibility(taggedViews);
                checkCommentVisibility(taggedViews);
                checkFooterVisibility(taggedViews);

                // Loading continues only when the last row is visible. For example, first 5 plus
                // visible 6 equals a total of 11.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }

                if (view instanceof ListView) {
                    ListView listView = (ListView) view;
                    // When the list holds only headers and footers there are no comments, so
                    // nothing more is requested.
                    if (totalItemCount <= listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                        return;
                    }
                }
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }

                // The end of the list is reached: load the next page of comments.
                if (commentHelper != null && commentHelper.hasMoreComments()
                        && !commentHelper.isLoading()) {
                    loadMoreComments();
                }
            }
        };
        views.bottomListView.setOnScrollListener(scrollListener);

        // The follow counter is keyed by both group id and item id of this article.
        views.followCounter.bind(article.mGroupId, article.mItemId);

        DetailActionLayout.bindActionLayout(views.infoHolder.likeShareLayout, onBackClickListener);
        // detailViews is assigned only at the very end, so listeners that read it (such as the
        // digg/bury one) must handle null during binding.
        detailViews = views;
    }
}
