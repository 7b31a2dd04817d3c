package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.router.SmartRouter;
import com.ixigua.touchtileimageview.ImageTransitionProvider;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleEventHelper;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.thread.MessageHandler;
import com.ss.android.framework.thread.loader.ParamLoader;
import com.ss.android.utils.image.ImageViewerUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.web.WebViewUtils;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * 帖子详情页
 */
public class ArticleDetailFragment extends BaseFragment implements
        ArticleEventListener,
        CommentAdapter.CommentActionListener,
        DetailListener.DetailListenerCallback,
        DetailProxyContract.ModifyProxyView,
        DetailCallback,
        DetailEventListener,
        ArticleDetailHost,
        ArticleDetailData,
        DetailActionListener,
        CommentBusinessModel.CommentBusinessListener,
        SubscribeListener,
        AccountRefreshListener,
        MessageHandler.FragmentCallback {

    protected Context context;
    protected LayoutInflater inflater;
    WebViewClient webViewClient;
    WebViewClient fallbackWebViewClient;
    WebChromeClient webChromeClient;
    public ArticleShareHelper2 shareHelper;
    private boolean eventSent;
    private String listDataKey;
    private boolean photoViewerOpening;
    WebChromeClient fallbackChromeClient;
    int fontSize;
    float density;
    InfoLRUCache<ArticleDetailInfo> infoCache;
    boolean enableNewInfo;
    int activityBgColor;
    String articleDeletedText;
    ParamLoader<String, Article, SpipeItem, Void, ArticleDetailState> detailLoader;
    ParamLoader<String, Article, String, Void,
                ArticleDetailInfo> commentCallback;
    ImpressionContainer impressionTracker;
    String extraJson;
    long groupId;
    long itemId;
    int aggrType;
    ArticleDetailState articleDetailState;
    Article article;
    AppData appSettings;
    AppContextHolder appDataManager;
    ViewGroup contentContainer;
    private boolean isFinishing;
    int currentTabIndex;
    String articleDeletedHtml;
    private int articleType;
    ParamLoader.LoaderCallback<String, Article, SpipeItem, Void, ArticleDetailState> detailLoaderCallback;
    ParamLoader.LoaderCallback<String, Article, String, Void, ArticleDetailInfo> infoLoaderCallback;
    Rect largeImageRect;
    final Map<String, ArticleDetailFragment.ImpressionEntry> entriesByUrl;

    final class JsBridge {

        @JavascriptInterface
        public void showSource(String source) {
            if (ArticleDetailFragment.this.jsBridge != null) {
                ArticleDetailFragment.this.jsBridge.showSource(source);
            }
        }
    }

    class ImpressionEntry {
        int position;
        ImpressionContainer impressionContainer;
    }

    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;
        final int mMaxSize;

        InfoLRUCache(final int maxSize, final int initialSize) {
            super(initialSize, 0.75f, true);
            mMaxSize = maxSize;
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            return size() > mMaxSize;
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
        float percentage;
        int baseline = 0;
        int maxScrollHeight;

        @Override
        public String toString() {
            return "url = " + url
                    + ", screencount = "
                    + screenCount
                    + ", precentage = " + percentage
                    + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    @Override
    public StatisticParams buildEventParams(boolean view) {
        StatisticParams ret;
        if (view) {
            AppEvents.DetailViewParams event = new AppEvents.DetailViewParams();
            String pos = paramHelper.getStringParam("action_position");
            if (pos != null && pos.equals("detail_top")) {
                event.mView = ("detail_top");
            } else if (pos != null && pos.equals("tool_bar")) {
                event.mView = ("tool_bar");
            } else {
                event.mView = ("Detail");
            }
            String viewTab = paramHelper.getString("view_tab", "");
            if (!TextUtils.isEmpty(viewTab)) {
                event.mViewTab = (viewTab);
            }
            event.mergeArticleParamsToViewWithPrefix(buildArticleEvent(), true);

            if (articleType != -1) {
                event.mViewArticleType = (articleType);
            }
            ret = event;
        } else {
            AppEvents.DetailSourceParams event = new AppEvents.DetailSourceParams();
            event.mSource = ("Detail");
            event.mergeArticleParamsToViewWithPrefix(buildArticleEvent(), false);
            if (articleType != -1) {
                event.mSourceArticleType = (articleType);
            }
            ret = event;
        }
        return ret;
    }

    StatisticParams buildCombinedEvent() {
        AppEvents.LogPbEvent logPbEvent = new AppEvents.LogPbEvent();
        logPbEvent
                .combineEvent(getSourceParam(), buildEventParams(true),
                        buildArticleEvent());
        return logPbEvent;
    }

    StatisticParams buildArticleEvent2() {
        AppEvents.ArticleAggrEvent archive = new AppEvents.ArticleAggrEvent();
        if (article != null) {
            archive.combineEvent(ArticleEventHelper.geneArticleParamsObj(article));
        } else {
            archive.mGroupId = String.valueOf(groupId);
            archive.mItemId = String.valueOf(itemId);
            archive.mAggrType = aggrType;
        }
        return archive;
    }

    private void sendEnterEventOnce(final long startTimeStamp, final boolean isFlipBack) {
        if (eventSent) {
            return;
        }
        ArticleUpdateListener parent = getDetailCallback();
        if (parent != null && parent.getEnterKeys() != null) {
            if (parent.getEnterKeys().enterTime != startTimeStamp) {
                return;
            }
            AppEvents.LogPbEvent event = new AppEvents.LogPbEvent();
            event.combineEvent(getSourceParam(), buildEventParams(true), buildArticleEvent2());
            event.combineJsonObject(extraJson);
            eventSent = true;
        }
    }

    @Override
    public void onArticleEvent(StatisticEvent event, Article article, Map<String,
            Object> extJsonData) {
        combineAndLogEvent(event, extJsonData, null, true);
    }

    void combineAndLogEvent(StatisticEvent event, Map<String, Object> extMapData,
            JSONObject json, boolean combileItemKeys) {
        event.combineEvent(getSourceParam(), buildEventParams(true),
                buildArticleEvent2());
        event.combineMap(extMapData);
        event.combineJsonObject(json);
        if (combileItemKeys) {
            event.combineJsonObject(extraJson);
        }
        StatisticSender.send(context, event);
    }

    void updateArticle(Article article) {
        if (article == null) {
            return;
        }
        ArticleUpdateListener parent = getDetailCallback();
        if (parent != null) {
            parent.onArticleUpdated(article);
        }
    }

    public void reportBottomBarView() {
        if (article == null) {
            return;
        }
        AppEvents.ArticleCommentIconClickEvent event = new AppEvents
                .ArticleCommentIconClickEvent();
        if (article != null) {
            event.mArticleCommentCount = Math.max(0,
                    article.mCommentCount);
        }
        combineAndLogEvent(event, null, null, true);
        if (!isSmartViewMode() || !isStateReady()) {
            scrollToSection(false, 1, false);
        }
        final boolean showDialogNow = article.mCommentCount == 0 && !article.mBanComment;
        if (showDialogNow) {
            showCommentDialog("bottom_bar");
        }
    }

    void initResources() {
        Context ctx = context;
        inflater = LayoutInflater.from(ctx);
        fontSize = appSettings.getFontSize();
        density = ctx.getResources().getDisplayMetrics().density;
        activityBgColor = com.ss.android.article.mynews.br.R.color.activity_bg_color;
        infoCache = new InfoLRUCache<>(8, 8);
        detailLoader = new ParamLoader<>(detailLoaderCallback);
        commentCallback = new ParamLoader<>(4, 1, infoLoaderCallback);
        webViewClient = ServiceManager.getService(WebViewDelegate.class).createWebViewClient(this, 0);
        fallbackWebViewClient = ServiceManager.getService(WebViewDelegate.class).createWebViewClient(this, 1);
        webChromeClient = ServiceManager.getService(WebViewDelegate.class).createWebChromeClient(this, 0);
        fallbackChromeClient = ServiceManager.getService(WebViewDelegate.class).createWebChromeClient(this, 1);
        ServiceManager.getService(WebViewDelegate.class).attach((ArticleDetailData) this);
        articleDeletedText = context.getString(com.ss.android.article.mynews.br.R.string.info_article_deleted);
        articleDeletedHtml = "<p style=\"text-align: center\">" + articleDeletedText + "</p>";
        enableNewInfo = appSettings.isNewInfoEnabled();
    }

    /**
     * 将info内容和脚本注入webview, 脚本只注入一次
     *
     * @param views              ArticleDetailViews
     * @param info               - 帖子info
     * @param showRelatedArticle - 是否插入info内容
     */
    void loadInfoContent(ArticleDetailViews views, ArticleDetailInfo info,
            boolean showRelatedArticle) {
        if (info == null || views == null) {
            return;
        }

        if (articleDetailState != null && articleDetailState.displayed) {
            return;
        }

        String content = info.content;
        boolean embedInfo;
        boolean embedScript = false;

        if (showRelatedArticle && !StringUtils.isEmpty(content)) {
            final String script = "javascript:insertDiv(" + content + ")";
            WebViewUtils.loadUrl(views.webView, script);
            embedInfo = true;
        } else {
            embedInfo = false;
        }

        try {
            if (!StringUtils.isEmpty(info.category)) {
                embedScript = true;
                String contentJs =
                        info.category.replaceAll("\n", "").replaceAll("'", "\\\\'");
                StringBuilder sb = new StringBuilder();
                sb.append("var script = document.createElement('script');");
                sb.append("script.setAttribute('type', 'text/javascript');");
                sb.append("script.innerText='" + contentJs + "';");
                sb.append("document.body.appendChild(script);");
                WebViewUtils.loadUrl(views.webView, "javascript:" + sb.toString());
                Logger.debug("DetailActivity", "infoLoaded, script-->" + sb.toString());
                if (articleDetailState != null) {
                    articleDetailState.displayed = true;
                }
            }
        } catch (Exception e) {
            Logger.warn("DetailActivity", "load info script exception: " + e);
        }

        if (Logger.isDebugEnabled()) {
            Logger.verbose("DetailActivity", "embedContextInfo " + groupId + " " + embedInfo + " " +
                    embedScript);
        }
    }

    private void openPhotoViewer(int position) {
        if (isViewDestroyed()) {
            return;
        }
        Article current = article;
        if (current == null) {
            return;
        }
        if (photoViewerOpening) {
            return;
        }
        photoViewerOpening = true;
        current.mArticleDetail = articleDetailState;
        FeedPageState pageState = new FeedPageState();
        pageState.items = Collections.singletonList(new FeedItem("", "", article.mBehotTime, article));
        pageState.position = 0;
        listDataKey = article.getItemKey();
        AppData.getInstance().putListData(pageState, 17, listDataKey);
        ImageTransitionProvider provider = new ImageTransitionProvider() {
            @Override
            public Rect getThumbRect(Object item) {
                return ArticleDetailFragment.this.largeImageRect;
            }

            @Override
            protected View getThumbView(Object item) {
                return null;
            }
        };
        LazyOpinionsService.INSTANCE.setTransitionProvider(ImageViewerUtils.wrap(provider));
        SmartRouter.buildRoute(context, "//topbuzz/opinion_photoviewer").withParam("group_id", article.mGroupId)
                .withParam("position", position)
                .withParam("enter_from", "article_detail").withParam("list_type", 17)
                .withParam("article_list_data_key", listDataKey)
                .withParam("arouter_extra_bundle_9527", paramHelper.toBundle((Bundle) null)).open(2020);
        photoViewerOpening = false;
    }
}
