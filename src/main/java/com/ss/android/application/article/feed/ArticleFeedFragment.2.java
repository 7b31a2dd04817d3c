package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo;
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.statistics.AppEvents;
import com.ss.android.application.app.topic.TopicNavigator;
import com.ss.android.application.app.topic.stats.TopicClickEvent;
import com.ss.android.application.article.ad.dislike.AdDislikeCallback;
import com.ss.android.application.article.ad.dislike.AdDislikeHelper;
import com.ss.android.application.article.ad.event.AdEventTracker;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.compound.presenter.AdPresenter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.SmartView;
import com.ss.android.application.article.dislike.callback.DislikeCallback;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.card.FeedCardCallback;
import com.ss.android.application.article.feed.helper.FeedImpressionReporter;
import com.ss.android.application.article.feed.immersive.ImmersiveVideoTracker;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.ItemSlideTracker;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.control.IntStore;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.control.VideoSourceController;
import com.ss.android.application.commentbusiness.comment.listener.CommentBusinessListener;
import com.ss.android.application.detailcallback.ActionMenu;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.ActionViewFactory;
import com.ss.android.application.detailcallback.ArticleListener;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.detailcallback.DislikeActionService;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.PoiItem;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.common.util.UriUtils;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.uilib.feed.SwipeRefreshLayoutCustom;
import com.ss.android.uilib.feed.holder.FeedHolderBase;
import com.ss.android.uilib.feed.notifyview.NotifyController;
import com.ss.android.uilib.feed.notifyview.NotifyView;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.string.StringUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ArticleFeedFragment extends BaseFragment implements AppData.Listener, AppData.Callback, ArticleEventListener,
        ArticleActionCallback, FeedCardCallback, ItemSlideTracker.ItemSlideListener, ControllerProvider, CommentBusinessListener, MessageHandler2.FragmentCallback, CardActionHandler {
    protected NotifyView notifyView;
    protected ArticleRecycleView recyclerView;
    protected SwipeRefreshLayoutCustom refreshLayout;
    public FeedItem currentArticle = null;
    protected View feedView;
    protected AccountDataManager appState;
    protected ArticleHelper articleHelper;
    protected AdPresenter adCompoundHelper;
    protected VideoSourceController videoDownloadHelper;
    public VideoFullscreenController videoPlayer = null;
    protected ServiceConnection downloadServiceConnection;
    protected ArticleListAdapter adapter2;
    protected boolean navBlocked;
    protected NotifyController mNotifyController;
    protected DetailActionListener feedSettings;
    protected ArticleListener dialogHelper;
    protected ActionMenu dialogHelper2;
    protected ArticleFeedHolder cardHolder;
    protected ArticleShareHelper2 shareHelper;
    protected AppData appCore;
    protected List<FeedItem> articleItems;
    protected ImmersiveVideoTracker immersiveHelper = new ImmersiveVideoTracker();
    protected volatile String categoryId;
    /**
     * This initializer runs while the superclass part of the object is being built, before any
     * subclass field initializers, so an override of needHeader() must not read subclass instance
     * fields.
     */
    protected boolean hasHeader = needHeader();
    protected DislikeCallback dislikeManager;
    protected MessageHandler2 uiHandler = new MessageHandler2(Looper.getMainLooper(), this);
    protected FeedItem clickedItem = null;
    protected Context context;

    /**
     * A finishing activity gets a full player release. Otherwise the position is saved, the player
     * and ad are paused, and multi-select is left on every pause.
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
                // Saved before pausing, so the stored position and state are read while the player
                // is still as the user left it.
                refresh();
                videoPlayer.pause(getActivity());
            }
            if (adCompoundHelper != null) {
                adCompoundHelper.pauseAd();
            }
        }
        if (isMultiSelectMode()) {
            if (adapter2 != null) {
                adapter2.exitMultiSelect();
            }
        }
    }

    /**
     * Stores play position and state under the group id as a decimal string, for example group 123
     * under key "123". It does nothing without an IntStore service or a current article.
     */
    private void refresh() {
        if (videoPlayer != null && videoPlayer.getArticle() != null) {
            // save last video position
            IntStore intStore = ServiceManager.getServiceOrNull(IntStore.class);
            if (intStore != null) {
                intStore.putInt(videoPlayer.getArticle().mGroupId + "", videoPlayer.getPlayPosition(), videoPlayer.getPlayState());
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
     * Does nothing for an empty or null list. Otherwise it re-renders the list 800 ms later
     * through the recycler view's queue.
     */
    protected void refreshLater() {
        if (articleItems == null || articleItems.isEmpty()) {
            return;
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshList(null, false);
            }
        }, 800);
    }

    /**
     * Listener removal and handler cleanup come first, so no callback or queued message reaches a
     * fragment being torn down. Holders get onHolderDestroy before the views go away.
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

        // The download service is unbound only when videoDownloadHelper is set. The field is
        // nulled so a second pass cannot unbind twice.
        if (videoDownloadHelper != null) {
            getActivity().unbindService(downloadServiceConnection);
            videoDownloadHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Created once on first use from the ActionSheetFactory service and the stored context, then
     * reused.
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

    /**
     * The enter position defaults to "content" only when no value is present, so a value already
     * set is kept.
     */
    @Override
    public void openDetail(final FeedItem article, final View view, final Bundle initBundle) {
        if (paramHelper.getParam("detail_content_enter_position") == null) {
            paramHelper.putParam("detail_content_enter_position", "content");
        }
        openArticleAt(article, view, false, initBundle);
    }

    protected void openArticleAt(final FeedItem article, final View view, final boolean isComment, final Bundle initBundle) {
        // A comment tap always overwrites the enter position.
        if (isComment) {
            paramHelper.putParam("detail_content_enter_position", "comment_icon");
        }
        openArticleInternal(article, view, isComment, true, initBundle);
    }

    protected void openArticleInternal(final FeedItem article, final View view, final boolean isComment, boolean trackShow, final Bundle initBundle) {
        if (adapter2 == null) {
            return;
        }

        // && binds tighter than ||, so an item is accepted if it has an article, or at least two
        // sub-items, or an ad model, or cellType 30.
        if (article == null || article.article == null && (article.subItems == null || article.subItems.size() < 2) && article.adModel == null && article.cellType != 30) {
            return;
        }
        final int pos;
        // In a video channel the position is saved and the tapped item remembered, so its holder
        // can be found below.
        if (isVideoChannel()) {
            refresh();
            clickedItem = article;
        }
        if (videoPlayer != null && !videoPlayer.isReleased()) {
            videoPlayer.pauseForDetail(getActivity(), null);
            // In a video channel with a non-zero play state the player is only paused and its
            // holder is told to skip its next resume. Otherwise the player is stopped, released
            // and nulled, so onPause will not touch it again.
            if (isVideoChannel() && videoPlayer.getPlayState() != 0) {
                final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(adapter2.findLayoutPosition(clickedItem));
                if (holder instanceof BaseFeedHolder.FeedViewHolder) {
                    ((LargeImageFeedHolder) ((BaseFeedHolder.FeedViewHolder) holder).getOwner()).markSkipResume();
                }
                // 保留video player 的controller状态
            } else {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.stop();
                }
                videoPlayer.release(true);
                videoPlayer = null;
            }
        }

        Article tmpArticle;
        // Resolves the article that was actually tapped inside a compound cell. For cellType 30
        // and 70, an out-of-range cellPosition falls back to the item's own article.
        if (article.cellType == 11) {
            tmpArticle = article.subItems.get(article.subItemIndex).article;
        } else if (article.cellType == 21) {
            tmpArticle = article.cellItems.get(article.cellIndex).article;
        } else if (article.cellType == 30 || article.cellType == 70) {
            if (article.cellItems == null || article.cellItems.size() <= article.cellPosition) {
                tmpArticle = article.article;
            } else {
                tmpArticle = article.cellItems.get(article.cellPosition).article;
            }
        } else {
            tmpArticle = article.article;
        }
        if (tmpArticle == null) {
            return;
        }
        // Checked only after the player handling above, so a toggled state still leaves the player
        // paused or released.
        if (isToggled()) {
            return;
        }
        if (trackShow && !adapter2.isInSelectState()) {
            this.reportArticleShow(article, tmpArticle);
        }
        // Web articles open in the WebViewDelegate activity with request code 110. Any exception,
        // such as a missing service, falls through to the open-url and detail paths below.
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
        // The open url is used only for non-comment taps. The inner-opinion screen is tried first.
        // If the normalized url fails to open, the normal detail page opens instead.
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

        // The comment section is shown only for a comment tap on an article with toolbar style 0.
        final boolean needShowComment = isComment && tmpArticle.getToolbarStyle() == 0;
        currentArticle = article;
        final Bundle bundle;
        pos = adapter2.getItemIndex(article);
        // A caller's bundle is reused and receives the extras from fillOpenParams, so the caller
        // sees those keys afterwards.
        if (initBundle == null) {
            bundle = new Bundle();
        } else {
            bundle = initBundle;
        }
        fillOpenParams(article, bundle);
        openArticleDetail(pos, article, view, needShowComment, bundle);
    }

    /**
     * Decides whether an article's open url is followed instead of the normal detail page. It
     * returns true when there is no article and false for an empty url. Any host other than
     * inner_opinion returns true. For inner_opinion it returns false when opinions are disabled,
     * on page type 19, when the url's category equals the current categoryId or "541", or when the
     * current activity's simple class name matches the opinion activity's. For example, category=X
     * while categoryId is X gives false, and the detail page opens.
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
            if (!ArticleExtensionsKt.isOpinionDisabled(article.article) && getPageType() != 19) {
                String category = StringUtils.getParameterString(uri, "category");
                if (StringUtils.equal(category, categoryId)) {
                    return false;
                }
                if (StringUtils.equal(category, "541")) {
                    return false;
                }

                Class opinionActivityClass = LazyOpinionsService.INSTANCE.getActivityClass();
                FragmentActivity activity = getActivity();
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
     * Adds detail extras: topic-card and video flags, then inner-opinion category and title. Those
     * last two are skipped for category "541" unless the item is immersive video.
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
     * Opens the inner-opinion screen for an inner_opinion url and returns true only when that
     * screen was started. It is never used while navBlocked is set or on page types 8, 2 and 9. A
     * non-positive group_id in the url falls back to the container article's group id.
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
            if (groupId <= 0) {
                groupId = container.article.mGroupId;
            }
            final PoiItem poiItem = adapter2.getPoiItem();
            InnerOpinionActivity.Companion.start(getActivity(), paramHelper, container, getPageType(), groupId, categoryId, poiItem, category, title, false);
            return true;
        }
        return false;
    }

    /**
     * Topic clicks need a network when a context is available. cellTypes 90, 414 and 415 use their
     * first topic tag. Other items use the article's first topic and must pass hasTopic(). The
     * event is logged with source type 3, before navigation.
     */
    @Override
    public void onLabelClick(final FeedItem mItem, final View view, final String clickBy) {
        if (mItem == null || getActivity() == null) {
            return;
        }
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.no_network, 0);
            return;
        }

        final long id;
        final String imprId;
        if (mItem.cellType == 90 || mItem.cellType == 414 || mItem.cellType == 415) {
            if (mItem.topicTags == null || mItem.topicTags.size() < 1) {
                return;
            }
            id = mItem.topicTags.get(0).id;
            imprId = mItem.topicTags.get(0).imprId;
        } else {
            if (!mItem.hasTopic()) {
                return;
            }
            id = mItem.article.mTopicList.get(0).getId();
            imprId = mItem.article.mImprId;
        }
        TopicClickEvent event = new TopicClickEvent();
        event.setTopicId(String.valueOf(id));
        event.setImprId(imprId);
        event.setClickBy(clickBy);
        event.setSourceType(Integer.valueOf(3));
        event.setViewTab(paramHelper.getParam("view_tab"));
        event.setEnterFrom(paramHelper.getParam("enter_from"));
        event.setCategoryName(paramHelper.getParam("category_name"));
        event.setCellType(String.valueOf(mItem.cellType));
        StatisticSender.logEvent(event);
        paramHelper.putParam("topic_click_by", clickBy);
        TopicNavigator.getInstance().openTopic(this, getActivity(), mItem, paramHelper);
    }

    @Override
    public void reportItem(final FeedItem mItem, int index, final String clickBy) {
        if (mItem == null || mItem.hashtags == null) {
            return;
        }
        openHashtag(mItem, mItem.hashtags.get(index), clickBy);
    }

    /**
     * Opens the first official forum entry as a hashtag. Any exception, including a failed cast,
     * is logged and not rethrown.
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
     * Logs the hashtag click with source type 1 and records click_by in paramHelper before
     * opening, so the opened page can read it.
     */
    private void openHashtag(FeedItem mItem, HashtagInfo hashtagInfo, String clickBy) {

        if (mItem == null || hashtagInfo == null || getActivity() == null) {
            return;
        }
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.no_network, 0);
            return;
        }
        final long id = hashtagInfo.id;
        String imprId = hashtagInfo.getImprId();
        TopicClickEvent event = new TopicClickEvent();
        event.setTopicId(String.valueOf(id));
        event.setImprId(imprId);
        event.setClickBy(clickBy);
        event.setSourceType(Integer.valueOf(1));
        event.setViewTab(paramHelper.getParam("view_tab"));
        event.setEnterFrom(paramHelper.getParam("enter_from"));
        event.setCategoryName(paramHelper.getParam("category_name"));
        event.setCellType(String.valueOf(mItem.cellType));
        StatisticSender.logEvent(event);
        paramHelper.putParam("topic_click_by", clickBy);
        LazyOpinionsService.INSTANCE.openHashtag(getActivity(), paramHelper, String.valueOf(id), hashtagInfo.getExtraInfo(), clickBy, hashtagInfo.name);
    }

    /**
     * KOL, special video source and ad list styles never get a cover transition, and video-detail
     * articles always do. Anything else, including a null item, depends only on page type 20 or
     * immersive video.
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
     * Returns null when no shared-element transition applies. The item key becomes the transition
     * name, so the target screen must tag its view with the same key.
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
     * Header rows come first, so pos starts at headerCount - 1 and is incremented before each
     * comparison. With one header, a match on the third item gives adapter position 3.
     */
    private View findTransitionView(FeedItem mItem, View view) {
        if (!hasCoverImage(mItem)) {
            return view;
        }
        if (recyclerView == null || adapter2 == null) {
            return view;
        }
        int pos = adapter2.getHeaderCount() - 1;
        for (FeedItem item : adapter2.getItems()) {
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
     * Sends the click event twice, first in the legacy format and then as a v3 event built from
     * the same data. The log extra comes from the sub-item actually tapped for cellTypes 11, 21,
     * 30 and 70. An out-of-range index or a null entry returns with nothing sent.
     */
    protected void reportArticleShow(FeedItem currentItem, Article origin) {
        if (currentItem == null || origin == null) {
            return;
        }
        StatisticParams params = getStatisticParams();
        if (params == null) {
            return;
        }
        SmartView.preload(new SmartView.Config(origin.mGroupId));
        AppEvents.ArticleClickEvent event = new AppEvents.ArticleClickEvent();
        event.combineEvent(params, ArticleExtensionsKt.buildEventParams(origin));
        String impressionJson = null;
        if (currentItem.cellType == 11) {
            int nCurrentIndex = currentItem.subItemIndex;
            List<FeedItem> list = currentItem.subItems;
            if (list == null || list.size() <= nCurrentIndex) {
                return;
            }
            FeedItem ai = list.get(nCurrentIndex);
            if (ai == null) {
                return;
            }
            impressionJson = ai.logExtra;
        } else if (currentItem.cellType == 21) {
            int nCurrentIndex = currentItem.cellIndex;
            List<FeedItem> list = currentItem.cellItems;
            if (list == null || list.size() <= nCurrentIndex) {
                return;
            }
            FeedItem item = list.get(nCurrentIndex);
            if (item == null) {
                return;
            }
            impressionJson = item.logExtra;
            event.mTheme = currentItem.theme;
        } else if (currentItem.cellType == 30 || currentItem.cellType == 70) {
            final int nCurrentIndex = currentItem.cellPosition;
            List<FeedItem> list = currentItem.cellItems;
            if (list == null || list.size() <= nCurrentIndex) {
                return;
            }
            FeedItem item = list.get(nCurrentIndex);
            if (item == null) {
                return;
            }
            impressionJson = item.logExtra;
            event.mTheme = currentItem.theme;
        } else {
            impressionJson = currentItem.logExtra;
        }
        if (!StringUtils.isEmpty(impressionJson)) {
            event.combineJsonObject(impressionJson);
        }

        // The helper is filled with item info before toV3, because the v3 event is built from it.
        EventParamHelper helper = new EventParamHelper(paramHelper, getClass().getName());
        StatisticHelper.fillItemInfo(helper, (ItemIdInfo) origin);
        StatisticSender.sendEvent(context, event);

        StatisticEvent2 event2 = event.toV3(helper);
        event2.combineJsonObjectV3(FeedImpressionReporter.INSTANCE.getHotNewsExtra(origin));
        StatisticSender.sendV3Event(context, event2);
    }

    /**
     * Source 0 needs an article with a positive group id. Source 5 ads take the ad dislike flow
     * and return. Every other source goes straight to the generic dialog.
     */
    @Override
    public void onDislikeClick(final FeedItem mItem, final View view, int source, EventParamHelper argHelper) {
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
            if (mItem.adModel != null) {
                AdEventTracker.trackDislike((NativeAd) mItem.adModel, "feed_ad");
                showAdDislike((NativeAd) mItem.adModel);
            }
            return;
        }
        paramHelper.putParam("user_dislike_position", "group_list");
        // The feed helper is reset before the dialog opens.
        getFeedHelper().reset();
        ServiceManager.getServiceOrNull(DislikeActionService.class).onDislikeStart();
        showDislikeDialog(getActivity(), currentArticle, false, argHelper);
    }

    private void showAdDislike(final NativeAd ad) {
        AdDislikeHelper.showDislike(ad, getActivity(), "feed_ad", new AdDislikeCallback() {
            @Override
            public void onDone() {
                onDislikeSuccess();
            }
        });
    }

    /**
     * The host is looked up on the fragment first, then on the activity, and may stay null. A
     * non-null argHelper replaces this fragment's paramHelper for all later events, not just this
     * dialog.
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
        dialogHelper.putParam("dislike_position", EventUtils.Dislike.Position.value);
        dialogHelper2.setStyle(2);

        Map<String, Object> extra = new HashMap<>();
        extra.put("with_bubble", dialogHelper.getParam("with_dislike_bubble"));
        dialogHelper2.show(getActivity(), mItem.article, dislikeManager, host, getStatisticParams(), dialogHelper, extra);
    }


    /**
     * A retry tap reloads through retryLoad(). A tap on the empty view does nothing.
     */
    public class ArticleFeedHolder extends FeedHolderBase {
        public ArticleFeedHolder(View view) {
            super(view);
        }

        @Override
        protected void onRetryClicked() {
            retryLoad();
        }

        @Override
        protected void onEmptyClicked() {
        }
    }

}
