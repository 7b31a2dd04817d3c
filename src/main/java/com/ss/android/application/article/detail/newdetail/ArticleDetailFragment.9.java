package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.ActivityPauseListener;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.util.slardar.monitor.SlardarMonitor;
import com.ss.android.application.app.events.AppEvents;
import com.ss.android.application.app.spipe.SpipeStorage;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentBatch;
import com.ss.android.application.article.comment.CommentDeleteManager;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.comment.CommentViewHolder;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.ArticleUpdateListener;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFactory;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.application.article.feed.comment.CommentListState;
import com.ss.android.application.article.feed.comment.CommentSection;
import com.ss.android.application.article.largeimage.LargeImageListener;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.ArticleStateListener;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.application.detailcallback.ReportActionFactory;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.buzz.impression.BuzzImpressionBase;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.page.LifecycleListener;
import com.ss.android.uilib.feed.footer.FooterViewHolder;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.webview.WebViewUtils;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class ArticleDetailFragment extends BaseFragment
        implements ActivityPauseListener, CommentViewHolder.Callback,
        DetailListener.DetailListenerCallback, ModifyProxyContract.ModifyProxyView,
        ArticleDetailContract, ArticleDetailHost, ArticleDetailData, DetailEventListener,
        LargeImageListener, CommentBusinessModel.CommentBusinessListener, SubscribeListener,
        AccountRefreshListener, MessageHandler2.FragmentCallback {
    private static final String AMP_TOKEN_SEPARATOR = "&token=";
    private static final String FONT_SIZE_TAG = "tt_font=";
    private static final String FRAGMENT_TAG = "#";
    private static final String FRAGMENT_TAG_FONT = "&tt_font=";
    public static final int MSG_CHECK_WEBVIEW_NETWORK = 10011;
    /**
     * Minimum gap in milliseconds between two accepted comment clicks in onReply.
     */
    private static final int CLICK_COMMENT_INTERVAL_THRESHOLD = 800;
    DetailActionListener actionHelper;
    protected AccountDataManager appEventHub;
    protected Context context;
    WebChromeClient webChromeClient;
    public ArticleShareHelper2 shareHelper;
    private WeakReference<CommentBottomBarFragment> commentDialog;
    CommentListManager commentHelper;
    float density;
    ImpressionContainer impressionTracker;
    ArticleDetailViews detailViews;
    private boolean commentPosted;
    private long lastCommentClickTime;
    private volatile boolean pageLoaded;
    SlardarMonitor slardarMonitor;
    private WeakReference<ArticleUpdateListener> detailCallbackRef;
    BuzzImpressionBase adapterHelper;
    String extraJson;
    Article article;
    AppData mGlobalData;
    ViewGroup contentContainer;
    FrameLayout fullscreenContainer;
    FrameLayout videoContainer;
    long startTime;
    protected boolean isCommentSection;
    protected String detailSource;
    protected String categoryName;
    protected long commentGroupId;
    protected long commentId;
    protected boolean fromNotification;
    private boolean webDetailShowShareBar;
    private String ampUrlPrefix;
    private boolean urlSwitched;
    private final MessageHandler2 handler;
    private Map<String, Object> clickStats;
    CommentPresenter commentController;
    private final Map<String, PageStat> urlStats;
    int currentTabIndex;
    ActivityResultListener activityResultListener;
    final Map<String, ImpressionEntry> entriesByUrl;

    /**
     * Bridge exposed to the page script for showing the article source.
     */
    final class JsSourceBridge {
        /**
         * The annotation is required for a page script to call this method. Such calls arrive on a
         * WebView background thread, not the UI thread.
         */
        @JavascriptInterface
        public void showSource(String source) {
            if (ArticleDetailFragment.this.sourceViewer != null) {
                ArticleDetailFragment.this.sourceViewer.showSource(source);
            }
        }
    }

    class ImpressionEntry {
        int position;
        ImpressionContainer impression;
    }

    private class BottomBarHandler extends FooterViewHolder {
        BottomBarHandler(View view) {
            super(view);
        }

        @Override
        protected void onCommentClick() {
            ArticleDetailFragment fragment = ArticleDetailFragment.this;
            fragment.combineAndLogEvent(new AppEvents.CommentWriteClickEvent(fragment.eventParamHelper), null, null, true);
            ArticleDetailFragment.this.showCommentDialog("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // Loads more only when there is more to load and no load is in flight, so repeated
            // footer callbacks do not stack requests.
            if (ArticleDetailFragment.this.commentHelper != null && ArticleDetailFragment.this.commentHelper.hasMore()
                    && !ArticleDetailFragment.this.commentHelper.isLoading()) {
                ArticleDetailFragment.this.loadMoreComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            if (ArticleDetailFragment.this.article != null) {
                // Notification launches report "apn" as their source instead of the stored detail
                // source.
                ArticleDetailFragment.this.detailLoader.load(ArticleDetailFragment.this.article.getItemKey(),
                        ArticleDetailFragment.this.article,
                        ArticleDetailFragment.this.fromNotification ? "apn" : ArticleDetailFragment.this.detailSource,
                        null);
            }
        }
    }

    public static class ReadRecord {
        long enterTime;
        long leaveTime;
        long duration;
        Object payload;
    }

    /**
     * 用于统计读文详细信息。
     */
    private static class PageStat {

        int baseline = 0;
        String url;
        int screenCount;
        int maxScrollHeight;
        float percentage;

        @Override
        public String toString() {
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    private void recordTimestamp(String field) {
        // Stored as seconds with a fraction: 1500 ms is stored as 1.5.
        clickStats.put(field, System.currentTimeMillis() / 1000.0);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            // Blocks the web view's network loads once the fragment is no longer active. It
            // returns early while active, and it does nothing when the view is gone.
            case MSG_CHECK_WEBVIEW_NETWORK:
                if (isActive()) {
                    return;
                }
                if (detailViews != null) {
                    // Failures while changing the web settings are ignored, so this message can
                    // never crash the handler.
                    try {
                        detailViews.webView.getSettings().setBlockNetworkLoads(true);
                    } catch (Exception exception) {
                    }
                }
                break;
        }
    }

    private void scrollToSection(boolean remove, final int type, boolean scrollToBottom) {
        if (isPageDestroyed()) {
            return;
        }

        // In comment-section mode the jump waits until the page has loaded. Earlier calls are
        // dropped, not queued.
        if (isCommentSection && !pageLoaded) {
            return;
        }

        final ArticleDetailViews views = detailViews;
        if (views == null) return;

        int tab;
        switch (type) {
            // Type 1 targets the last header row, type 4 row 1, and any other type row 0.
            case 1:
                tab = views.listView.getHeaderViewsCount() - 1;
                break;
            case 4:
                tab = 1;
                break;
            default:
                tab = 0;
                break;
        }
        final int selection = tab;
        try {
            // Posted so the selection is applied after the list's pending layout, not during it.
            views.listView.post(new Runnable() {
                @Override
                public void run() {
                    ArticleDetailFragment.this.detailViews.listView.setSelection(selection);
                    ArticleDetailFragment.this.adapterHelper.refresh();
                }
            });
        } catch (Exception e) {
        }

        if (views.commentAdapter.mShowComments) {
            views.commentAdapter.mShowComments = false;
        }

        // Either removes the info layer or, when it is kept, marks the scroll-over state as shown.
        if (remove) {
            views.swipeView.removeInfoLayer();
        } else {
            resetScrollFlags();
        }
    }

    void resetScrollFlags() {
        if (isPageDestroyed()) {
            return;
        }

        final ArticleDetailViews views = detailViews;
        if (views == null) return;

        if (views.commentAdapter.mShowComments) {
            views.commentAdapter.mShowComments = false;
        }

        // scrollOverShown only ever goes from false to true here.
        if (views.swipeView.isInfoLayerShown() && !views.scrollOverShown) {
            views.scrollOverShown = true;
        }
    }

    private void applyScrollOverSetting(ArticleDetailViews views, Article article) {
        views = detailViews;
        if (views == null) return;

        // Scroll-over is disabled only when the article says so. A null article leaves it enabled.
        views.swipeView
                .setDisableScrollOver(article != null && article.isScrollOverDisabled());
    }

    private void recordImpression(String url) {
        String realUrl = stripUrlFragment(url);

        if (realUrl == null) return;

        // Pauses the entry just prepared, then resumes whatever is now in impressionTracker. If
        // preparation returned null, nothing is paused and the previous tracker is resumed.
        pauseImpression(prepareImpression(realUrl));

        if (impressionTracker != null) {
            impressionTracker.resume();
        }

        // A revisited URL keeps its stats but restarts the max scroll height from 0.
        PageStat stats = urlStats.get(realUrl);
        if (stats != null) {
            stats.maxScrollHeight = 0;
            return;
        }

        PageStat to = new PageStat();
        to.url = realUrl;
        // The baseline is the map size at creation, i.e. the visit order: the first URL gets 0,
        // the next 1.
        to.baseline = urlStats.size();
        urlStats.put(realUrl, to);
    }

    /**
     * Drops the font-size fragment and, for AMP pages, the token, so one page maps to one key.
     */
    public String stripUrlFragment(String url) {
        // Empty or null input yields null, and callers treat null as "no page to track".
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        int idx = url.indexOf(FRAGMENT_TAG);
        if (idx > 0) {
            int fontSizeIdx = url.indexOf(FONT_SIZE_TAG, idx);
            // Generally, fontSizeIdx should be just right after fragment tag.
            if (fontSizeIdx == idx + 1) {
                url = url.substring(0, idx);
            } else if (fontSizeIdx > idx) {
                int fontSizeIdx2 = url.indexOf(FRAGMENT_TAG_FONT, idx);
                if (fontSizeIdx2 > idx) {
                    url = url.substring(0, fontSizeIdx2);
                }
            }
        }

        // AMP pages drop everything from "&token=" on, so the same page with a new token maps to
        // the same key.
        if (url.startsWith(ampUrlPrefix)) {
            idx = url.indexOf(AMP_TOKEN_SEPARATOR);
            if (idx > 0) {
                url = url.substring(0, idx);
            }
        }

        return url;
    }

    PageStat getOrCreatePageStat() {
        String url = getCurrentUrl();
        if (url == null) return null;
        PageStat stats = urlStats.get(url);
        if (stats == null) {
            stats = new PageStat();
            stats.url = url;
            // Same keying and baseline rule as recordImpression, based on the web view's current
            // URL.
            stats.baseline = urlStats.size();
            urlStats.put(url, stats);
        }
        return stats;
    }

    private void updateCommentLayout() {
        Article article = getArticle();
        if (article == null) return;

        ArticleDetailViews views = this.detailViews;
        if (views == null) return;

        int type = getArticleType();
        // Type 2 hides comments and related content and disables the info layer. Type 0 shows
        // both. Type 1 shows comments only. Type 3 shows related only. Types 0 and 3 refresh
        // comments when needed and nothing is loading.
        switch (type) {
            case 2:
                views.commentLayout.setCommentsVisibility(View.GONE);
                views.commentLayout.setRelatedVisibility(View.GONE);
                views.loadingView.hide();
                views.commentAdapter.setCommentBatch((CommentBatch) null);
                views.commentAdapter.notifyDataSetChanged();
                views.swipeView.setDisableInfoLayer(true);
                views.swipeView.hideInfoLayer();
                break;
            case 0:
                views.commentLayout.setCommentsVisibility(View.VISIBLE);
                views.commentLayout.setRelatedVisibility(View.VISIBLE);
                if (!commentHelper.isLoading() &&
                        commentHelper.needsRefresh()) {
                    refreshComments(this.article);
                }

                views.swipeView.setDisableInfoLayer(false);
                break;
            case 1:
                // In type 1 an empty comment list disables and hides the info layer, so it cannot
                // be pulled up empty.
                if (views.commentLayout.commentsView != null && views.commentLayout.commentsView.comments.isEmpty()) {
                    views.swipeView.setDisableInfoLayer(true);
                    views.swipeView.hideInfoLayer();
                } else {
                    views.swipeView.setDisableInfoLayer(false);
                }

                views.loadingView.hide();

                views.commentLayout.setCommentsVisibility(View.VISIBLE);
                views.commentLayout.setRelatedVisibility(View.GONE);
                views.commentAdapter.setCommentBatch((CommentBatch) null);
                views.commentAdapter.notifyDataSetChanged();
                break;
            case 3:
                views.commentLayout.setCommentsVisibility(View.GONE);
                views.commentLayout.setRelatedVisibility(View.VISIBLE);
                if (!commentHelper.isLoading() &&
                        commentHelper.needsRefresh()) {
                    refreshComments(this.article);
                }

                views.swipeView.setDisableInfoLayer(false);
                break;
        }

        // The host is told the type after the layout is updated, including for types not handled
        // above.
        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) {
            listener.onArticleTypeChanged(getArticleType());
        }
    }

    private boolean isCommentMode() {
        int type = getArticleType();
        // Types 1 and 2 count as comment mode.
        return type == 1 || type == 2;
    }

    public int getBottomInset() {
        ArticleUpdateListener listener = getDetailCallback();
        // Element 2 of the bar size array is used. Without a host the inset is 0.
        if (listener != null) return listener.getBottomBarSize()[2];
        return 0;
    }

    public int getTopInset() {
        ArticleUpdateListener listener = getDetailCallback();
        if (listener != null) return listener.getTopBarSize()[2];
        return 0;
    }

    public int getStatusBarHeight() {
        return ViewUtils.getStatusBarHeight(context);
    }

    public int getVisibleContentHeight() {
        DisplayMetrics dsp = getResources().getDisplayMetrics();
        // Screen height minus status bar, top and bottom insets. For example, 2000 - 60 - 150 -
        // 120 = 1670 px.
        return dsp.heightPixels - getStatusBarHeight() - getTopInset() - getBottomInset();
    }

    public int getWebContentHeight() {
        int height = 0;
        if (detailViews == null || detailViews.webView == null) return height;

        // getContentHeight is in CSS pixels, so it is multiplied by the view's scale to get screen
        // pixels. For example, 1000 * 2.625 gives 2625.
        height = (int) (detailViews.webView.getContentHeight() * WebViewUtils.getScale
                (detailViews.webView));
        return height;
    }

    public int getSecondaryWebContentHeight() {
        int height = 0;
        if (detailViews == null || detailViews.secondaryWebView == null) return height;

        height = (int) (detailViews.secondaryWebView.getContentHeight() * WebViewUtils.getScale
                (detailViews.secondaryWebView));
        return height;
    }

    public void toggleFavorite(String viewSection) {
        Article ar = article;
        if (ar == null) return;

        // The flag is flipped before the event is posted, so listeners receive the new state.
        ar.mUserRepin = !ar.mUserRepin;
        org.greenrobot.eventbus.c.a().d(new FavorEvent(ar.mItemId, ar.mUserRepin));

        int operateType;

        if (ar.mUserRepin) {
            ToastUtils.show(ImageTintHelper.instance.getTintedDrawable(getContext(), com.ss.android.article.mynews.br.R.drawable.vector_doneicon_popup_textp, -1), com.ss.android.article.mynews.br.R.string.action_forall_saved, 0);
            ar.mRepinCount++;
            // Operate type 4 means favorite and 5 means unfavorite when passed to handleAction
            // below.
            operateType = 4;
            ServiceManager.getServiceOrNull(ArticleStateListener.class).updateArticleState(true, article);

            AppEvents.ArticleFavoriteEvent favorEvent = new AppEvents.ArticleFavoriteEvent();
            favorEvent.mViewSection = viewSection;
            combineAndLogEvent(favorEvent, null, null, true);

            EventParamHelper params = new EventParamHelper(eventParamHelper, getClass().getName());
            params.putParam("favor_position", viewSection);
            StatisticSender.sendEvent(context, favorEvent.toV3(params));

        } else {
            ar.mRepinCount--;
            // The count is clamped at 0 so unfavoriting can never drive it negative.
            if (ar.mRepinCount < 0) {
                ar.mRepinCount = 0;
            }
            operateType = 5;
            ServiceManager.getServiceOrNull(ArticleStateListener.class).updateArticleState(false, article);

            AppEvents.ArticleUnfavoriteEvent unfavorEvent = new AppEvents.ArticleUnfavoriteEvent();
            unfavorEvent.mViewSection = viewSection;
            combineAndLogEvent(unfavorEvent, null, null, true);

            EventParamHelper params = new EventParamHelper(eventParamHelper, getClass().getName());
            params.putParam("favor_position", viewSection);
            StatisticSender.sendEvent(context, unfavorEvent.toV3(params));
        }

        long repinTime = System.currentTimeMillis();

        mGlobalData.c(repinTime);

        List<CoreModelItem> repinList = ServiceManager.getServiceOrNull(SpipeStorage.class).getFavoriteList();

        if (ar.mUserRepin) {
            // Only favoriting passes the stored favorite list, and it passes null when that list
            // is empty.
            actionHelper.handleAction(operateType, ar, repinList.isEmpty() ? null : repinList);
        } else {
            actionHelper.handleAction(operateType, ar);
        }
    }

    void showCommentDialog(String src) {
        Article ar = getArticle();
        if (ar == null) {
            return;
        }

        // The dialog is held weakly and rebuilt only after it has been collected, so an existing
        // one is reused with its original parameters.
        WeakReference<CommentBottomBarFragment> dialogRef = this.commentDialog;
        if (dialogRef == null || dialogRef.get() == null) {
            EventParamHelper mEventParamHelper = new EventParamHelper(eventParamHelper, getClass().getName());
            mEventParamHelper.putParam("comment_write_position", src);
            mEventParamHelper.putParam("comment_view_position", "comment_area");

            commentDialog = new WeakReference<>(CommentBottomBarFactory.INSTANCE.create(mEventParamHelper, ar));
        }

        CommentBottomBarFragment dialog = commentDialog.get();
        // Shown only while the fragment is attached, because the child fragment manager needs it.
        // The source doubles as the fragment tag.
        if (dialog != null && isAdded()) {
            dialog.show(getChildFragmentManager(), src);
        }

    }


    @Override
    public CommentBusinessModel getCommentBusinessModel() {
        // A new model is built on each call. With no article the group id is 0.
        return new CommentModelImpl(article != null ? article.mGroupId : 0L);
    }

    public String getArticleUrl(Article ar) {
        if (ar == null) {
            return "";
        }
        // Precedence is display URL, then source URL, then article URL. A null article gives "".
        return !TextUtils.isEmpty(ar.mDisplayUrl) ? ar.mDisplayUrl :
                !TextUtils.isEmpty(ar.mSrcUrl) ? ar.mSrcUrl : ar.mArticleUrl;
    }

    public void reportFavorClick() {
        if (!isViewValid()) return;

        reportShareClick(EventUtils.ShareButtonIds.navigationBar);
    }

    @Override
    public void onReply(CommentItem cmt) {
        if (!isViewValid()) {
            return;
        }

        if (cmt == null || detailCallbackRef == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Debounce of 800 ms, counted from the last accepted click. Clicks at 1000 and 1500 ms
        // open once, and a click at 1900 ms opens again.
        if (now - lastCommentClickTime < CLICK_COMMENT_INTERVAL_THRESHOLD)
            return;

        lastCommentClickTime = now;

        commentPosted = true;
        ArticleUpdateListener listener = detailCallbackRef.get();
        if (listener != null) {
            // The empty-replies flag is true when the comment has no replies.
            listener.openCommentDetail(article, cmt, detailViews.commentAdapter.getReplies(cmt),
                    cmt.mCommentCount == 0, 0,
                    this, this, extraJson, commentController, eventParamHelper);
        }

        AppEvents.ArticleCommentClickReplyEvent commentReply = new
                AppEvents.ArticleCommentClickReplyEvent(eventParamHelper);
        commentReply.mCommentId = String.valueOf(cmt.mId);
        combineAndLogEvent(commentReply, null, null, true);
    }

    @Override
    public void onUserMatch(final CommentItem cmt) {
        if (cmt == null) {
            return;
        }

        // Only comments by the signed-in user get the delete prompt.
        if (!mGlobalData.isCurrentUser(cmt.mUserId)) {
            return;
        }

        CommentDeleteManager mgr = CommentDeleteManager.getInstance(context);
        mgr.showDeleteConfirm(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ArticleDetailFragment.this.deleteComment(cmt, false);
            }
        });
    }

    @Override
    public void onReplyTo(CommentItem cmt, CommentItem topReplyCmt, boolean fromShareBt) {
        if (!isViewValid()) {
            return;
        }

        if (cmt == null || getActivity() == null) {
            return;
        }

        commentPosted = true;
        // The top reply, when given, is what gets opened. The event type below follows the same
        // choice.
        CommentItem quoted = topReplyCmt != null ? topReplyCmt : cmt;
        ArticleUpdateListener listener = detailCallbackRef.get();
        if (listener != null) {
            listener.openCommentDetail(article, quoted, detailViews.commentAdapter.getReplies(quoted),
                    fromShareBt, 0, this, this, extraJson, commentController, eventParamHelper);
        }
        StatisticEvent me;
        if (topReplyCmt == null) {
            me = new AppEvents.ArticleCommentCellClickEvent(eventParamHelper);
        } else {
            me = new AppEvents.ArticleCommentTopReplyClickEvent();
        }
        me.combineEvent(getEventParams(true), getArticleParams(), getSourceParam());
        StatisticSender.sendEvent(getContext(), me);
    }

    @Override
    public void onVote(final CommentItem cmt, final boolean diggUp) {
        ChainedStatisticParams source = new ChainedStatisticParams();
        source.combineEvent(getEventParams(true), getSourceParam(), getArticleParams());

        // The report dialog opens only once the combined parameters are emitted. Errors are
        // ignored, so no dialog is shown then.
        source.getObservable().a(rx.a.b.a_2.a())
                .b(new rx.i() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JSONObject) o);
                    }

                    public void handleResult(JSONObject param) {
                        ReportAction ra = ServiceManager.getServiceOrNull
                                (ReportActionFactory.class).create();
                        if (ra != null) {
                            ra.setAutoDismiss(false);
                            FragmentActivity activity = ArticleDetailFragment.this.getActivity();
                            ArticleDetailFragment fragment = ArticleDetailFragment.this;
                            ra.reportComment(activity, cmt, param.toString(),
                                    fragment.activityResultListener, fragment, fragment.eventParamHelper);
                            ra.setStatisticsEvent(ArticleDetailFragment.this.getReportParams());
                        }

                        // diggUp is passed through to the report event unchanged.
                        StatisticEvent commentReport = new AppEvents.CommentReportEvent(diggUp);
                        commentReport.combineEvent(ArticleDetailFragment.this.getSourceParam(),
                                ArticleDetailFragment.this.getEventParams(true),
                                ArticleDetailFragment.this.getArticleParams());
                        commentReport.combineJsonObject(ArticleDetailFragment.this.extraJson);
                        StatisticSender.sendEvent(ArticleDetailFragment.this.getContext(), commentReport);
                    }
                });
    }


    void deleteComment(final CommentItem cmt, boolean fromBar) {
        if (cmt == null) {
            return;
        }

        final ArticleDetailViews views = detailViews;
        if (views == null) return;

        // The comment is removed locally first, so the list updates before any server request.
        commentHelper.removeComment(cmt);

        Article ar = getArticle();
        if (ar != null) {
            ar.mCommentCount--;
            CommentListState state = new CommentListState();
            // The posted section state carries the new, decremented comment count as its position.
            state.setPosition(ar.mCommentCount);
            org.greenrobot.eventbus.c.a().d(new CommentSection(ar.mGroupId, state));
            // At zero or fewer comments the empty-comment view is shown.
            if (detailViews != null && ar.mCommentCount <= 0) {
                detailViews.commentLayout.showEmptyComment(true);
            }
        }
        ArticleUpdateListener listener = getDetailCallback();
        // The host is notified even when there is no article, with null passed as the article.
        if (listener != null) {
            listener.onCommentCountChanged(ar);
        }

        // When the delete comes from the bar, no server delete is issued here.
        if (!fromBar) {
            CommentDeleteManager mgr = CommentDeleteManager.getInstance(context);
            mgr.deleteComment(cmt.mId);
        }
    }

    private String getCurrentUrl() {
        if (detailViews != null && detailViews.webView != null) {
            String url = detailViews.webView.getOriginalUrl();
            // "about:blank" and empty URLs count as no page loaded.
            if (!StringUtils.isEmpty(url) && !url.equals("about:blank")) {
                return stripUrlFragment(url);
            }
        }
        return null;
    }

    String prepareImpression(String url) {
        // With no URL given, the web view's current page is used instead.
        String realUrl = StringUtils.isEmpty(url)
                ? getCurrentUrl() : stripUrlFragment(url);

        if (StringUtils.isEmpty(realUrl)) return null;

        long groupId = 0;
        Article article = getArticle();
        if (article != null) {
            groupId = article.mGroupId;
        }

        // Entries are keyed by "<groupId>_<strippedUrl>". The group id is 0 when there is no
        // article, so such pages share keys across articles.
        String urlKey = String.valueOf(groupId) + "_" + realUrl;
        ImpressionEntry entry = entriesByUrl.get(urlKey);
        ImpressionContainer impression = null;
        if (entry == null) {
            entry = new ImpressionEntry();
            // The position is the map size before insertion, so it counts URLs in first-seen
            // order. With group 42, the second URL gets the impression id "42_1_<url>".
            entry.position = entriesByUrl.size();
            // If creation throws, nothing is stored, so the next call for this URL tries again.
            // Until then it returns null.
            try {
                impression = ServiceManager.getServiceOrNull(ImpressionService.class).createImpression(
                        context.getApplicationContext(),
                        String.valueOf(groupId) + "_" + entry.position + "_" + realUrl, 4, eventParamHelper);
                entry.impression = impression;

                // Registered as a lifecycle listener so the impression follows the fragment's
                // pause and resume.
                addLifecycleListener((LifecycleListener) impression);
                entriesByUrl.put(urlKey, entry);
            } catch (Exception e) {
            }
        } else {
            impression = entry.impression;
        }

        if (impression == null) return null;
        // Rebinds on every call, including reuse of an existing entry, so the current page count
        // and web view are applied each time.
        impression.bind(getPageCount(), 31, detailViews.webView);
        impressionTracker = impression;
        return urlKey;
    }

    void pauseImpression(String key) {
        if (StringUtils.isEmpty(key) || entriesByUrl.isEmpty()) {
            return;
        }

        // Matches by key through a full scan. Entries with a negative position or no impression
        // are skipped.
        for (Map.Entry<String, ImpressionEntry> entry : entriesByUrl.entrySet()) {
            if (key.equals(entry.getKey())) {
                ImpressionEntry tm = entry.getValue();
                if ((tm != null) && (tm.position >= 0) && tm.impression != null) {
                    tm.impression.pause();
                }
            }
        }
    }

}
