package com.ss.android.application.article.detail.newdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.schema.SchemeCallback;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.comment.CommentListManager;
import com.ss.android.application.article.detail.ArticleDetailData;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailViews;
import com.ss.android.application.article.detail.CommentPageStayEvent;
import com.ss.android.application.article.detail.DetailEventListener;
import com.ss.android.application.article.detail.DetailListener;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.RelatedArticleInfo;
import com.ss.android.application.article.detail.SmartView;
import com.ss.android.application.article.detail.exit.DetailExitHelper;
import com.ss.android.application.article.detail.newdetail.comment.CommentAreaStayEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentStayTracker;
import com.ss.android.application.article.detail.newdetail.comment.ResetCommentAreaStayEvent;
import com.ss.android.application.article.largeimage.DetailActionListener;
import com.ss.android.application.article.liked.LikeActionHelper;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.article.mynews.br.R;
import com.ss.android.commentcore.CommentConverter;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.events.Event;
import com.ss.android.framework.async.MessageHandler2;
import com.ss.android.framework.async.loader.ParamLoader;
import com.ss.android.framework.impression.ImpressionContainer;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.feed.footer.FooterViewHolder;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.widget.source.DetailSourceListener;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Article detail fragment for new detail.
 */
public class ArticleDetailFragment extends BaseFragment implements
        ArticleEventListener,
        CommentAdapter.CommentActionListener,
        DetailListener.DetailListenerCallback,
        DetailPageHelper.Callback,
        ArticleDetailListener,
        DetailEventListener,
        ArticleDetailHost,
        ArticleDetailData,
        DetailActionListener,
        CommentBusinessModel.CommentBusinessListener,
        SubscribeListener,
        AccountRefreshListener,
        MessageHandler2.FragmentCallback {

    protected AppData appSettings;
    protected Context context;
    int readPercent;
    public ArticleShareHelper2 shareHelper;
    private WeakReference<CommentBottomBarFragment> commentDialog;
    private int maxScrollY;
    CommentListManager commentManager;
    WebChromeClient webChromeClient;
    int contentHeight;
    InfoLRUCache<ArticleDetailInfo> infoCache;
    boolean enableNewInfo;
    SchemeCallback schemaHandler;
    ParamLoader<String, Article, String, Void, ArticleDetailInfo> articleCallback;
    ImpressionContainer impressionTracker;
    ArticleDetailViews articleViews;
    private boolean commentPosted;
    private boolean mUserBlocked;
    DetailSourceListener jsBridge;
    long resumeTime;
    String shareSource;
    Article article;
    String categoryName;
    AccountDataManager appEventHub;
    ViewGroup contentLayout;
    View mTipView;
    long firstShowTime;
    protected String detailSource;
    protected boolean fromNotification;
    protected boolean hardwareAccelerationDisabled;
    private long lastBindTime;
    CommentStayTracker commentStayTracker;
    String articleTabFrom;
    ParamLoader.ParamCallback<String, Article, String, Void, ArticleDetailInfo> articleCallbackListener;
    final Map<String, ImpressionEntry> entriesByUrl;

    private void shareArticle(ParaInfo para) {
        Article detailArticle = getArticle();
        if (shareHelper != null && detailArticle != null) {
            shareHelper.setSource(shareSource);
            shareHelper.share(detailArticle, para);

            // The menu click is logged only when a share was started.
            AppEvents.ArticleMenuClickEvent event = new AppEvents.ArticleMenuClickEvent();
            event.mViewSection = para.paraName;
            event.setShareMenuType(para.paraType);
            combineAndLogEvent(event, null, null, true);
        }
    }

    void updateReadProgress(int scrollY) {
        if (getContext() == null) {
            return;
        }
        // Prepared before the tracker field is read below.
        prepareImpression("");

        ImpressionContainer impression = impressionTracker;
        if (impression == null) {
            return;
        }
        int visibleContentHeight = getVisibleContentHeight();
        if (visibleContentHeight <= 0) {
            return;
        }
        // Integer division gives the index of the screen reached, e.g. scrollY 2500 with a visible
        // height of 1000 reports page 2. The guard above avoids dividing by zero before layout.
        impression.onPageChanged(scrollY / visibleContentHeight);
    }

    void reportImpressions() {
        for (Map.Entry<String, ImpressionEntry> entry : entriesByUrl.entrySet()) {
            ImpressionEntry impressionEntry = entry.getValue();
            // Entries with a negative position are skipped, as are entries with no container or
            // manager.
            if (impressionEntry == null || impressionEntry.position < 0) {
                continue;
            }

            ImpressionContainer impression = impressionEntry.impression;
            if (impression == null) {
                continue;
            }

            ImpressionManager manager = impression.getImpressionManager();
            if (manager == null) {
                continue;
            }

            ServiceManager.getService(ImpressionService.class).getRecorder()
                    .record(manager, impression.getImpressionKey());
        }
    }

    void sendBuryAction(String viewSection) {
        if (articleViews == null) {
            return;
        }

        Article detailArticle = articleViews.detailHolder.article;
        if (detailArticle == null) {
            return;
        }

        paramHelper.put("action_position", viewSection);
        LikeActionHelper.updateLikeState(false, detailArticle);
        if (detailArticle.mUserBury) {
            AppEvents.ArticleBuryEvent event = new AppEvents.ArticleBuryEvent();
            combineAndLogEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        } else {
            AppEvents.ArticleCancelBuryEvent event = new AppEvents.ArticleCancelBuryEvent();
            combineAndLogEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        }
        // Type 1 marks a bury change: 2 when now buried, 1 when cancelled. updateNatantItem reacts
        // only to type 0, so this does not refresh the digg view.
        EventBus.getDefault().post(new DigEvent(1, detailArticle.mUserBury ? 2 : 1, ArticleDetailFragment.class.getName()));
    }

    void openMainChannel(int reason) {
        SchemaRouter.getInstance().open(context, "sslocal://main?channel_id=222&bundle_enter_type_reason=" + reason, null);
    }

    private boolean isSpecialChannel(int channelId) {
        return channelId == 2019 || channelId == 2020;
    }

    SubscribeSource getSubscribeItem() {
        if (articleViews != null && articleViews.detailHolder != null && articleViews.detailHolder.detailInfo != null
                && articleViews.detailHolder.detailInfo.mediaInfo != null) {
            // When media info is present the holder's article decides the result even if its
            // subscribe item is null; the fragment's article is used only otherwise.
            return articleViews.detailHolder.article.mSubscribeItem;
        }
        if (article != null && article.mSubscribeItem != null) {
            return article.mSubscribeItem;
        }
        return null;
    }

    /**
     * 根据subscribe api的返回，来更新相关字段。此方法最终会调用js api通知前端
     */
    void notifySubscriptionChanged(boolean isSuccessful, boolean success, String mediaId) {
        if (articleViews == null) {
            return;
        }

        ArticleDetailInfo info = articleViews.detailHolder.detailInfo;
        if (info == null || info.mediaInfo == null) {
            return;
        }

        // success is the resulting subscription state and isSuccessful is the outcome of the
        // request; both are passed on separately.
        article.mUserSubscription = success ? 1 : 0;
        Map<String, Object> parms = new HashMap<>();
        parms.put("isSubscribed", success);
        parms.put("subscriptionId", mediaId);
        parms.put("message", isSuccessful ? "success" : "fail");

        schemaHandler.sendEvent("SubscriptionDidChange", parms);
    }

    final class JsBridge {
        /**
         * JavascriptInterface methods are callable from page JavaScript and run on a WebView
         * background thread, not the main thread. The call is forwarded only when a listener is
         * set.
         */
        @JavascriptInterface
        public void showSource(String source) {
            if (jsBridge != null) {
                jsBridge.showSource(source);
            }
        }
    }

    static class InfoLRUCache<T> extends LinkedHashMap<Long, T> {
        private static final long serialVersionUID = 6166255753998387313L;

        final int mMaxSize;

        InfoLRUCache(int maxSize, int initialSize) {
            // Passing true for accessOrder orders entries by last access instead of insertion, so
            // the eldest entry is the least recently used one.
            super(initialSize, 0.75F, true);
            mMaxSize = maxSize;

            // The check runs after super because the superclass constructor must be called first.
            // A size of zero or less is rejected, since every put would evict at once.
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
            // Evicts one entry once a put exceeds the limit, e.g. with mMaxSize 3 the fourth
            // distinct key drops the least recently read entry.
            return size() > mMaxSize;
        }
    }

    private class ArticleBottomHolder extends FooterViewHolder {

        ArticleBottomHolder(View v) {
            super(v);
        }

        @Override
        protected void onWriteCommentClick() {
            combineAndLogEvent(new AppEvents.ArticleCommentWriteownClickEvent(paramHelper), null, null, true);
            showCommentDialog("article_bottom");
        }

        @Override
        protected void onLoadMore() {
            // Loads more only when more pages exist and no load is running, so repeated footer
            // triggers do not start duplicate requests.
            if (commentManager != null && commentManager.hasMore() && !commentManager.isLoading()) {
                subscribeComments();
            }
        }

        @Override
        protected void onRetry() {
            super.onRetry();
            if (article != null) {
                // Notification launches reload with "apn" as the source instead of detailSource.
                articleCallback.load(article.getItemKey(), article, fromNotification ? "apn" : detailSource, null);
            }
        }
    }

    boolean handleDiggAction(String viewSection) {
        if (articleViews == null) {
            return false;
        }

        Article detailArticle = articleViews.detailHolder.article;
        if (detailArticle == null) {
            return false;
        }

        paramHelper.put("action_position", viewSection);
        LikeActionHelper.updateLikeState(detailArticle.mUserDigg, detailArticle);
        if (detailArticle.mUserDigg) {
            AppEvents.ArticleDiggEvent event = new AppEvents.ArticleDiggEvent();
            event.likeBy = paramHelper.getString("like_by", "");
            combineAndLogEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        } else {
            AppEvents.ArticleCancelDiggEvent event = new AppEvents.ArticleCancelDiggEvent();
            combineAndLogEvent(event, null, null, true);
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(paramHelper));
        }
        // Type 0 marks a digg change: 1 when now dugg, 2 when cancelled. The class name as source
        // lets updateNatantItem ignore this fragment's own post.
        EventBus.getDefault().post(new DigEvent(0, detailArticle.mUserDigg ? 1 : 2, ArticleDetailFragment.class.getName()));
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(Event event) {
        // Events sent by this fragment are ignored, and only events for the same group id change
        // the shown digg state.
        if (article != null && event != null && this != event.getSender()) {
            if (event instanceof Event.FlaggedEvent) {
                if (event.getGroupId() == article.mGroupId) {
                    Event.FlaggedEvent flaggedEvent = (Event.FlaggedEvent) event;
                    article.mUserDigg = flaggedEvent.isDigg();
                    article.mDiggCount = flaggedEvent.getDiggCount();
                    refreshDiggView();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNatantItem(DigEvent digEvent) {
        // Events posted by this class are skipped because the local state was already updated
        // before posting.
        if (ArticleDetailFragment.class.getName().equals(digEvent.source)) {
            return;
        }

        if (digEvent.type == 0) {
            refreshDiggView();
        }
    }

    private void refreshDiggView() {
        // Returns quietly unless the fragment is attached and the article and digg view exist.
        if (!isAdded() || context == null) {
            return;
        }
        if (article == null) {
            return;
        }
        if (articleViews == null || articleViews.detailHolder == null) {
            return;
        }
        if (articleViews.detailHolder.diggView == null) {
            return;
        }

        articleViews.detailHolder.diggView.setSelected(article.mUserDigg);
        // A count of zero or less shows the empty-state text instead of a formatted number.
        articleViews.detailHolder.diggView.setText(
                article.mDiggCount > 0 ? CountFormatter.format(context, article.mDiggCount) : context
                        .getString(R.string.action_forall_digg_empty));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleCommentAreaStay(CommentAreaStayEvent event) {
        if (commentStayTracker != null) {
            commentStayTracker.onStayEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetArticleCommentAreaStay(ResetCommentAreaStayEvent event) {
        if (commentStayTracker != null) {
            commentStayTracker.reset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorClick(FavorEvent event) {
        if (articleViews != null && articleViews.detailHolder != null && articleViews.detailHolder.favorView != null) {
            articleViews.detailHolder.favorView.setSelected(event.favored);
        }
    }

    private void hideTipView() {
        // Returns early unless the tip is visible, so the fade is not restarted on a hidden view.
        if (mTipView.getVisibility() != View.VISIBLE) {
            return;
        }

        // Alpha is reset at the start and again at the end, so a later show appears fully opaque.
        mTipView.setAlpha(1);
        mTipView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTipView.setAlpha(1);
                mTipView.setVisibility(View.GONE);
            }
        }).start();
    }

    void openRelatedArticle(RelatedArticleInfo info, final boolean isBySwipe) {
        try {
            // Only articles with a positive group id can be opened.
            if (info == null || info.article == null || info.article.mGroupId <= 0) {
                return;
            }

            Map<String, Object> ads = new HashMap<>();
            ads.put("View Section", "Related");
            ads.put("Group ID", String.valueOf(info.article.mGroupId));
            ads.put("Item ID", String.valueOf(info.article.mItemId));
            ads.put("Aggr Type", info.article.mAggrType);
            // If mLogExtra does not parse as a JSON object this throws, and the outer catch
            // reports the error, so no page is opened.
            final JSONObject logPb = new JSONObject(info.article.mLogExtra);

            SmartView.preload(new SmartView.SmartViewRequest(info.article.mGroupId));

            AppEvents.ArticleClickEvent event = new AppEvents.ArticleClickEvent();
            if (isBySwipe) {
                event.mEnterMethod = "swipe_list_click";
            }

            combineAndLogEvent(event, ads, logPb, false);

            EventParamHelper eventParamHelper = new EventParamHelper(paramHelper, getClass().getName());
            StatisticHelper.putItemIdInfo(eventParamHelper, (ItemIdInfo) info.article);
            StatisticHelper.putArticle(eventParamHelper, article);
            eventParamHelper.put("enter_from", "click_related");
            eventParamHelper.put("comment_click_by", "click_other");
            eventParamHelper.put("detail_content_enter_position", "content");
            StatisticSender.send(BaseApplication.getInstance(), event.toV3(eventParamHelper));

            // Copied into final locals for use inside the anonymous observer.
            final long groupId = info.article.mGroupId;
            final long itemId = info.article.mItemId;
            final int aggrType = info.article.mAggrType;
            final int detailType = info.article.mDetailType;
            // Navigation happens only in onNext. onError is empty, so a failure to build the event
            // params leaves the user on this page.
            buildEventParams(false).getObservable().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.d_2<JSONObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    try {
                        jsonObject.put("Source Section", "Related");

                        String dataExtra = formatDataExtra(info.dataExtra);

                        NewDetailActivity.start(ArticleDetailFragment.this, article, groupId, itemId, aggrType,
                                detailType, info.article.mLogExtra, jsonObject.toString(), dataExtra, categoryName);
                        // Called after the new detail page is started.
                        DetailExitHelper.onLeaveDetail(getActivity());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDetailCheckPageStay(CommentPageStayEvent event) {
        if (!isAdded()) {
            return;
        }

        if (event == null) {
            return;
        }
        final int action = event.getAction();
        // Action 1 marks a fresh show and restarts the timing. Any other action reports article
        // stay only when no comment-area stay was recorded: no tracker, no record, or a duration
        // of zero or less.
        if (action != 1) {
            if (commentStayTracker == null || commentStayTracker.getStayRecord() == null
                    || commentStayTracker.getStayRecord().getStayDuration() <= 0L) {
                reportArticleStay();
            }
        } else {
            firstShowTime = System.currentTimeMillis();
            commentPosted = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        if (!isAdded()) {
            return;
        }
        if (!ArticleEventFilter.matches(article, event)) {
            return;
        }
        CommentItem comment = CommentConverter.toCommentItem(event.getComment());
        commentManager.addComment(comment);
        if (articleViews != null) {
            articleViews.detailHolder.refreshComments(false);
        }
        // Comment stay is updated only while the page is resumed, so comments added in the
        // background do not count as viewing time.
        if (isResumed()) {
            updateCommentStay(true, 1, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentListCountUpdatedEvent(CommentListUpdateEvent event) {
        if (!isAdded()) {
            return;
        }

        if (!ArticleEventFilter.matches(article, event)) {
            return;
        }

        // A negative count means the event carries only a delta, so the new total is derived, e.g.
        // 10 comments with delta +1 gives 11.
        if (event.getCount() < 0) {
            event.setCount(article.mCommentCount + event.getDelta());
        }

        article.mCommentCount = event.getCount();
        refreshCommentCount(article);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBockUserResultEvent(ProfileFlags pf) {
        if (pf == null) {
            return;
        }
        if (articleViews == null || article == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (!pf.isSuccess()) {
            return;
        }
        if (articleViews.detailHolder == null) {
            return;
        }

        ArticleDetailInfo info = articleViews.detailHolder.detailInfo;
        if (info == null || info.mediaInfo == null) {
            return;
        }

        int userBlockStatus = pf.isBlocked() ? 1 : 0;
        // Subscription fields are cleared only when the blocked user is this article's media. The
        // page event and the SubscribeManager update below go out for any user id.
        if (info.mediaInfo.getMediaId() == pf.getUserId()) {
            article.mUserSubscription = 0;
            mUserBlocked = userBlockStatus != 0;
            info.subscribed = false;
            info.mediaInfo.setSubscribeStatus(0);
        }

        if (schemaHandler != null) {
            Map<String, Object> parms = new HashMap<>();
            parms.put("block_status", userBlockStatus);
            parms.put("media_id", "" + pf.getUserId());
            schemaHandler.sendEvent("BlockUserDidChange", parms);
        }
        ServiceManager.getService(SubscribeService.class).getSubscribeManager()
                .updateBlockState(pf.getUserId(), userBlockStatus != 0, true);

        // Comments are pruned only on block; unblocking leaves the list as is.
        if (userBlockStatus != 0) {
            if (articleViews.commentSection != null) {
                articleViews.commentSection.onUserBlocked(commentManager, pf.getUserId());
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
            return "url = " + url + ", screencount = " + screenCount + ", precentage = " + percentage + ", maxscrollheight = " + maxScrollHeight;
        }
    }

    class ImpressionEntry {
        int position;
        ImpressionContainer impression;
    }

    void onDetailDataLoaded(ArticleDetailViews articleDetailViews) {
    }

    void onAttachHook() {
    }

    @Override
    public void onWebViewLoaded(WebView view, final String url, boolean isFirstLoad, boolean isLastLoad) {
    }

    void onFocusChanged(boolean isTop) {
    }
}
