package com.ss.android.application.article.feed;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.ArticleState;
import com.ss.android.application.app.event.ArticleToggle;
import com.ss.android.application.app.mine.BitFlags;
import com.ss.android.application.app.nativeprofile.data.ProfileItemRef;
import com.ss.android.application.app.stats.AppEvents;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.article.cardparse.CellRefParser;
import com.ss.android.application.article.blockword.BlockWordListener;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.callback.FeedCallback;
import com.ss.android.application.article.feed.comment.FeedTag;
import com.ss.android.application.article.feed.holder.breaking.AdCardHolder;
import com.ss.android.application.article.feed.holder.breaking.BreakingHolders;
import com.ss.android.application.article.feed.view.ArticleRecycleView;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.application.article.video.ListViewSlideTracker;
import com.ss.android.application.article.video.control.ControllerProvider;
import com.ss.android.application.article.video.ItemSlideListener;
import com.ss.android.application.article.video.control.VideoFullscreenController;
import com.ss.android.application.commentbusiness.comment.callback.CommentBusinessListener;
import com.ss.android.application.detailcallback.ActionMenu;
import com.ss.android.application.detailcallback.ActivityResultListener;
import com.ss.android.application.detailcallback.ArticleActionHandler;
import com.ss.android.application.detailcallback.ArticleActionHandlerFactory;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.detailcallback.ReportAction;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.fragment.callback.FragmentCallback;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.CardActionHandler;
import com.ss.android.uilib.feed.holder.ErrorViewHolder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class ArticleFeedFragment extends BaseFragment implements AppData.DataListener,
        AppData.StateListener, ArticleEventListener, ArticleActionCallback, FeedCallback, ItemSlideListener,
        ControllerProvider, CommentBusinessListener, FragmentCallback, CardActionHandler {
    protected Context context;
    protected ArticleListAdapter adapter2;
    protected ArticleRecycleView recyclerView;
    protected long commentId;
    protected long lastPauseTime;
    protected long lastRefreshTime;

    public FeedItem currentArticle = null;
    protected FeedItem clickedItem = null;
    protected List<FeedItem> articleItems;
    protected final List<FeedItem> articleList = new ArrayList<>();
    protected final FeedPageState impressionTracker = new FeedPageState();
    protected AccountDataManager appState;
    protected DetailActionListener detailActionListener;
    protected ReportAction actionSheet;
    protected long firstVisibleTimestamp;
    protected RecyclerView.LayoutManager layoutManager;
    protected boolean autoPlayDisabled = false;
    /**
     * The default of -1 affects both slide-out handlers: the top one always proceeds and the
     * bottom one always returns early.
     */
    protected int adPosition = -1;
    protected boolean autoPlayEnabled = true;

    boolean autoPlayPending;
    rx.c_2 subscription;

    public VideoFullscreenController videoPlayer = null;
    protected final Runnable mHideNotifyTask;
    BlockWordListener actionListener;
    ActivityResultListener activityResultListener;

    /**
     * An error row for the feed whose retry button reloads the list. Clicking the empty state does
     * nothing.
     */
    public class ArticleFeedHolder extends ErrorViewHolder {
        public ArticleFeedHolder(View errorRetryLayout) {
            super(errorRetryLayout);
        }

        @Override
        protected void onEmptyClicked() {
        }

        @Override
        protected void onRetryClicked() {
            retryLoad();
        }
    }

    protected void removeCurrentArticle() {
        if (adapter2 == null || currentArticle == null) {
            return;
        }
        // If currentArticle is no longer in the adapter, position 0 is used for the setMode check
        // and the removal notice.
        int i = 0;
        if (adapter2.indexOf(currentArticle) >= 0) {
            i = adapter2.indexOf(currentArticle);
        }
        // In the full-refresh branch the data is removed before notifying. In the other branch
        // notifyItemRemoved is sent first and the list is pruned afterwards.
        if (setMode(i)) {
            removeDislikedAndNotify();
            adapter2.notifyDataSetChanged();
        } else {
            adapter2.notifyItemRemoved(i);
            removeDislikedAndNotify();
        }
        AppContextHolder holder = AppContextHolder.get(context);
        if (holder != null && currentArticle != null) {
            if (CellRefParser.INSTANCE.isKnownCellType(currentArticle.cellType)) {
                holder.trackArticle(currentArticle.cellType, currentArticle.cellKey, currentArticle.cellCategory,
                        currentArticle.cellData);
            }
        }
        // Cleared last, because the tracking call above still reads its cell fields.
        currentArticle = null;
    }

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
                if (fi.topTime > 0) {
                    for (int i = 0, size = articleList.size(); i < size; i++) {
                        FeedItem item = articleList.get(i);
                        if (item.topTime == fi.topTime) {
                            if (!item.isPinnedTop()) {
                                if (item.isPinnedBottom()) {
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

                // On page type 20, each removed item is deselected and its key is passed to
                // onCategoryChanged.
                if (getPageType() == 20 && fi.article != null) {
                    fi.selected = false;
                    onCategoryChanged(fi.article.getItemKey());
                }

                boolean pairRemoved = false;
                // Both the pinned-top and pinned-bottom items must have been seen. With three
                // matches but only one end found, nothing is hidden or removed.
                if (pending == 3 && unreadItem != null && unreadItem2 != null) {
                    unreadItem.topInfo.hidden = true;
                    unreadItem2.bottomInfo.hidden = true;
                    pairRemoved = true;
                }

                if (pairRemoved) {
                    articleList.remove(unreadItem);
                    articleList.remove(unreadItem2);
                    AppContextHolder holder = AppContextHolder.get(context);
                    holder.trackArticle(unreadItem.cellType, unreadItem.cellKey, unreadItem.cellCategory,
                            unreadItem.cellData);
                    holder.trackArticle(unreadItem2.cellType, unreadItem2.cellKey, unreadItem2.cellCategory,
                            unreadItem.cellData);
                }

                if (adapter2.indexOf(fi) >= 0) {
                    positions.add(adapter2.indexOf(fi));
                    if (fi.article != null) {
                        org.greenrobot.eventbus.c.a().d(new ProfileItemRef(fi.article.getItemKey(), this));
                    }
                }
            }
            if (!positions.isEmpty()) {
                // A single remaining item, or a first position where setMode holds, forces a full
                // notifyDataSetChanged instead of per-item removals.
                if (articleList.size() == 1 || setMode(positions.get(0))) {
                    removeDislikedAndNotify();
                    adapter2.notifyDataSetChanged();
                } else {
                    int headerCount = adapter2.getHeaderCount();
                    int pos = 0;
                    int maxPos = -1;
                    // Removal is announced from the highest collected position down, so each
                    // notifyItemRemoved call leaves the lower positions still to be announced
                    // unchanged.
                    for (int i = positions.size() - 1; i >= 0; i--) {
                        pos = positions.get(i);

                        // Positions from indexOf are adapter positions, so the header count is
                        // subtracted to read the data item.
                        Object item = adapter2.getItem(pos - headerCount);
                        if (item instanceof FeedItem && isCurrentVideoArticle((FeedItem) item)) {
                            currentHidden = true;
                        }

                        maxPos = Math.max(maxPos, pos);
                        adapter2.notifyItemRemoved(positions.get(i));
                    }
                    // Once the playing item is among the removed rows, both currentArticle and
                    // clickedItem are dropped so nothing points at a row that is gone.
                    if (currentHidden) {
                        currentArticle = null;
                        clickedItem = null;
                    }
                    removeDislikedAndNotify();
                }
            }
        }
        AppContextHolder holder = AppContextHolder.get(context);
        // This loop runs whether or not reportEvent is set, so articleItems must be non-null
        // whenever adapter2 is. It is nulled afterwards, so the next onHideArticle starts a fresh
        // batch.
        for (FeedItem item : articleItems) {
            if (holder != null && item != null) {
                if (CellRefParser.INSTANCE.isKnownCellType(item.cellType)) {
                    holder.trackArticle(item.cellType, item.cellKey, item.cellCategory, item.cellData);
                }
            }
        }
        articleItems = null;
    }

    // True when the item before this adapter position has cell type -1 and the position equals the item count
    private boolean setMode(int position) {
        int index = position - adapter2.getHeaderCount() - 1;
        if (index >= 0 && index < articleList.size()) {
            FeedItem item = articleList.get(index);
            return item != null && item.cellType == -1 && position == adapter2.getCount();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideArticle(ArticleToggle event) {
        if (event == null || event.article == null) {
            return;
        }
        if (!isViewAlive()) {
            return;
        }
        // articleItems collects matches across events until removeArticlesFromList consumes it.
        // The contains check keeps the same item from being queued twice.
        if (articleItems == null) {
            articleItems = new ArrayList<>();
        }
        for (FeedItem feedItem : articleList) {
            if (feedItem.article != null && feedItem.article.getItemKey().equals(event.article.getItemKey()) &&
                    !articleItems.contains(feedItem)) {
                articleItems.add(feedItem);
            }
        }

        // While a video is playing, the matches stay queued and no refresh is scheduled. They are
        // picked up by a later event.
        if (videoPlayer != null && !videoPlayer.isReleased() && videoPlayer.isPlaying()) {
            return;
        } else {
            // Without a playing video, a refresh is scheduled only for an enabled event or while
            // the fragment is resumed.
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
        // Feedback is sent only when the current item has a non-empty key equal to the event's
        // key. Otherwise nothing happens.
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
        // Tag types 0 to 3 share one path. Any other type is ignored.
        switch (tag.type) {
            case 0:
            case 1:
            case 2:
            case 3: {
                if (adapter2 == null || recyclerView == null) {
                    return;
                }
                int position = adapter2.findItemPosition(currentArticle);
                RecyclerView.ViewHolder
                        viewHolder = recyclerView.findViewHolderForAdapterPosition(adapter2
                        .getHeaderCount() + position);
                if (viewHolder instanceof FeedHolders.FeedViewHolder) {
                    @SuppressWarnings("unchecked") LargeImageFeedHolder holder = (LargeImageFeedHolder)
                            ((FeedHolders.FeedViewHolder) viewHolder).getOwner();
                    // The holder at that position may now show another item, so the footer is
                    // refreshed only when its article key matches the tag's key.
                    if (holder.currentArticle != null && StringUtils.equal(holder.currentArticle
                            .getItemKey(), tag.itemKey)) {
                        holder.refreshFooter();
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
        // findViewHolderForAdapterPosition yields null for positions without an attached holder,
        // so only those currently laid out are updated here.
        for (int position = 0; position < adapter2.getCount(); position++) {
            RecyclerView.ViewHolder
                    viewHolder = recyclerView.findViewHolderForAdapterPosition(position + adapter2
                    .getHeaderCount());
            if (viewHolder instanceof FeedHolders.FeedViewHolder) {
                LargeImageFeedHolder largeHolder = (LargeImageFeedHolder)
                        ((FeedHolders.FeedViewHolder) viewHolder).getOwner();
                largeHolder.onMineStateChanged(state);
            }
        }
    }

    protected ActionMenu dialogHelper2;

    protected void reportArticle() {
        // Copied to a local so a later change to currentArticle during the asynchronous call does
        // not change which item is reported.
        final FeedItem finalVal = currentArticle;
        if (finalVal == null) {
            return;
        }
        // Exceptions, and errors delivered to onError, are silently dropped. The menu simply does
        // not appear.
        try {
            final Article article = finalVal.article;
            getStatisticParams().getObservable().a(rx.a.b.a_2.a())
                    .a(new rx.d_2() {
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
                are.combineEvent(getStatisticParams());
                are.mGroupId = String.valueOf(article.mGroupId);
                are.mItemId = String.valueOf(article.mItemId);
                are.mAggreType = article.mAggrType;
                are.mViewSection = "Article Menu";
                StatisticSender.send(context, are);
            }


            getStatisticParams().getObservable().a(rx.a.b.a_2.a())
                    .a(new rx.d_2() {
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

                        public void handleResult(JSONObject params) {
                            EventParamHelper statisticParams = new EventParamHelper(paramHelper,
                                    getClass().getName());
                            StatisticHelper.applyItemInfo(statisticParams, (ItemIdInfo) article);

                            // Any dialog already open from dialogHelper2 is dismissed before the
                            // report sheet is shown, so the two never stack.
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

    @Override
    public void markArticleVisible(long logId) {
        if (!isViewAlive()) {
            return;
        }
        if (logId <= 0) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }
        // currentArticle is reset first, so it stays null when no panel matches logId.
        currentArticle = null;
        boolean needRefresh = false;
        for (FeedItem feed : articleList) {


            if (feed == null || !feed.hasPanelData()
                    || feed.panelConsumed) {
                continue;
            }
            final PanelData shareInfo = feed.shareInfo;
            if (shareInfo == null || shareInfo.delete || shareInfo.id != logId) {
                continue;
            }
            // Only the first unconsumed panel with this id is marked. The loop stops after it, and
            // the consumed flag keeps it from matching again.
            shareInfo.delete = true;
            feed.panelConsumed = true;
            currentArticle = feed;
            needRefresh = true;
            break;
        }
        if (adapter2 != null && needRefresh) {
            refreshAndNotify(null, true);
        }
    }

    @Override
    public void resetArticleTimer(long logId) {
        if (!isViewAlive()) {
            return;
        }
        if (logId <= 0) {
            return;
        }
        if (articleList.isEmpty()) {
            return;
        }
        // Unlike markArticleVisible, every matching panel is reset, not just the first.
        boolean needRefresh = false;
        for (FeedItem feed : articleList) {


            if (feed == null || !feed.hasPanelData()
                    || feed.panelConsumed) {
                continue;
            }
            final PanelData shareInfo = feed.shareInfo;
            if (shareInfo != null && !shareInfo.delete && shareInfo.id == logId) {
                shareInfo.lastTimestamp = 0;
                needRefresh = true;
            }
        }
        // The refresh keeps the tracked position and runs only while the page is active.
        if (adapter2 != null && needRefresh && isPageActive()) {
            refreshAndNotify(impressionTracker.position, true);
        }
    }

    @Override
    public void onTopHalfSlideIn(int position, int left, int right) {
        if (autoPlayDisabled) {
            return;
        }
        if (!autoPlayEnabled) {
            return;
        }
        if (adapter2 == null || adapter2.getCount() == 0) {
            return;
        }
        onMoved(position, left);
    }

    @Override
    public void onTopHalfSlideOut(int position, int left, int right) {
        if (autoPlayDisabled) {
            return;
        }
        if (adapter2 == null) {
            return;
        }

        // A position inside the header is clamped to data index 0 and flagged, so the scan below
        // also checks that first item. Otherwise it starts with the item after the one sliding
        // out.
        int index = position - adapter2.getHeaderCount();
        boolean fromLeft = false;
        if (index < 0) {
            index = 0;
            fromLeft = true;
        }
        // With adPosition at its default of -1, this check always passes.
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
                    if (viewHolder instanceof FeedHolders.FeedViewHolder) {
                        LargeImageFeedHolder holder = (LargeImageFeedHolder) ((FeedHolders.FeedViewHolder)
                                viewHolder).getOwner();
                        if (fi.article == holder.currentArticle && ListViewSlideTracker.isMostlyHidden
                                (viewHolder.itemView)) {
                            foundChildIndex = recyclerView.indexOfChild(viewHolder.itemView);
                            foundAdapterPosition = holderAdapterPosition;
                            found = true;
                        }
                    } else if (viewHolder instanceof BreakingHolders.BaseFeedViewHolder) {
                        BreakingHolders.BaseFeedViewHolder baseHolder =
                                (BreakingHolders.BaseFeedViewHolder) viewHolder;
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
            // A match at adapter position 0 is treated as no match.
            if (foundAdapterPosition > 0) {
                Object item = adapter2.getItem(position);
                if (item instanceof FeedItem) {
                    clearVideoIfPlaying((FeedItem) item);
                }
                needStopAutoPlay = !onMoved(foundAdapterPosition, foundChildIndex);
            } else {
                needStopAutoPlay = true;
            }
            // When nothing could be moved to, the outgoing video is unmuted if its item is
            // auto-playable and the auto-play state is reset.
            if (needStopAutoPlay) {
                Object item = adapter2.getItem(position - adapter2.getHeaderCount());
                if (item instanceof FeedItem && isAutoPlayable((FeedItem) item) && (videoPlayer
                        != null) && !videoPlayer.isReleased()) {
                    videoPlayer.setMuted(false);
                }
                autoPlayEnabled = true;
                subscription = null;
                autoPlayPending = false;
            }
        }

    }

    /**
     * KOL, H5 and Letv videos always qualify. Otherwise an item needs a feed ad with autoPlay set,
     * or one of the listed list styles together with a playable video source.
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

        boolean isVideoStyle = feedItem.article != null && (feedItem.listStyle == 6 || feedItem
                .listStyle == 7 || feedItem.listStyle == 11 || feedItem.listStyle == 10
                || feedItem.listStyle == 34 || feedItem.listStyle == 32 || feedItem.listStyle == 33
                || feedItem.listStyle == 31 || feedItem.listStyle == 35 || feedItem.listStyle == 36
                || feedItem.listStyle == 44 || feedItem.listStyle == 43);

        // mVideo is dereferenced whenever an article is present, so articles here are expected to
        // carry a video object.
        boolean hasPlayableSource = article != null && (article.mVideo.isDirectUrl()
                || article.mVideo.isHlsStream() || article.mVideo.isDashStream() || article.mVideo
                .isMp4File() || article.mVideo.isWebmFile() || article.mVideo.isLiveStream()
                || article.mVideo.isEmbedPlayer());

        boolean isAd = false;
        if (feedItem.detail != null && NativeAd.isFeedAd((NativeAd) feedItem.detail)) {
            isAd = true;
        }
        // && binds tighter than ||, so this reads as (ad and autoPlay) or (video style and
        // playable source).
        return isAd && ((NativeAd) feedItem.detail).autoPlay || isVideoStyle && hasPlayableSource;
    }

    @Override
    public void onBottomHalfSlideIn(int position, int left, int right) {
        if (autoPlayDisabled) {
            return;
        }
        if (!autoPlayEnabled) {
            return;
        }
        if (adapter2 == null || adapter2.getCount() == 0) {
            return;
        }
        onMoved(position, left);
    }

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
        // The clamped index is never negative, so with adPosition at its default of -1 this method
        // always returns here.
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
                Object item = adapter2.getItem(position);
                if (item instanceof FeedItem) {
                    clearVideoIfPlaying((FeedItem) item);
                }
                // No restart happens when the found item is already the one playing.
                if (!isCurrentVideoArticle(fi)) {
                    // For example, position 8 with a match two items up moves auto-play to
                    // position 6 and child left minus 2.
                    int movedPosition = position - slideOffset;
                    int movedIndex = left - slideOffset;
                    Logger.e("ArticleListFragment", "autoPlay onBottomItemHalfSlideOut " + movedPosition
                            + " " + movedIndex);
                    onMoved(movedPosition, movedIndex);
                }
            } else {
                if (videoPlayer != null) {
                    videoPlayer.setMuted(false);
                }
                autoPlayEnabled = true;
                subscription = null;
                autoPlayPending = false;
            }
        }

    }

    /**
     * The check compares article instances, so an equal but separate Article object does not count
     * as current.
     */
    protected boolean isCurrentVideoArticle(FeedItem feedItem) {
        return feedItem != null && videoPlayer != null && !videoPlayer.isReleased()
                && videoPlayer.getCurrentArticle() == feedItem.article;
    }

    protected boolean isVideoVisible() {
        if (videoPlayer != null && !videoPlayer.isReleased() && adapter2 != null) {
            // Only a LinearLayoutManager can report the range. Any other layout reports the video
            // as not visible.
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return false;
            }
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            int first = llm.p();
            int last = llm.r();

            int headerCount = adapter2.getHeaderCount();
            // Scans adapter positions from p() to r(), subtracting the header count to reach data
            // items.
            for (int i = first; i <= last; i++) {
                Object obj = adapter2.getItem(i - headerCount);
                if (obj instanceof FeedItem) {
                    FeedItem feedItem = (FeedItem) obj;
                    if (feedItem.article != null && feedItem.article == videoPlayer.getCurrentArticle()) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        // Articles and native ads are tested against different thresholds, 67 and
                        // 50 respectively.
                        if (viewHolder != null && ListViewSlideTracker.isHiddenBeyond(viewHolder
                                .itemView, 67)) {
                            return true;
                        }
                    } else if (videoPlayer.getCurrentNativeAd() != null
                            && feedItem.getDetail() instanceof NativeAd) {
                        NativeAd nativeAd = (NativeAd) feedItem.getDetail();
                        // Ads are matched by their native ad instance, not by article.
                        if (nativeAd != null && nativeAd.getNativeAd() == videoPlayer
                                .getCurrentNativeAd()) {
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


}
