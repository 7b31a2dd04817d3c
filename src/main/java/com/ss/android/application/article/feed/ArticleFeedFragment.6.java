package com.ss.android.application.article.feed;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.nativeprofile.proflietab.UgcUploadEvent;
import com.ss.android.application.article.ad.view.compound.helper.CompoundAdBinder;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.card.FeedCardListener;
import com.ss.android.application.article.feed.comment.CommentListState;
import com.ss.android.application.article.feed.comment.CommentSection;
import com.ss.android.application.article.feed.helper.CellCommentUpdater;
import com.ss.android.application.article.feed.helper.ScreenSizeTracker;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.myposts.event.DeleteActionEvent;
import com.ss.android.application.article.opinion.DefaultLongPair;
import com.ss.android.application.article.opinion.EditorState;
import com.ss.android.application.article.opinion.LongPair;
import com.ss.android.application.article.opinion.ugc.OpinionRepostRequest;
import com.ss.android.application.article.video.VideoSlideHelper;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.commentbusiness.CommentUpdatedEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.detailcallback.DetailActionHelper;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.buzz.TopComment;
import com.ss.android.commentcore.CommentConverter;
import com.ss.android.framework.fragment.callback.FragmentCallback;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.model.RtDeleteEvent;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.uilib.base.page.BaseDialogPage;
import com.ss.android.uilib.feed.holder.FeedStateHolder;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.i;

/**
 * Base for feed screens. Subclasses supply the layout, views, listeners, page type, retry and
 * category. articleList is this fragment's own list of feed items, and adapter2 holds what is
 * bound to the RecyclerView.
 */
public abstract class ArticleFeedFragment extends BaseFragment implements
        AppData.Callback, AppData.Observer, ArticleEventListener, ArticleActionCallback, FeedCardListener,
        VideoSlideHelper.ItemSlideListener, ControllerProvider, CommentBusinessModel.CommentBusinessListener,
        FragmentCallback, CardActionHandler {
    protected AppData appData;
    protected Context context;
    protected DetailActionHelper detailActionHelper;
    protected ReportAction reportAction;
    protected long timestamp;
    protected long commentId;
    protected CompoundAdBinder compoundAdBinder;
    private ProgressDialog progressDialog;
    protected BaseDialogPage commentDialog;
    protected ArticleListAdapter adapter2;
    protected boolean prepared;
    protected ArticleRecycleView recyclerView;
    protected final List<FeedItem> articleList = new ArrayList<>();
    protected boolean loaded = false;
    ScreenSizeTracker feedHelper2 = new ScreenSizeTracker();
    protected boolean hideTabs = shouldHideTabs();
    public VideoFullscreenController videoPlayer = null;
    protected ArrayList<Long> groupIds = new ArrayList<>();

    /**
     * Leaves fullscreen before building the comment page, so the page opens over the normal feed
     * and not over the player.
     */
    public void onCommentClickEvent(ArticleEvent event) {
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
        }
        final Article article = event.article;
        final Intent intent = new Intent();
        intent.putExtra("list_type", 1);
        intent.putExtra("section", "comment");
        // The keyboard opens at once only when the article has no comments yet, meaning a count of
        // zero or below.
        intent.putExtra("show_keyboard", article.mCommentCount <= 0);

        // Matches an item whose own article is the clicked one, or whose reposted article is. The
        // loop does not break, so if several items match, the last one wins.
        int index = -1;
        FeedItem targetFeedItem = null;
        for (int i = 0; i < articleList.size(); i++) {
            FeedItem tempItem = articleList.get(i);
            if (tempItem.article == article || (tempItem.article != null && tempItem.article.mRepostArticle == article)) {
                index = i;
                targetFeedItem = tempItem;
            }
        }
        // Nothing is shown for an article that is not in this feed's list.
        if (index == -1) {
            return;
        }
        List<FeedItem> list = new ArrayList<>();
        // When the click came from the inner article of a repost, a new FeedItem wraps that inner
        // article. The detail page then shows the original article rather than the repost that
        // carries it.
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
            // Stores the one-item list as shared page state, positioned on its only item.
            AppData.getInstance().setFeedPageState(ps, 1, "0");
        } else {

            intent.putExtra("view_single_id", true);
            intent.putExtra("group_id", article.getGroupId());
            intent.putExtra("item_id", article.mItemId);
            intent.putExtra("aggr_type", article.mAggrType);
        }
        // The dialog is built only once the statistic parameters are emitted. Errors and
        // completion are ignored, so if the parameters fail, no dialog appears.
        getStatisticParams().getObservable().a(rx.a.b.a_2.a()).b(new i() {
            @Override
            public void onNext(Object jsonObject) {
                showDetail((JSONObject) jsonObject);
            }

            public void showDetail(JSONObject params) {
                intent.putExtra("detail_source", params.toString());
                intent.putExtra("detail_view", event.source);

                //real show commnet dialog
                commentDialog = ServiceManager.getServiceOrNull(VideoCommonService.class).createPageFromIntent(intent);
                // The service may produce no page for this intent. In that case nothing is shown.
                if (commentDialog == null) {
                    return;
                }
                // When the event carries statistics, they are merged into the intent extras.
                // Otherwise the extras are passed as they are.
                if (event.statistic != null) {
                    commentDialog.setArguments(event.statistic.putIntoBundle(intent.getExtras()));
                } else {
                    commentDialog.setArguments(intent.getExtras());
                }
                commentDialog.show(getChildFragmentManager().a(), getClass().getSimpleName());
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
        // Only the first item whose group id matches is updated, because of the break below.
        for (FeedItem feedItem : adapter2.getItems()) {
            if (feedItem == null || feedItem.article == null || feedItem.article.mGroupId != event.getComment().getGroupId()) {
                continue;
            }
            final int adapterPosition = adapter2.getPosition(feedItem);
            // If the adapter has no position for the item, the whole scan ends here.
            if (adapterPosition < 0) {
                return;
            }

            TopComment data = CommentConverter.toTopComment(event.getComment());
            JSONArray godCommentArray = new JSONArray();
            godCommentArray.put(JsonUtils.toJsonObj(data));
            // The stored string becomes a one-element JSON array, replacing any earlier top
            // comments.
            feedItem.article.mGodCommentStr = godCommentArray.toString();

            if (feedItem.article.mGodCommentList == null) {
                feedItem.article.mGodCommentList = new ArrayList<>(1);
            }

            // Only slot 0 is written. Any later entries in the list are kept.
            if (feedItem.article.mGodCommentList.isEmpty()) {
                feedItem.article.mGodCommentList.add(CommentConverter.toSimpleComment(event.getComment()));
            } else {
                feedItem.article.mGodCommentList.set(0, CommentConverter.toSimpleComment(event.getComment()));
            }

            // A repost cell refreshes its comment in place, and only while its holder is on
            // screen. Every other cell gets a full rebind.
            if (ArticleExtensionsKt.isRepost(feedItem.article)) {
                RecyclerView.ViewHolder itemHolder = recyclerView.findViewHolderForAdapterPosition(adapterPosition);
                if (itemHolder instanceof BaseFeedHolder.FeedViewHolder) {
                    BaseFeedHolder feedHolder = ((BaseFeedHolder.FeedViewHolder) itemHolder).getOwner();
                    if (feedHolder instanceof LargeImageFeedHolder) {
                        ((LargeImageFeedHolder) feedHolder).updateComment(feedItem);
                    }
                }
            } else {
                adapter2.notifyItemChanged(adapterPosition);
            }
            // Pushes the changed article to the shared store so other screens read the new top
            // comment.
            AppContextHolder.getInstance(context).updateArticle(feedItem.article);
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentUpdatedEvent(CommentListUpdateEvent eventParam) {
        if (eventParam == null || !eventParam.isValid()) {
            return;
        }
        Article article = adapter2.findArticle(eventParam.getGroupId());
        if (article == null) {
            return;
        }
        // A negative count means the event carries only a delta. For example, 12 comments with a
        // delta of -1 gives 11.
        if (eventParam.getCommentCount() < 0) {
            eventParam.setCommentCount(article.mCommentCount + eventParam.getCountDelta());
        }
        FeedItem feedItem = adapter2.updateCommentCount(eventParam.getGroupId(), eventParam.getCommentCount());
        if (recyclerView != null && adapter2 != null) {
            // Only a visible LargeImageFeedHolder is updated in place. Other cells pick up the
            // stored count on their next bind.
            RecyclerView.ViewHolder itemHolder = recyclerView.findViewHolderForAdapterPosition(adapter2.getPosition(feedItem));

            if (itemHolder instanceof BaseFeedHolder.FeedViewHolder) {
                BaseFeedHolder feedHolder = ((BaseFeedHolder.FeedViewHolder) itemHolder).getOwner();
                if (feedHolder instanceof LargeImageFeedHolder) {
                    ((LargeImageFeedHolder) feedHolder).updateComment(feedItem);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyArticleItemChanged(CommentSection section) {
        if (section == null || adapter2 == null || section.isExpanded()) {
            return;
        }
        // The flag is set before the search, so a repeated event for this section is dropped even
        // if no item matched.
        section.setExpanded(true);
        FeedItem feedItem = null;

        CommentListState state = section.getState();
        for (FeedItem item : adapter2.getItems()) {
            if (item == null || state == null) continue;
            // The first item that the updater reports as changed is rebound, and the rest are left
            // untouched.
            boolean isChanged = CellCommentUpdater.updateCommentCount(state, item, section.getCommentId());
            if (isChanged) {
                feedItem = item;
                break;
            }
        }

        if (feedItem != null) {
            int pos = adapter2.getPosition(feedItem);
            if (pos >= 0) {
                adapter2.notifyItemChanged(pos);
            }
        }
    }

    @Override
    public CommentBusinessModel getCommentModel() {
        // A commentId of zero or below is reported, then the first item that has an article
        // supplies its group id instead. If there is no such item, the model is still built from
        // the non-positive commentId.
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

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected boolean isEmptyViewEnabled() {
        return false;
    }

    protected boolean isRecyclerEnabled() {
        return true;
    }

    protected abstract int getPageType();

    protected abstract void retryLoad();

    protected abstract CategoryItem getCategoryItem();

    protected boolean shouldHideTabs() {
        return false;
    }

    protected void onListEmpty() {
    }

    protected void onArticlesLoaded(List<FeedItem> items) {

    }

    protected boolean isPullRefreshEnabled() {
        return false;
    }

    protected View getHeaderView() {
        return null;
    }

    protected void setRefreshing(boolean refreshing) {

    }

    protected void onRefresh3() {
    }

    protected boolean isLoadingMore() {
        return false;
    }

    protected int getItemViewType(FeedItem item) {
        return 1;
    }

    protected abstract void bindItem(int pos, FeedItem item, View view, boolean payload, Bundle extra);

    protected ArrayList<FeedItem> getFeedItemLi() {
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onChanged2(int positionStart, int itemCount) {
    }

    @Override
    public boolean isMultiSelectMode() {
        // Always reports multi-select mode.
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
        // The parent's repost count rises only when both parent ids are positive and both match
        // the same item. Only the first such item is changed.
        if (repostInfo.getParentGid() > 0 && repostInfo.getParentItemId() > 0) {
            for (FeedItem item : articleList) {
                if (item != null && item.article != null && item.article.mGroupId == repostInfo.getParentGid()
                        && item.article.mItemId == repostInfo.getParentItemId()) {
                    item.article.mRepostCount++;
                    adapter2.refreshItem(item);
                    break;
                }
            }
        }
        // The refresh runs whether or not a parent was found.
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

    protected void refreshAfterPost(long gid, long itemId) {
        // Does nothing unless the subclass enables pull-to-refresh.
        if (!isPullRefreshEnabled()) {
            return;
        }

        refreshFeed2();
        if (recyclerView != null) {
            // The scroll to top is posted 250 ms later rather than run at once.
            recyclerView.postDelayed(this::scrollToTop, 250);
        }

        if (itemId > 0 && gid > 0) {
            fetchRelatedItems(itemId, itemId);
        }
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Each articleId is fetched at most once for the life of this fragment. The id is recorded
     * before the asynchronous fetch starts, so a fetch that fails is not tried again.
     * getCategoryItem must not return null here.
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
        LazyOpinionsService.INSTANCE.getCategoryHandler().fetchItem(articleId,
                relatedId, category.category, category.config_mark, (item) -> fragment.prependArticle(item));
    }

    /**
     * Inserts at index 0 in both articleList and the adapter, so the two keep the same order, then
     * scrolls to the new top item.
     */
    private Object prependArticle(FeedItem feedItem) {
        articleList.add(0, feedItem);
        adapter2.insertToTop(feedItem);
        recyclerView.smoothScrollToPosition(0);
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteActionEvent(DeleteActionEvent deleteEvent) {
        if (getContext() == null || !isAdded()) {
            return;
        }
        // One progress dialog is created lazily and reused for every delete event.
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
                    ToastUtils.show(deleteEvent.message, 0);
                } else {
                    ToastUtils.show(com.ss.android.article.mynews.br.R.string.network_error, 0);
                }
            } else {
                ToastUtils.show(com.ss.android.article.mynews.br.R.string.opinion_article_delete_alert_success, 0);
            }

            // Whether or not the delete succeeded, the item is removed as long as the id parses as
            // a long. A non-numeric id is reported and nothing is removed.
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
     * Ids of zero or below, and ids the adapter does not know, are ignored. Removal here changes
     * articleList only. onListEmpty runs when that leaves the list empty.
     */
    private void removeArticleById(long articleId) {
        if (articleId <= 0) {
            return;
        }

        FeedItem feedItem = adapter2.findItemById(articleId);
        if (feedItem == null) {
            return;
        }

        // The item id is read before removal so that reposts of the deleted article can be marked
        // afterwards. It stays 0 when the item has no article, and in that case no repost is
        // touched.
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

    private void reportArticleEvent(Article article) {
        if (article == null) {
            return;
        }

        RtDeleteEvent event = new RtDeleteEvent();
        event.mGroupId = String.valueOf(article.mGroupId);
        event.mItemId = String.valueOf(article.mItemId);
        // The topic id falls back to "0" when there is no paramHelper or the parameter is empty.
        String topicId = paramHelper != null ? paramHelper.getParam("topic_id") : "0";
        event.mTopicId = String.valueOf(TextUtils.isEmpty(topicId) ? "0" : topicId);
        StatisticSender.send(event);
    }

    /**
     * Every repost whose inner article has this item id is marked deleted and rebound. The loop
     * does not stop at the first match.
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
                    adapter2.refreshItem(item);
                }
                continue;
            } else {
                if (item.article.mRepostForum != null && item.article.mRepostForum.getItemId() == itemId) {
                    item.article.mRepostForum.setDeleted(true);
                    adapter2.refreshItem(item);
                }
            }
        }
    }

    /**
     * Feed state holder: a retry click reruns the subclass load, and clicks on the empty state are
     * ignored.
     */
    public class ArticleFeedHolder extends FeedStateHolder {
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
