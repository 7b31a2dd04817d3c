/*
 * Shows the user's favorited articles as a feed list, or downloaded videos when
 * FlavorConfig.isDownloadMode is set. Pages are requested through ArticleQueryThread and arrive in
 * onArticleListReceived, which updates articleList and the paging cursor and flags on
 * impressionTracker. The hosting FavoriteActivity switches edit mode through reportFollowResult.
 * In edit mode, clicks toggle entries in selectedItems, and the delete button removes them in
 * getVideoContainer. Outside edit mode, a click opens the detail screen with request code 110, and
 * onActivityResult later reconciles the list. The fragment is an EventBus subscriber from
 * onCreateView to onDestroy, and its statistics params are built lazily and cached.
 */
package com.ss.android.application.article.favor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.init.service.FlavorConfig;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ChannelHost;
import com.ss.android.application.app.opinions.list.OpinionItem;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleFeedFragment;
import com.ss.android.application.article.feed.ArticleListCallback;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.feed.venus.VenusFeedCellHolder;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.detailcallback.ArticleStateListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.bean.playback.PlaybackProgress;
import com.ss.android.buzz.BzViewUtilsKt;
import com.ss.android.buzz.tracking.TimeRange;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏文章列表
 */
public class FavoriteFragment extends ArticleFeedFragment implements ArticleActionCallback, ArticleListCallback {

    /**
     * Item opened from the list. It is set in onItemClick, removed from the list in
     * onActivityResult when the article-state listener was switched off, and cleared on every
     * resume.
     */
    public FeedItem selectedItem;
    protected String tag;
    protected View emptyView;
    /**
     * Bumped before each request and passed into the ArticleQuery. onArticleListReceived drops any
     * reply whose reqId differs from it, so only the newest request is applied.
     */
    protected int pageNumber;
    /**
     * Starts at -1, which differs from every RecyclerView scroll state, so the first scroll-state
     * change always reaches the adapter.
     */
    private int scrollState = -1;
    private TextView emptyText;
    /**
     * Repin timestamp from appCore at the last reload. onResume reloads when the current timestamp
     * differs from it.
     */
    protected long lastStamp = -1;
    /**
     * When true, the next retryLoad replaces the list from the start. When false, it appends the
     * page after impressionTracker.minTime.
     */
    protected boolean needRefresh = true;
    /**
     * Only the first load onto an empty list sets needIndependentLocal on the query.
     */
    private boolean firstLoad = true;
    /**
     * Set to 1 when a detail screen is opened. That makes the next onResume skip its reload and
     * lets onActivityResult remove the opened item, and onResume then resets it to 0.
     */
    private int openState;
    /**
     * Wall-clock time of the last resume. Zero means there is no stay time to report.
     */
    private long resumeTime;

    /**
     * The lastItemId of the saved feed page state, taken when returning from detail after a repin
     * change. A value of zero or below means no scroll target, and it is reset to -1 after each
     * reply.
     */
    private long repinTime = -1;
    /**
     * Current edit selection. It is null until the first click in edit mode and is nulled again by
     * onDislikeSuccess, and getArticleList hands it out as is.
     */
    private ArrayList<FeedItem> selectedItems;
    private TextView deleteButton;
    private View deleteShadow;
    private CategoryItem categoryItem;
    /**
     * Login state at the last load. A change in login state makes onResume reload.
     */
    private boolean lastSwitchFlag = false;
    /**
     * 记录数据来源
     */
    private String detailSource;

    /**
     * Passed to every ArticleQueryThread as the target for its results.
     */
    protected final FeedHandler feedListener = new FeedHandler(this);

    /**
     * These four params objects are each built on first use and then reused for the fragment's
     * lifetime.
     */
    private StatisticParams cachedEvent;
    private AppEvents.LegacyEventJ favoriteEvent;
    /**
     * Non-null once the stream-enter event has been sent, so that event goes out at most once per
     * fragment instance.
     */
    private AppEvents.StreamEnterEvent showEvent;
    private AppEvents.LegacyEventK tabEvent;
    private AppEvents.LegacyEventJ sourceEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Pull-to-refresh is disabled. Loads start from onResume, from scroll-to-bottom, and after
        // deletes.
        refreshLayout.setEnabled(false);
        // EventBus throws when an object that is already registered registers again, and
        // onCreateView can run more than once per instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        emptyView = view.findViewById(R.id.empty_text_view);
        emptyText = view.findViewById(R.id.list_empty_text);
        deleteButton = view.findViewById(R.id.bottom_delete);
        deleteShadow = view.findViewById(R.id.bottom_delete_shadow);
        // Kept as the anchor view for the deletion Snackbar in getVideoContainer.
        feedView = view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            tag = args.getString("tag");
            detailSource = args.getString("detail_source");
        }

        // Falls back to "news" when the arguments carry no tag or an empty one.
        if (StringUtils.isEmpty(tag)) {
            tag = "news";
        }
        adapter2.setVisibilityFlagA(true);
        // Marks no request as in flight, so the first onResume may start a load.
        dataLoaded = false;
        // Records the login state now, so onResume reloads only after the state actually changes.
        lastSwitchFlag = appState.isLogin();

        setEnterFrom(FlavorConfig.isDownloadMode ? "click_download" : "click_favorite", false);
        paramHelper.put("comment_click_by", "click_other");

        if (FlavorConfig.isDownloadMode) {
            reportDownloadIconClick();
        }

        // The bottom delete button runs the batch removal in getVideoContainer.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVideoContainer();
            }
        });
    }

    private void reportDownloadIconClick() {
        EventUtils.EnterDownloadPageListEvent clickDownloadIconEvent = new EventUtils.EnterDownloadPageListEvent();
        clickDownloadIconEvent.mClickBy = "click_download_icon";
        // Any network type other than WIFI, including no network, is reported as "4g".
        clickDownloadIconEvent.mNetwork = NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.WIFI ?
                "wifi" : "4g";
        StatisticSender.send(context, clickDownloadIconEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAndNotify(-1, false);
        long stamp = appCore.getLastRepinTime();
        // Reloads only when no request is in flight and either the repin timestamp or the login
        // state has changed. For example, leaving edit mode stamps a new repin time in
        // reportFollowResult, so the next resume sees a different stamp and reloads.
        if (!dataLoaded && (stamp != lastStamp || lastSwitchFlag != appState.isLogin())) {
            // When returning from a detail screen, onActivityResult reconciles the list instead.
            if (openState != 1) {
                lastStamp = stamp;
                needRefresh = true;
                lastSwitchFlag = appState.isLogin();
                // Type 2 is reported as "Auto" by isToggled when the load starts.
                refreshWithType(2);
                // The load itself is posted to run 50 ms later on the main thread through the
                // RecyclerView's message queue.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryLoad();
                    }
                }, 50);
            }
        }

        resumeTime = System.currentTimeMillis();
        openState = 0;
        selectedItem = null;

        // Resets the shared article-state listener before any new detail launch. onActivityResult
        // reads its enabled flag afterwards.
        ServiceManager.getServiceOrNull(ArticleStateListener.class).setDuration(0L);
        ServiceManager.getServiceOrNull(ArticleStateListener.class).setEnabled(true);
        refreshLater();
    }

    @Override
    public void onPause() {
        super.onPause();
        // reportStayTime zeroes resumeTime, so a second pause without a resume reports nothing.
        reportStayTime();
        adapter2.updateLoadMode(1);
    }

    @Override
    protected boolean isRecyclerEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void reportStayTime() {
        if (resumeTime > 0) {
            long pauseTime = System.currentTimeMillis();
            long stayTime = pauseTime - resumeTime;
            // Clamps to zero if the wall clock moved backwards between resume and pause.
            if (stayTime < 0) {
                stayTime = 0;
            }

            AppEvents.StreamStayEvent v1 = new AppEvents.StreamStayEvent();
            v1.combineEvent(setupImpressionTracker(), getStatEvent(true));
            // Converted to seconds, so a stay of 2500 ms is sent as 2.5.
            v1.mStayTime = stayTime / 1000.0;
            Context context = getContext();
            StatisticSender.send(context.getApplicationContext(), v1);
            // The same stay event is sent once in legacy form and once converted by toV3.
            StatisticSender.send(context.getApplicationContext(), v1.toV3(paramHelper));
        }
        resumeTime = 0;
    }

    /**
     * Enters or leaves edit mode. navBlocked is what isEditMode reports and what onItemClick and
     * shouldOpenUrl check. The repin time is stamped so the next onResume reloads. Leaving edit
     * mode with a pending selection discards that selection.
     */
    public void reportFollowResult(boolean editing) {
        navBlocked = editing;
        adapter2.setLoadMode(navBlocked);
        adapter2.setBlockingInteraction(navBlocked);
        appCore.setLastRepinTime(System.currentTimeMillis());
        if (!editing && selectedItems != null) {
            onDislikeSuccess();
        }
    }

    /**
     * 显示或隐藏底部 删除收藏文章 按钮
     *
     * @param visible 是否显示
     */
    public void updateDeleteBar(boolean visible) {
        ViewUtils.setVisibility(deleteButton, visible ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(deleteShadow, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断是否为编辑模式。
     */
    public boolean isEditMode() {
        return navBlocked;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment stamps a new repin time, so the list is reloaded on the next resume.
        if (hidden) {
            adapter2.setLoadMode(false);
            appCore.setLastRepinTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onArticlesLoaded(List<FeedItem> articles) {
        // A null result changes nothing. A non-empty result leaves the empty view as it is, since
        // retryLoad hides it before each request.
        if (articles == null) {
            return;
        }
        if (articles.size() == 0) {
            ViewUtils.setVisibility(emptyView, View.VISIBLE);
        }
    }

    @Override
    protected int getPageType() {
        // Page type 2 is used both as the query type and as the key of the saved feed page state.
        return 2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDownloadProgress(PlaybackProgress progress) {

        // Acts only in download mode, for enabled progress reports, and once the list views exist.
        if (!FlavorConfig.isDownloadMode || progress == null || !progress.getEnabled() || recyclerView == null || adapter2 == null) {
            return;
        }

        // Only rows currently attached to the RecyclerView are scanned.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View childView = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(childView);

            // Header rows have no list entry. Other rows map to articleList by subtracting the
            // header count, so with one header, adapter position 3 is articleList index 2.
            if (position < adapter2.getHeaderCount()) {
                continue;
            }

            FeedItem feedItem = articleList.get(position - adapter2.getHeaderCount());
            // Matches a type-0 item that has a video and whose video id equals the progress key.
            if (feedItem.type == 0 && feedItem.article != null && feedItem.article.mVideo != null && TextUtils.equals(progress.getKey(), feedItem.article.getVideoId())) {
                BaseFeedHolder.FeedViewHolder holder = (BaseFeedHolder.FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder == null) {
                    continue;
                }

                if (holder.getOwner() instanceof VenusFeedCellHolder) {
                    // Percentage is computed from index and count as doubles. For example, index 3
                    // of 12 gives 25.
                    double current = progress.getIndex();
                    double total = progress.getCount();
                    ((VenusFeedCellHolder) holder.getOwner())
                            .updateDownloadProgress(progress.getKey(), (int) (current / total * 100.0));
                }

            }
        }
    }

    @Override
    public void showMenu(FeedItem feedItem, View anchorView) {

    }

    @Override
    protected void onItemClick(int position, FeedItem feedItem, View view, boolean withTransition, Bundle extBundle) {
        // In edit mode, a click toggles the item in the selection instead of opening it.
        if (navBlocked) {
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            boolean has = false;
            // Membership is tested by groupKey, not by object identity.
            for (FeedItem each : selectedItems) {
                if (each.groupKey.equals(feedItem.groupKey)) {
                    has = true;
                    break;
                }
            }
            if (has) {
                selectedItems.remove(feedItem);
            } else {
                selectedItems.add(feedItem);
            }
            // The row's delete_check view, when it is a CheckBox, is set to the new selected
            // state.
            View checkView = BzViewUtilsKt.findViewFromViewTree(view, R.id.delete_check);
            CheckBox checkBox;
            if (checkView instanceof CheckBox) {
                checkBox = (CheckBox) checkView;
            } else {
                checkBox = null;
            }
            if (checkBox != null) {
                checkBox.setChecked(!has);
            }
            // The delete button is active, in color C7, only while at least one item is selected.
            // Otherwise it is set to C3 and made unclickable.
            if (selectedItems.size() > 0) {
                deleteButton.setTextColor(context.getResources().getColor(R.color.C7_test));
                deleteButton.setClickable(true);
            } else {
                deleteButton.setTextColor(context.getResources().getColor(R.color.C3_test));
                deleteButton.setClickable(false);
            }
        } else {
            if (articleList.isEmpty()) {
                return;
            }
            FragmentActivity activity = getActivity();
            if (null == activity) {
                return;
            }
            if (null == feedItem) {
                return;
            }

            // In download mode with no network, the item opens only if it has an article whose
            // download state is 2. Every other case shows the service dialog and stops.
            if (FlavorConfig.isDownloadMode && !NetworkUtils.isNetworkAvailable(activity)
                    && (feedItem.article == null || ServiceManager.getServiceOrNull(VideoCommonService.class)
                    .getDownloadManager()
                    .getDownloadState(feedItem.article.getVideoId()) != 2)) {
                Dialog dialog = ServiceManager.getServiceOrNull(VideoCommonService.class)
                        .createDialog(activity, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                if (dialog != null) {
                    dialog.show();
                }
                return;
            }

            // Saves the clicked position and the list as feed page state under page type 2.
            // onActivityResult reads this state back.
            impressionTracker.position = position;
            impressionTracker.items = articleList;
            appCore.putFeedPageState(impressionTracker, 2, null);
            // Makes the next onResume skip its reload.
            openState = 1;

            // Taken from articleList by position with a bounds check. It stays null when the
            // position is out of range.
            selectedItem = (position >= 0 && position < articleList.size()) ? articleList.get(position) : null;
            Article article = selectedItem == null ? null : selectedItem.article;
            // The listener is given the opened article's group id, or 0 when there is no article.
            ServiceManager.getServiceOrNull(ArticleStateListener.class).setDuration(article == null ? 0L : article.mGroupId);
            ServiceManager.getServiceOrNull(ArticleStateListener.class).setEnabled(true);

            EventParamHelper helper = new EventParamHelper(paramHelper, FavoriteFragment.class.getName());
            if (feedItem.article != null) {
                helper.put("log_pb", feedItem.article.mLogPb);
            }

            ActivityOptionsCompat options = buildTransitionOptions(feedItem, view);
            // Request code 110 is the one onActivityResult handles.
            ArticleDetailLauncher.INSTANCE.startFromFragment(this, 110,
                    feedItem, getPageType(), helper, withTransition, extBundle, options);
        }
    }

    @Override
    protected boolean shouldOpenUrl(FeedItem feedItem, String url) {
        // Edit mode blocks every URL from opening.
        if (isEditMode()) {
            return false;
        }
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // URLs whose host is "inner_opinion", such as any scheme followed by
            // "://inner_opinion/...", are not opened here.
            if (uri != null && "inner_opinion".equals(uri.getHost())) {
                return false;
            }
        }
        return super.shouldOpenUrl(feedItem, url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            // If the article-state listener is no longer enabled when the result arrives, the
            // opened item is taken out of the list and its repin flag is cleared.
            if (openState == 1 && !ServiceManager.getServiceOrNull(ArticleStateListener.class).isEnabled()) {
                articleList.remove(selectedItem);
                adapter2.setItems(articleList);
                hasCoverImage(selectedItem);
            }
            // The saved page state is consulted only for RESULT_OK.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            FeedPageState state = appCore.getFeedPageState(2, null);
            if (state == null) {
                return;
            }
            // When the repin time moved since the last load, the saved lastItemId becomes
            // repinTime. The next reply then scrolls to the entry with the closest repin time.
            if (appCore.getLastRepinTime() != lastStamp) {
                repinTime = state.lastItemId;
            }
        }
    }

    @Override
    protected void retryLoad() {
        boolean needIndependentLocal = false;
        // An empty list always forces a full refresh, and the very first such refresh also asks
        // the query for an independent local load.
        if (articleList.isEmpty()) {
            needRefresh = true;
            if (firstLoad) {
                firstLoad = false;
                needIndependentLocal = true;
            }
        }

        // The load reads from local data when there is no network, or when paging has nothing more
        // to load.
        boolean mustFromLocal = !NetworkUtils.isNetworkAvailable(context) || (!needRefresh && !impressionTracker.canLoadMore);

        // A request is made when refreshing, when a network page is allowed, or while canRefresh
        // is set. Otherwise only the refresh spinner is stopped.
        if (needRefresh || !mustFromLocal || impressionTracker.canRefresh) {
            long lastItemId = 0;
            long lastItemTime = 0;
            // When paging, the cursor is impressionTracker.minTime. A cursor of zero or below means the
            // end, so both more-flags are cleared and nothing is requested.
            if (!needRefresh) {
                if (!articleList.isEmpty()) {
                    lastItemId = impressionTracker.minTime;
                    FeedItem last = articleList.get(articleList.size() - 1);
                    if (last != null) {
                        // The last list item's time is sent alongside the cursor.
                        lastItemTime = last.getTime();
                    }
                }
                if (lastItemId <= 0) {
                    impressionTracker.canLoadMore = false;
                    impressionTracker.canRefresh = false;
                    return;
                }
            }

            // Any reply to an earlier request now fails the reqId check in onArticleListReceived.
            pageNumber++;
            // Marks a request as in flight. Until the reply arrives, this blocks the onResume
            // reload and the scroll-idle load-more.
            dataLoaded = true;
            emptyView.setVisibility(View.GONE);
            // Paging shows the footer's loading state. A full refresh hides the footer instead.
            if (!articleList.isEmpty() && !needRefresh) {
                if (cardHolder != null) {
                    cardHolder.showLoading();
                }
            } else {
                if (cardHolder != null) {
                    cardHolder.hide();
                }
            }
            if (needRefresh) {
                refreshLayout.setRefreshing(true);
            }

            // Sends the refresh statistics for the current refresh type and resets that type to 0,
            // so each trigger is reported once.
            isToggled();
            ArticleQuery query = new ArticleQuery(getPageType(), pageNumber, mustFromLocal, 0, lastItemId, 20, needIndependentLocal,
                    false, lastItemTime);
            new ArticleQueryThread(context, feedListener, query).start();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Maps refresh types 2, 5 and 6 to the labels "Auto", "Pull Down" and "Load More". Any other
     * type sends nothing and leaves the refresh type unchanged. Type 6 sends a load-more event,
     * and the others send a refresh event carrying the label.
     */
    private void isToggled() {
        String by = null;
        if (getRefreshType() == 2) {
            by = "Auto";
        } else if (getRefreshType() == 5) {
            by = "Pull Down";
        } else if (getRefreshType() == 6) {
            by = "Load More";
        }
        if (!StringUtils.isEmpty(by)) {
            StatisticEvent event;
            if (getRefreshType() == 6) {
                event = new AppEvents.StreamLoadmoreEvent();
                event.combineEvent(getStatistics());
            } else {
                AppEvents.StreamRefreshEvent ev = new AppEvents.StreamRefreshEvent();
                ev.combineEvent(getStatistics());
                ev.mStreamRefreshBy = by;
                event = ev;
            }
            StatisticSender.send(getActivity(), event);
            // The cast relies on toV3 of both event kinds returning a CategoryRefreshEvent.
            EventUtils.CategoryRefreshEvent eventFeedRefresh = (EventUtils.CategoryRefreshEvent) event.toV3(paramHelper);
            StatisticSender.send(getActivity(), eventFeedRefresh);
            // A v3 refresh type of "loadmore" also sends a separate StreamLoadMoreEvent.
            if ("loadmore".equals(eventFeedRefresh.mRefreshType)) {
                Context context = getActivity();
                EventUtils.StreamLoadMoreEvent loadCount = new EventUtils.StreamLoadMoreEvent();
                StatisticSender.send(context, loadCount);
            }
            refreshWithType(0);
        }
    }

    @Override
    public void onArticleListReceived(boolean success, ArticleQuery query) {
        // Replies that arrive after the view is gone, or that belong to an older request, are
        // ignored.
        if (!isViewValid()) {
            return;
        }
        if (query == null || query.reqId != pageNumber) {
            return;
        }
        if (cardHolder != null) {
            cardHolder.hide();
        }
        // Clears the in-flight flag, so onResume and scroll-idle may load again.
        dataLoaded = false;
        // On failure, an error message is shown, a pending refresh is ended, and the list is still
        // re-notified. If a repinTime target is set, the list scrolls to it before repinTime is
        // cleared.
        if (!success) {
            showNotifyText(getString(NetworkErrorUtils.getErrorMessageId(query.error)));
            if (needRefresh) {
                stopRefreshing();
                needRefresh = false;
            }

            refreshAndNotifyTop();
            if (!articleList.isEmpty()) {
                shouldShowAutoPlayTips();
            }
            repinTime = -1;
            return;
        }
        List<FeedItem> items = query.data;
        boolean refreshing = false;
        List<FeedItem> add;
        boolean noPostMsg = false;
        if (needRefresh) {
            // A full refresh resets the cursor and empties the list before filtering, so the reply
            // is filtered against an empty list.
            impressionTracker.minTime = 0;
            articleList.clear();

            add = ArticleListUtils.filterNewItems(articleList, items);
            needRefresh = false;
            // canLoadMore is taken only from replies that did not come from local data.
            if (!query.fetchLocal) {
                impressionTracker.canLoadMore = query.hasMore;
            }
            if (add.isEmpty()) {
                impressionTracker.canRefresh = false;
            }
            // A local-first request that was answered from local data is followed, at the end of
            // this method, by a network refresh when the network is available.
            if (!query.fetchLocal && query.tryLocalFirst && query.dataFromLocal) {
                noPostMsg = true;
            }
            feedDataSource = query.adsItem;
            stopRefreshing();
            refreshing = true;
        } else {
            if (!query.fetchLocal) {
                impressionTracker.canLoadMore = query.hasMore;
            }
            add = ArticleListUtils.filterNewItems(articleList, items);
            // An empty page that came from local data turns canRefresh off. Any new items turn it
            // back on.
            if (add.isEmpty()) {
                if (query.fetchLocal) {
                    impressionTracker.canRefresh = false;
                }
            } else {
                impressionTracker.canRefresh = true;
            }
        }
        if (!add.isEmpty()) {
            articleList.addAll(add);
        }

        // The cursor takes bottomTime when it is positive and older than the current cursor, or
        // when the cursor is unset. Otherwise the cursor is decreased by one and floored at 0. For
        // example, a cursor of 500 with bottomTime 300 becomes 300, and with bottomTime 0 it
        // becomes 499. A cursor that reaches 0 makes retryLoad stop paging.
        if (query.bottomTime > 0
                && (impressionTracker.minTime <= 0 || impressionTracker.minTime > query.bottomTime)) {
            impressionTracker.minTime = query.bottomTime;
        } else {
            impressionTracker.minTime = Math.max(0, impressionTracker.minTime - 1);
        }

        refreshAndNotifyTop();

        if (!articleList.isEmpty()) {
            boolean showComplain = shouldShowAutoPlayTips();
            // After a full refresh, the list jumps to the top, unless it was already scrolled to
            // the repinTime target.
            if (!showComplain && refreshing) {
                this.recyclerView.scrollToPosition(0);
            }

            // The enter event is sent only for the first non-empty result, in legacy form and then
            // in its toV3 form.
            if (showEvent == null) {
                showEvent = new AppEvents.StreamEnterEvent();
                showEvent.combineEvent(getStatistics());
                StatisticSender.send(getActivity(), showEvent);

                Context context = getContext();
                StatisticSender.send(context.getApplicationContext(), showEvent.toV3(paramHelper));
            }
        }

        repinTime = -1;
        // Starts the network refresh that follows a local-first answer. needRefresh makes it
        // replace the local items.
        if (noPostMsg && NetworkUtils.isNetworkAvailable(context)) {
            needRefresh = true;
            retryLoad();
        }
    }

    /**
     * 滚动到收藏时间与 repinTime 最接近的条目
     */
    private boolean shouldShowAutoPlayTips() {
        // Always returns true when repinTime is positive, even when no entry has an article. In
        // that case index stays -1 and only the header count is added to it. Example: repinTime
        // 1000 with repin times 1200, 950 and 400 gives distances 200, 50 and 600, so index 1 is
        // chosen. With one header, the list scrolls to position 2. Ties keep the earlier entry,
        // because the comparison is strict.
        if (repinTime <= 0) {
            return false;
        }
        int index = -1;
        long min = Long.MAX_VALUE;
        for (int n = 0; n < articleList.size(); n++) {
            FeedItem item = articleList.get(n);
            if (item == null || item.article == null) {
                continue;
            }
            long result = Math.abs(repinTime - item.article.mUserRepinTime);
            if (min > result) {
                min = result;
                index = n;
            }
        }
        index += adapter2.getHeaderCount();
        recyclerView.scrollToPosition(index);
        return true;
    }

    @Override
    public StatisticParams getStatistics() {
        // Combines the detail-source scene params with the view/tab params once, then reuses the
        // result.
        if (cachedEvent == null) {
            AppEvents.LogPbEvent res = new AppEvents.LogPbEvent();
            res.combineEvent(setupImpressionTracker(), getStatEvent(true));
            cachedEvent = res;
        }
        return cachedEvent;
    }

    @Override
    public ArrayList<FeedItem> getArticleList() {
        // Returns the edit selection, which is null when nothing has been selected since the last
        // clear.
        return selectedItems;
    }

    public StatisticParams setupImpressionTracker() {
        // Built once from detailSource. A later change to detailSource is not picked up.
        if (favoriteEvent == null) {
            AppEvents.LegacyEventJ scene = new AppEvents.LegacyEventJ();
            scene.combineJsonObject(detailSource);
            favoriteEvent = scene;
        }
        return favoriteEvent;
    }

    public StatisticParams getStatEvent(boolean forView) {
        // When forView is true, the result describes view "Favorite" under tab "Me". Otherwise,
        // the source is "click_download" in download mode and "Favorite" otherwise. Each variant
        // is built once.
        if (forView) {
            if (tabEvent == null) {
                AppEvents.LegacyEventK ev = new AppEvents.LegacyEventK();
                ev.mView = "Favorite";
                ev.mViewTab = "Me";
                tabEvent = ev;
            }
            return tabEvent;
        } else {
            if (sourceEvent == null) {
                AppEvents.LegacyEventJ source = new AppEvents.LegacyEventJ();
                source.mSource = FlavorConfig.isDownloadMode ? "click_download" : "Favorite";
                sourceEvent = source;
            }
            return sourceEvent;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.favorite_article_fragment;
    }

    @Override
    protected void initViews() {
        // An empty list shows the empty view, with the no-connection text when offline, disables
        // the host's edit button, and sends the blank-page event. A non-empty list hides the empty
        // view and enables the edit button. Both branches cast the host to FavoriteActivity.
        if (articleList.isEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                emptyText.setText(R.string.ss_error_no_connections);
            }
            emptyView.setVisibility(View.VISIBLE);

            FavoriteActivity favoriteActivity = (FavoriteActivity) getActivity();
            favoriteActivity.setEditButtonState(false);
            sendEmptyPageEvent();
        } else {
            emptyView.setVisibility(View.GONE);

            FavoriteActivity favoriteActivity = (FavoriteActivity) getActivity();
            favoriteActivity.setEditButtonState(true);
        }
        updateActivityState(false);
    }

    /**
     * Pushes whether the list has items to the host FavoriteActivity. A hidden fragment does this
     * only when force is true.
     */
    public void updateActivityState(boolean force) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof FavoriteActivity) {
            if (!isHidden() || force) {
                ((FavoriteActivity) activity).updateEditState(!articleList.isEmpty(), force);
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Removes every selected item, both from the list and from the user's favorites. Nothing
     * happens without a non-empty selection. Afterwards, the selection is cleared, edit mode is
     * left, a Snackbar reports the count, a batch-unfavorite event is sent, and a further page is
     * loaded when more is available.
     */
    void getVideoContainer() {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }

        // The list is updated on screen before the per-item work below runs.
        articleList.removeAll(selectedItems);
        refreshAndNotifyTop();

        int count = selectedItems.size();
        long groupIds[] = new long[count];
        ArrayList<SpipeItem> articles = new ArrayList<>();
        FeedItem feedItem;
        for (int index = 0; index < selectedItems.size(); index++) {
            feedItem = selectedItems.get(index);
            Article article = feedItem.article;
            if (article != null) {
                articles.add(article);
                // The repin count is decremented and floored at zero.
                article.mRepinCount--;
                if (article.mRepinCount < 0) {
                    article.mRepinCount = 0;
                }
                hasCoverImage(feedItem);
                // Records each removed article's item id, digg state and digg count in the dislike
                // listener.
                dislikeListener.addOrUpdate(new OpinionItem(article.mItemId, article.mUserDigg, article.mDiggCount, article));
                if (ArticleListUtils.isVideoType(article.mListStyle)) {
                    // For video-type articles, a FavorEvent with favored false is posted, which
                    // this fragment's own onUnFavorEvent also receives.
                    EventBus.getDefault().post(new FavorEvent(article.mItemId, false));
                }
            }
            hasCoverImage(feedItem);
            // Articles without an article object get a group id of 0.
            groupIds[index] = article != null ? article.mGroupId : 0;

            if (article != null && FlavorConfig.isDownloadMode) {
                // In download mode, the downloaded video of each removed article is deleted as
                // well.
                ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager().deleteVideo(article.getVideoId());
            }
        }
        if (articles.size() > 0) {
            getInteractionHelper().onItemsLoaded(5, articles);
        }
        // Clears and nulls the selection and disables the delete button.
        onDislikeSuccess();
        if (getActivity() instanceof FavoriteActivity) {
            ((FavoriteActivity) getActivity()).setEditMode(false);
        }

        String message;
        try {
            // The plural form follows the removed count. For example, 3 selects the form for 3 and
            // formats it into the message. If the resource is missing, the exception is printed
            // and no Snackbar is shown.
            message = context.getResources().getQuantityString(R.plurals.favor_deleted, count, count);
            Snackbar.make(feedView, message, Snackbar.LENGTH_SHORT).show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        AppEvents.ArticleUnfavoriteBatchEvent action = new AppEvents.ArticleUnfavoriteBatchEvent();
        action.combineEvent(getStatistics());
        action.mCount = count;
        StatisticSender.send(getActivity(), action);
        // Refills the list after the removal when the server reported more pages.
        if (impressionTracker.canLoadMore) {
            adapter2.updateLoadMode(2);
            retryLoad();
        }
    }

    /**
     * Callers make sure selectedItems is non-null before calling, because it is cleared and then
     * nulled here.
     */
    private void onDislikeSuccess() {
        selectedItems.clear();
        selectedItems = null;
        deleteButton.setTextColor(ContextCompat.getColor(getContext(), R.color.C3_test));
        deleteButton.setClickable(false);
    }

    private void hasCoverImage(FeedItem feedItem) {
        if (feedItem == null) {
            return;
        }
        Article article = feedItem.article;
        // Only an article that is still marked repinned is changed. Its flag is cleared and pushed
        // to the channel handler for its item type, so repeated calls do nothing after the first.
        if (article != null && article.mUserRepin) {
            article.mUserRepin = false;

            ChannelHost channel = AppData.getInstance().getItemHandler(article.mItemType);
            if (channel instanceof AppContextHolder) {
                ((AppContextHolder) channel).updateRepinState(article);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only actual changes of scroll state are forwarded to the adapter.
        if (scrollState != newState) {
            scrollState = newState;
            adapter2.updateLoadMode(newState);
        }

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                // On idle, nothing happens while a request is in flight or while the list is
                // empty.
                if (dataLoaded) {
                    return;
                }
                if (articleList.isEmpty()) {
                    return;
                }
                int lastPosition = layoutManager.getItemCount();
                int firstVisibleItemPosition = FeedScrollHelper.findFirstVisibleItemPosition(layoutManager);
                int visibleCount = FeedScrollHelper.findLastVisibleItemPosition(layoutManager) - firstVisibleItemPosition + 1;
                if (impressionTracker.canLoadMore) {
                    // Loads more when the adapter count is at most one past the last visible
                    // position. For example, with 20 items, the first visible at 15 and the last
                    // at 18, the visible count is 4, and 20 <= 15 + 4 + 1, so a type-6 load
                    // starts.
                    if (lastPosition > 1 && lastPosition <= firstVisibleItemPosition + visibleCount + 1) {
                        refreshWithType(6);
                        retryLoad();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public CategoryItem getCategoryItem() {
        if (categoryItem == null) {
            // Created on first use with the fixed key "__favor__" and the favorite title.
            categoryItem = new CategoryItem("__favor__", getString(R.string.title_favorite));
        }
        return categoryItem;
    }

    public void sendEmptyPageEvent() {
        EventUtils.BlankPageGuideLinkShowEvent evt = new EventUtils.BlankPageGuideLinkShowEvent();
        evt.position = "favorite_page_list";
        StatisticSender.send(getContext(), evt);
    }

    /**
     * Drops the edit selection, leaving the delete button disabled.
     */
    @Override
    public void clearSelection() {
        if (selectedItems != null) {
            onDislikeSuccess();
        }
    }

    /**
     * Back goes to the video player first (leaving full screen); false when it does not use it.
     */
    public boolean handleBackPressed() {
        return videoPlayer != null && videoPlayer.onBackPressed();
    }

    /**
     * 当前是否正在播放视频
     *
     * @return true/false
     */
    public boolean isVideoPlaying() {
        if (videoPlayer != null) {
            return videoPlayer.isPlaying();
        }

        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onActionEvent(TimeRange action) {
        if (action == null) {
            return;
        }
        // Finds the first KOL article whose mItemId equals action.getEndTime(). Non-KOL matches
        // are skipped and the scan goes on.
        Iterator<FeedItem> iter = articleList.iterator();
        while (iter.hasNext()) {
            FeedItem feedItem = iter.next();
            if (feedItem == null || feedItem.article == null) {
                continue;
            }

            if (feedItem.article.mItemId == action.getEndTime()) {
                if (!ArticleExtensionsKt.isKOL(feedItem.article)) {
                    continue;
                }
                // Only a DetailedRange action records its auto-play flag and repeat count with the
                // dislike listener, and only when that listener exists.
                if (action instanceof TimeRange.DetailedRange) {
                    TimeRange.DetailedRange detailedRangeAction = (TimeRange.DetailedRange) action;
                    boolean autoPlay = detailedRangeAction.getAutoPlay();
                    int autoPlayCount = detailedRangeAction.getRepeatCount();
                    if (dislikeListener != null) {
                        OpinionItem opinionItem = new OpinionItem(action.getEndTime(), autoPlay ? true : false,
                                autoPlayCount, null);
                        dislikeListener.addOrUpdate(opinionItem);
                    }
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onCommentClickEvent(ArticleEvent commentClickEvent) {
        super.onCommentClickEvent(commentClickEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onVideoCommentCloseEvent(TimedArticle videoCommentCloseEvent) {
        super.onVideoCommentCloseEvent(videoCommentCloseEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnFavorEvent(FavorEvent event) {
        // Only un-favor events are handled. The item is removed from the adapter by id, and a null
        // result from the adapter is ignored by hasCoverImage.
        if (adapter2 == null || event == null || event.favored) {
            return;
        }
        FeedItem feedItem = adapter2.removeItemById(event.itemId);
        hasCoverImage(feedItem);
    }

    @Override
    public void onFeedChanged(int action) {

    }

    @Override
    public void onViewRecycled() {

    }
}
