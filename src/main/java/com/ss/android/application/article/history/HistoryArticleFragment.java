/*
 * Shows the user's reading history as a feed list and lets the user delete selected items or clear
 * the whole history on the server. onResume decides whether to reload; retryLoad builds a query
 * from needRefresh and the paging cursors kept in impressionTracker; onArticleListReceived merges
 * the reply, moves the cursors and may scroll back near the item whose repin time onActivityResult
 * saved. Edit mode is held in navBlocked, and while it is on, item clicks toggle membership in
 * selectedItems instead of opening a detail page. queryCount tags each request so only the newest
 * reply is applied, and dataLoaded marks a request in flight. Statistics events are built lazily
 * and cached.
 */
package com.ss.android.application.article.history;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.opinions.list.OpinionItem;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.detail.launcher.ArticleDetailLauncher;
import com.ss.android.application.article.feed.ArticleFeedFragment;
import com.ss.android.application.article.feed.ArticleListCallback;
import com.ss.android.application.article.feed.ArticleQuery;
import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.application.article.feed.FeedHandler;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzViewUtilsKt;
import com.ss.android.buzz.PoiItem;
import com.ss.android.buzz.tracking.TimeRange;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider;
import androidx.appcompat.app.AlertDialog;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Serves as the feed fragment and as the action and list callback for its own cards;
 * getArticleList hands out the current selection rather than the displayed list.
 */
public class HistoryArticleFragment extends ArticleFeedFragment implements ArticleActionCallback, ArticleListCallback {
    protected String tag;
    protected View emptyView;
    /**
     * Incremented once per request in retryLoad and passed as the request id; a reply whose reqId
     * differs from it is ignored.
     */
    protected int queryCount;
    private TextView emptyTextView;
    private String detailSource;
    private long resumeTime;
    private AppEvents.StreamEnterEvent streamEnterEvent;
    /**
     * Items chosen for deletion in edit mode. It is null when nothing has been selected, created
     * on the first toggle and nulled again by resetSelection.
     */
    private ArrayList<FeedItem> selectedItems;
    View bottomLayout;
    private TextView deleteButton;
    private TextView clearAllButton;
    View deleteShadow;
    private CategoryItem categoryItem;
    /**
     * True from confirming clear-all until the server result is handled. The dialog's dismiss
     * listener reads it so that a confirmed dialog is not also reported as dismissed.
     */
    boolean clearingAll;
    /**
     * Set to 1 when a detail page is opened from the list and reset to 0 at the end of onResume.
     * It stops that onResume from reloading.
     */
    private int lastAction;
    private StatisticParams statistics;
    private AppEvents.SourceEvent pageEvent;
    private AppEvents.ViewEvent listViewEvent;
    private AppEvents.SourceEvent listSourceEvent;
    public FeedItem clickedItem = null;
    public static long clickedGroupId = 0;
    /**
     * The last action time seen at the last reload. onResume compares it with
     * appCore.getLastActionTime() to decide whether the list is stale.
     */
    protected long lastTagId = -1;
    /**
     * True means the next load replaces the list from the top. False means it appends a page below
     * the last item.
     */
    protected boolean needRefresh = true;
    /**
     * Lets only the first load of an empty list be flagged as a first load in the query.
     */
    private boolean firstLoad = true;
    /**
     * Repin time to scroll to when the next reply arrives. A value of 0 or less means no target,
     * and it is reset to -1 after every handled reply.
     */
    private long targetRepinTime = -1;
    /**
     * Holds the login state from appState.isLogin() at the last load. A change forces a reload in
     * onResume.
     */
    private boolean nightMode = false;
    protected final FeedHandler feedHandler = new FeedHandler(this);
    /**
     * Static flag set to true on resume and on item click, so it can be read without a fragment
     * instance.
     */
    public static boolean historyShown = false;
    /**
     * Last scroll state forwarded to the adapter. Starting at -1 lets the first real state
     * through.
     */
    private int scrollState = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Pull-to-refresh by gesture is turned off. The spinner is driven only from retryLoad and
        // stopRefreshing.
        this.refreshLayout.setEnabled(false);
        // The check avoids registering twice when the view is recreated while the fragment lives;
        // EventBus throws on a double registration. onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.emptyView = view.findViewById(R.id.empty_text_view);
        this.emptyTextView = (TextView) view.findViewById(R.id.list_empty_text);
        this.bottomLayout = view.findViewById(R.id.history_bottom_layout);
        this.deleteButton = (TextView) view.findViewById(R.id.bottom_delete);
        this.clearAllButton = (TextView) view.findViewById(R.id.bottom_clear_all);
        this.deleteShadow = view.findViewById(R.id.bottom_delete_shadow);
        this.feedView = view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.tag = bundle.getString("tag");
            this.detailSource = bundle.getString("detail_source");
        }
        // A missing or empty tag argument falls back to news.
        if (StringUtils.isEmpty(this.tag)) {
            this.tag = "news";
        }
        this.adapter2.setVisibilityFlagC(true);
        this.dataLoaded = false;
        // Records the current login state for the staleness check in onResume.
        this.nightMode = this.appState.isLogin();
        setEnterFrom("click_history_page_list", false);
        this.paramHelper.put("comment_click_by", "click_other");
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryArticleFragment.this.deleteSelected();
            }
        });
        // Clear-all asks for confirmation first. The confirm button calls clearAllHistory, which
        // sets clearingAll before the dialog closes.
        this.clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HistoryArticleFragment.this.getActivity());
                builder.setTitle(HistoryArticleFragment.this.getString(R.string.clear_read_history_title));
                builder.setMessage(HistoryArticleFragment.this.getString(R.string.clear_read_history_message));
                builder.setPositiveButton(HistoryArticleFragment.this.getString(R.string.clear_history_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HistoryArticleFragment.this.clearAllHistory();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton(HistoryArticleFragment.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.setCancelable(true);
                AlertDialog dialog = builder.create();
                dialog.show();
                // Dismissal happens for confirm, cancel and back alike. Only when clearingAll is
                // still false, meaning the user did not confirm, is a dismiss choice reported.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog2) {
                        if (!HistoryArticleFragment.this.clearingAll) {
                            HistoryArticleFragment.this.reportAlertChoice(false);
                        }
                    }
                });
                // The alert is reported as shown after the dialog is on screen.
                HistoryArticleFragment.this.reportAlertShow();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAndNotify(-1, false);
        long currentTagId = this.appCore.getLastActionTime();
        // Reloads only when no query is in flight, the last action time or login state changed since
        // the last load, and the user is not returning from a detail page (lastAction 1 is set in
        // onItemClick).
        if (!this.dataLoaded && (currentTagId != this.lastTagId || this.nightMode != this.appState.isLogin()) && this.lastAction != 1) {
            // Stores the values this reload is based on, so the next onResume reloads only if they
            // change again.
            this.lastTagId = currentTagId;
            this.needRefresh = true;
            this.nightMode = this.appState.isLogin();
            refreshWithType(2);
            // The load runs 50 ms later through the list's message queue, after refreshWithType(2)
            // has marked it as an automatic refresh for reportRefreshType.
            this.recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HistoryArticleFragment.this.retryLoad();
                }
            }, 50L);
        }
        // Start of the stay period that reportStayTime measures on pause.
        this.resumeTime = System.currentTimeMillis();
        this.lastAction = 0;
        this.clickedItem = null;
        clickedGroupId = 0L;
        historyShown = true;
        refreshLater();
    }

    @Override
    public void onPause() {
        super.onPause();
        reportStayTime();
        this.adapter2.updateLoadMode(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sends the time since onResume in seconds, in both the legacy and the V3 form. For example,
     * 2500 ms gives 2.5. A negative span from a clock change becomes 0. resumeTime is cleared
     * afterwards, so a second pause without a resume sends nothing.
     */
    private void reportStayTime() {
        if (this.resumeTime > 0) {
            long stayTime = System.currentTimeMillis() - this.resumeTime;
            if (stayTime < 0) {
                stayTime = 0;
            }
            AppEvents.StreamStayEvent streamStayEvent = new AppEvents.StreamStayEvent();
            streamStayEvent.combineEvent(getPageEvent(), getListEvent(true));
            streamStayEvent.mStayTime = stayTime / 1000.0d;
            StatisticSender.send(getContext().getApplicationContext(), streamStayEvent);
            StatisticSender.send(getContext().getApplicationContext(), streamStayEvent.toV3(this.paramHelper));
        }
        this.resumeTime = 0L;
    }

    /**
     * Switches edit mode on or off. navBlocked doubles as the edit flag read by isEditMode, and
     * the adapter receives the same flag for load mode and interaction blocking. Leaving edit mode
     * drops any selection. The action time is bumped, which onResume later compares with
     * lastTagId.
     */
    public void reportFollowResult(boolean showBottomLayout) {
        this.navBlocked = showBottomLayout;
        this.adapter2.setLoadMode(showBottomLayout);
        this.adapter2.setBlockingInteraction(showBottomLayout);
        this.appCore.updateLastActionTime(System.currentTimeMillis());
        if (!showBottomLayout && this.selectedItems != null) {
            resetSelection();
        }
    }

    /**
     * The bottom bar and its shadow always change visibility together.
     */
    public void updateBottomBar(boolean showBottomLayout) {
        ViewUtils.setVisibility(this.bottomLayout, showBottomLayout ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(this.deleteShadow, showBottomLayout ? View.VISIBLE : View.GONE);
    }

    public boolean isEditMode() {
        return this.navBlocked;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the adapter leaves load mode and the action time is bumped, as when edit
        // mode ends.
        if (hidden) {
            this.adapter2.setLoadMode(false);
            this.appCore.updateLastActionTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onItemClick(int position, FeedItem item, View mView, boolean isUgc, Bundle extra) {
        // In edit mode a click only toggles selection. Membership is tested by itemKey, so another
        // cell object for the same key counts as selected.
        if (this.navBlocked) {
            if (this.selectedItems == null) {
                this.selectedItems = new ArrayList<>();
            }
            // Selected items are matched by cell key.
            boolean exit = false;
            Iterator<FeedItem> it = this.selectedItems.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().itemKey.equals(item.itemKey)) {
                    exit = true;
                    break;
                }
            }
            // A found item is removed and its checkbox unchecked. Otherwise the item is added and
            // checked.
            if (exit) {
                this.selectedItems.remove(item);
            } else {
                this.selectedItems.add(item);
            }
            CheckBox checkBox = null;
            // The checkbox is searched for inside the clicked cell's view tree. A cell without one
            // still has its selection toggled.
            View itemView = BzViewUtilsKt.findViewFromViewTree(mView, R.id.delete_check);
            if (itemView instanceof CheckBox) {
                checkBox = (CheckBox) itemView;
            }
            if (checkBox != null) {
                checkBox.setChecked(!exit);
            }
            // The delete button is coloured and clickable only while at least one item is
            // selected.
            if (this.selectedItems.size() > 0) {
                this.deleteButton.setTextColor(getContext().getResources().getColor(R.color.C7_test));
                this.deleteButton.setClickable(true);
                return;
            }
            this.deleteButton.setTextColor(getContext().getResources().getColor(R.color.C3_test));
            this.deleteButton.setClickable(false);
            return;
        }
        // Normal clicks are ignored while the list is empty, when the fragment has no activity, or
        // when the item is null.
        if (!this.articleList.isEmpty()) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (item == null) {
                return;
            }
            // Saves the clicked position and the list under page type 8, which onActivityResult
            // reads back with getFeedPageState.
            this.impressionTracker.position = position;
            this.impressionTracker.items = this.articleList;
            this.appCore.putFeedPageState(this.impressionTracker, 8, null);
            this.lastAction = 1;
            // An out-of-range position yields no clicked item and a group id of 0. The item passed
            // in is still opened.
            this.clickedItem = (position < 0 || position >= this.articleList.size()) ? null : this.articleList.get(position);
            Article article = this.clickedItem != null ? this.clickedItem.article : null;
            clickedGroupId = article == null ? 0L : article.mGroupId;
            historyShown = true;
            openDetail(item, activity, mView, isUgc);
        }
    }

    @Override
    protected boolean shouldOpenUrl(FeedItem item, String url) {
        // Cell links are not opened in edit mode or when the URL host is inner_opinion. Every
        // other URL is left to the base class.
        if (isEditMode()) {
            return false;
        }
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && "inner_opinion".equals(uri.getHost())) {
                return false;
            }
        }
        return super.shouldOpenUrl(item, url);
    }

    /**
     * Starts the detail page with request code 110, which onActivityResult matches. The jump
     * parameters copy this page's parameters and add the article's log_pb when the cell has an
     * article. It does nothing if the cell or context is null.
     */
    private void openDetail(FeedItem cell, Context context, View mView, boolean isUgc) {
        if (cell != null) {
            if (context != null) {
                EventParamHelper jumpParam = new EventParamHelper(this.paramHelper, HistoryArticleFragment.class.getName());
                if (cell.article != null) {
                    jumpParam.put("log_pb", cell.article.mLogPb);
                }
                androidx.core.app.ActivityOptionsCompat options = buildTransitionOptions(cell, mView);
                ArticleDetailLauncher.INSTANCE.startFromFragment(this, 110, cell, getPageType(), jumpParam, isUgc, null, options);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            // Any result but RESULT_OK leaves the list position alone.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Reads the state saved by onItemClick under the same page type.
            FeedPageState feedPageState = this.appCore.getFeedPageState(8, null);
            if (feedPageState == null) {
                return;
            }
            // The saved repin time is used only when the last action time changed, so the next load scrolls
            // near the item last viewed.
            if (this.appCore.getLastActionTime() != this.lastTagId) {
                this.targetRepinTime = feedPageState.lastItemId;
            }
        }
    }

    /**
     * Starts one feed query, either a full refresh or the next page. An empty list always forces a
     * refresh, and only the very first such refresh is flagged as a first load.
     */
    @Override
    protected void retryLoad() {
        boolean isFirstLoading = false;
        if (this.articleList.isEmpty()) {
            this.needRefresh = true;
            if (this.firstLoad) {
                this.firstLoad = false;
                isFirstLoading = true;
            }
        }
        // Cached data is used when offline, or when paging after the server has said there are no
        // more pages.
        boolean loadCached = !NetworkUtils.isNetworkAvailable(this.context) || (!this.needRefresh && !this.impressionTracker.canLoadMore);
        // Appending from cache while refresh is also exhausted would bring nothing, so the spinner
        // is stopped and no query is sent.
        if (!this.needRefresh && loadCached && !this.impressionTracker.canRefresh) {
            this.refreshLayout.setRefreshing(false);
            return;
        }
        long bottomRepinTime = 0;
        long topRepinTime = 0;
        // Paging uses impressionTracker.lastTime as the lower cursor and the last item's repin time as
        // the upper one.
        if (!this.needRefresh) {
            if (!this.articleList.isEmpty()) {
                bottomRepinTime = this.impressionTracker.lastTime;
                FeedItem lastItem = this.articleList.get(this.articleList.size() - 1);
                topRepinTime = lastItem != null ? lastItem.getRepinTime() : 0L;
            }
            // Nothing left to page from.
            if (bottomRepinTime <= 0) {
                this.impressionTracker.canLoadMore = false;
                this.impressionTracker.canRefresh = false;
                return;
            }
        }
        // A new request id makes any older reply stale. dataLoaded stays true until the matching
        // reply arrives, which blocks loads triggered by scrolling.
        this.queryCount++;
        this.dataLoaded = true;
        this.emptyView.setVisibility(View.GONE);
        // Appending shows the footer loading card. A full refresh hides that card and uses the
        // pull spinner instead.
        if (!this.articleList.isEmpty() && !this.needRefresh) {
            if (this.cardHolder != null) {
                this.cardHolder.showLoading();
            }
        } else if (this.cardHolder != null) {
            this.cardHolder.hide();
        }
        if (this.needRefresh) {
            this.refreshLayout.setRefreshing(true);
        }
        // Reports the refresh type before it is reset to 0 inside reportRefreshType.
        reportRefreshType();
        // The query carries the page type, this request id, the cache flag, both repin-time
        // cursors and the first-load flag. The reply comes back through feedHandler.
        new ArticleQueryThread(this.context, this.feedHandler, new ArticleQuery(getPageType(), this.queryCount, loadCached, 0L, bottomRepinTime, 8, isFirstLoading, false, topRepinTime)).start();
    }

    /**
     * Maps the refresh type set by refreshWithType to a label: 2 is Auto, 5 is Pull Down and 6 is
     * Load More. Any other type sends nothing. Load More sends a load-more event and the others
     * send a refresh event carrying the label, each also in V3 form. The type is then reset to 0,
     * so each refresh is reported once.
     */
    private void reportRefreshType() {
        String type = null;
        if (getRefreshType() == 2) {
            type = "Auto";
        } else if (getRefreshType() == 5) {
            type = "Pull Down";
        } else if (getRefreshType() == 6) {
            type = "Load More";
        }
        if (!StringUtils.isEmpty(type)) {
            StatisticEvent event = null;
            if (getRefreshType() == 6) {
                event = new AppEvents.StreamLoadmoreEvent();
                event.combineEvent(getStatistics());
            } else {
                AppEvents.StreamRefreshEvent refreshEvent = new AppEvents.StreamRefreshEvent();
                refreshEvent.combineEvent(getStatistics());
                refreshEvent.mStreamRefreshBy = type;
                event = refreshEvent;
            }
            StatisticSender.send(getActivity(), event);
            EventUtils.CategoryRefreshEvent eventV3 = (EventUtils.CategoryRefreshEvent) event.toV3(this.paramHelper);
            StatisticSender.send(getActivity(), eventV3);
            // An extra load-more event goes out when the V3 event's refresh type is loadmore.
            if ("loadmore".equals(eventV3.mRefreshType)) {
                StatisticSender.send(getActivity(), new EventUtils.StreamLoadMoreEvent());
            }
            refreshWithType(0);
        }
    }

    @Override
    public void onArticleListReceived(boolean isSuccess, ArticleQuery query) {
        boolean localFirst = false;
        // A reply is applied only while the view exists and only for the newest request id. Older
        // replies are dropped because a newer request is still pending.
        if (isViewValid() && query != null && query.reqId == this.queryCount) {
            if (this.cardHolder != null) {
                this.cardHolder.hide();
            }
            this.dataLoaded = false;
            if (isSuccess) {
                List<FeedItem> data = query.data;
                boolean needAutoLoadMore = false;
                List<FeedItem> tmpList = null;
                // A refresh clears the list and the lower cursor before merging, so the merge sees
                // no old items and the reply replaces the list.
                if (this.needRefresh) {
                    this.impressionTracker.lastTime = 0L;
                    this.articleList.clear();
                    tmpList = ArticleListUtils.mergeFeedLists(this.articleList, data);
                    this.needRefresh = false;
                    // hasMore is trusted only from network replies, not from local fetches.
                    if (!query.fetchLocal) {
                        this.impressionTracker.canLoadMore = query.hasMore;
                    }
                    if (tmpList.isEmpty()) {
                        this.impressionTracker.canRefresh = false;
                    }
                    // A network query that tried local data first and got its data locally is
                    // marked, so that a network refresh follows below.
                    if (!query.fetchLocal && query.tryLocalFirst && query.dataFromLocal) {
                        localFirst = true;
                    } else {
                        localFirst = false;
                    }
                    this.feedDataSource = query.adsItem;
                    // Marks this as a refresh, so the list jumps to the top unless a target repin
                    // time applies.
                    needAutoLoadMore = true;
                    stopRefreshing();
                } else {
                    if (!query.fetchLocal) {
                        this.impressionTracker.canLoadMore = query.hasMore;
                    }
                    tmpList = ArticleListUtils.mergeFeedLists(this.articleList, data);
                    // An empty page stops refreshing only when it came from the local store. Any
                    // new items enable refreshing again.
                    if (tmpList.isEmpty()) {
                        if (query.fetchLocal) {
                            this.impressionTracker.canRefresh = false;
                        }
                    } else {
                        this.impressionTracker.canRefresh = true;
                    }
                }
                if (!tmpList.isEmpty()) {
                    this.articleList.addAll(tmpList);
                }
                // The lower cursor moves to the reply's bottomTime when that is older than the
                // current cursor or no cursor is set. Otherwise it steps back by 1, floored at 0.
                // For example, lastTime 500 with bottomTime 300 gives 300, while bottomTime 0 or
                // 700 with lastTime 500 gives 499.
                if (query.bottomTime > 0 && (this.impressionTracker.lastTime <= 0 || this.impressionTracker.lastTime > query.bottomTime)) {
                    this.impressionTracker.lastTime = query.bottomTime;
                } else {
                    this.impressionTracker.lastTime = Math.max(0L, this.impressionTracker.lastTime - 1);
                }
                refreshAndNotifyTop();
                if (!this.articleList.isEmpty()) {
                    if (!scrollToTargetRepin() && needAutoLoadMore) {
                        this.recyclerView.scrollToPosition(0);
                    }
                    // The stream enter event is sent once per fragment instance, on the first
                    // non-empty result.
                    if (this.streamEnterEvent == null) {
                        this.streamEnterEvent = new AppEvents.StreamEnterEvent();
                        this.streamEnterEvent.combineEvent(getStatistics());
                        StatisticSender.send(getActivity(), this.streamEnterEvent);
                        StatisticSender.send(getContext().getApplicationContext(), this.streamEnterEvent.toV3(this.paramHelper));
                    }
                }
                // The target is used for only one reply, whether or not a matching item was found.
                this.targetRepinTime = -1L;
                // Local data was shown first; load fresh data from the network.
                if (localFirst && NetworkUtils.isNetworkAvailable(this.context)) {
                    this.needRefresh = true;
                    retryLoad();
                    return;
                }
                return;
            }
            // On failure an error message chosen from the query's error is shown. A pending
            // refresh is ended, so the next load appends instead.
            showNotifyText(getString(NetworkErrorUtils.getErrorMessageRes(query.error)));
            if (this.needRefresh) {
                stopRefreshing();
                this.needRefresh = false;
            }
            refreshAndNotifyTop();
            if (!this.articleList.isEmpty()) {
                scrollToTargetRepin();
            }
            this.targetRepinTime = -1L;
        }
    }

    /**
     * Scrolls to the item whose user repin time is closest to targetRepinTime, offset by the
     * adapter's header count. For example, target 100 with items at 150, 90 and 60 gives deltas
     * 50, 10 and 40, so index 1 wins; on a tie the earlier index is kept. It returns true whenever
     * a target is set.
     */
    private boolean scrollToTargetRepin() {
        if (this.targetRepinTime <= 0) {
            return false;
        }
        int pos = -1;
        long delta = Long.MAX_VALUE;
        for (int i = 0; i < this.articleList.size(); i++) {
            FeedItem item = this.articleList.get(i);
            if (!(item == null || item.article == null)) {
                long tempDelta = Math.abs(this.targetRepinTime - item.article.mUserRepinTime);
                if (delta > tempDelta) {
                    pos = i;
                    delta = tempDelta;
                }
            }
        }
        this.recyclerView.scrollToPosition(pos + this.adapter2.getHeaderCount());
        return true;
    }

    /**
     * Built once from the page and list events and then reused, so later changes to either are not
     * picked up.
     */
    @Override
    public StatisticParams getStatistics() {
        if (this.statistics == null) {
            AppEvents.LogPbEvent event = new AppEvents.LogPbEvent();
            event.combineEvent(getPageEvent(), getListEvent(true));
            this.statistics = event;
        }
        return this.statistics;
    }

    /**
     * Returns the current selection, which is null when nothing is selected, not the displayed
     * list.
     */
    @Override
    public ArrayList<FeedItem> getArticleList() {
        return this.selectedItems;
    }

    /**
     * Built once from the detail_source argument read in onActivityCreated.
     */
    public StatisticParams getPageEvent() {
        if (this.pageEvent == null) {
            AppEvents.SourceEvent event = new AppEvents.SourceEvent();
            event.combineJsonObject(this.detailSource);
            this.pageEvent = event;
        }
        return this.pageEvent;
    }

    /**
     * Returns one of two cached events that both name click_history_page_list: a view event when
     * isUgc is true, otherwise a source event.
     */
    public StatisticParams getListEvent(boolean isUgc) {
        if (isUgc) {
            if (this.listViewEvent == null) {
                AppEvents.ViewEvent event = new AppEvents.ViewEvent();
                event.mView = "click_history_page_list";
                this.listViewEvent = event;
            }
            return this.listViewEvent;
        }
        if (this.listSourceEvent == null) {
            AppEvents.SourceEvent event2 = new AppEvents.SourceEvent();
            event2.mSource = "click_history_page_list";
            this.listSourceEvent = event2;
        }
        return this.listSourceEvent;
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Shows the empty view and disables editing when the list is empty, with a no-connection
     * message if offline. The activity is cast to HistoryActivity without a check, so this
     * fragment must be hosted by one.
     */
    @Override
    protected void initViews() {
        if (this.articleList.isEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                this.emptyTextView.setText(R.string.ss_error_no_connections);
            }
            this.emptyView.setVisibility(View.VISIBLE);
            ((HistoryActivity) getActivity()).setEditEnabled(false);
            reportBlankPageShow();
        } else {
            this.emptyView.setVisibility(View.GONE);
            ((HistoryActivity) getActivity()).setEditEnabled(true);
        }
        updateHistoryActivity(false);
    }

    /**
     * Tells the host whether there is anything to edit. It is skipped while the fragment is hidden
     * unless force is set.
     */
    public void updateHistoryActivity(boolean force) {
        FragmentActivity act = getActivity();
        if (act != null && (act instanceof HistoryActivity) && (!isHidden() || force)) {
            ((HistoryActivity) act).updateEditState(!this.articleList.isEmpty(), force);
        }
    }

    @Override
    public void clearSelection() {
    }

    /**
     * Removes every selected item from the list at once. Their articles are then passed to the
     * interaction helper with code 31 and recorded through dislikeListener. The fragment leaves
     * edit mode, shows a count message and, if more pages exist, loads the next page to refill the
     * list.
     */
    void deleteSelected() {
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            this.articleList.removeAll(this.selectedItems);
            refreshAndNotifyTop();
            long[] ids = new long[this.selectedItems.size()];
            ArrayList<SpipeItem> list = new ArrayList<>();
            for (int i = 0; i < this.selectedItems.size(); i++) {
                FeedItem cell = this.selectedItems.get(i);
                Article article = cell.article;
                list.add(article);
                // Each selected cell is expected to hold an article, since its item id is read
                // directly.
                ids[i] = article.mItemId;
                this.dislikeListener.addOrUpdate(new OpinionItem(article.mItemId, article.mUserDigg, article.mDiggCount, article));
            }
            if (list.size() > 0) {
                getInteractionHelper().onItemsLoaded(31, list);
            }
            resetSelection();
            // Edit mode in the host is switched off only when the host is a HistoryActivity.
            if (getActivity() instanceof HistoryActivity) {
                ((HistoryActivity) getActivity()).setEditMode(false);
            }
            try {
                // The plural resource picks its wording from the count, for example 1 item against
                // 3 items, with the count filled in. A missing resource skips the message.
                String msg = this.context.getResources().getQuantityString(R.plurals.favor_deleted, ids.length, Integer.valueOf(ids.length));
                Snackbar.make(this.feedView, msg, -1).show();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            reportDeleteHistory(ids.length);
            // After deletion the list may be shorter than a screen, so the next page is requested
            // at once when the server has more.
            if (this.impressionTracker.canLoadMore) {
                this.adapter2.updateLoadMode(2);
                retryLoad();
            }
        }
    }

    /**
     * Sends the clear-all request on the IO pool and handles the boolean result on the main
     * thread. The subscription is kept in subscriptions. The user's yes choice is reported before
     * the request starts.
     */
    void clearAllHistory() {
        this.clearingAll = true;
        reportAlertChoice(true);
        this.subscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String response;
                try {
                    // The JSON body asks to clear the read history with clear_all set to 1, and is
                    // passed with historyDeleteUrl to getWithQuery.
                    JSONObject obj = new JSONObject();
                    obj.put("type", "read");
                    obj.put("clear_all", 1);
                    response = ServiceManager.getServiceOrNull(HttpClient.class).getWithQuery(StreamApiUrls.historyDeleteUrl, obj.toString());
                    // On any exception false is emitted, so onClearAllResult reports the failure.
                    subscriber.onNext(Boolean.valueOf(AbsApiThread.isApiSuccess(new JSONObject(response))));
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(Boolean.FALSE);
                } finally {
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(ThreadPools2.getIOScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                onClearAllResult(result);
            }

            // On success the list empties and the bottom bar and shadow hide. On failure an API
            // error toast is shown. clearingAll is reset either way.
            public void onClearAllResult(Boolean data) {
                if (data.booleanValue()) {
                    HistoryArticleFragment.this.articleList.clear();
                    HistoryArticleFragment.this.refreshAndNotifyTop();
                    ViewUtils.setVisibility(HistoryArticleFragment.this.bottomLayout, View.GONE);
                    ViewUtils.setVisibility(HistoryArticleFragment.this.deleteShadow, View.GONE);
                } else {
                    ToastUtils.show(HistoryArticleFragment.this.getString(R.string.ss_error_api_error), Toast.LENGTH_SHORT);
                }
                HistoryArticleFragment.this.clearingAll = false;
            }
        }));
    }

    /**
     * Callers must make sure selectedItems is not null. The list is emptied and nulled, and the
     * delete button is greyed and disabled.
     */
    private void resetSelection() {
        this.selectedItems.clear();
        this.selectedItems = null;
        this.deleteButton.setTextColor(getContext().getResources().getColor(R.color.C3_test));
        this.deleteButton.setClickable(false);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The adapter is told only about real state changes.
        if (this.scrollState != newState) {
            this.scrollState = newState;
            this.adapter2.updateLoadMode(newState);
        }
        // Load-more is considered only when idle, not loading and the list is non-empty.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !this.dataLoaded && !this.articleList.isEmpty()) {
            // Loads more when the last visible position is within one of the end. For example, 20
            // items with first visible 12 and last visible 18 give adjustLastIndex 7 and a limit
            // of 12 + 7 + 1 = 20, so 20 <= 20 loads more; with last visible 17 the limit is 19 and
            // nothing loads.
            int startIndex = this.layoutManager.getItemCount();
            int headerSize = FeedScrollHelper.getFirstVisiblePosition(this.layoutManager);
            int adjustLastIndex = (FeedScrollHelper.getLastVisiblePosition(this.layoutManager) - headerSize) + 1;
            if (this.impressionTracker.canLoadMore && startIndex > 1 && startIndex <= headerSize + adjustLastIndex + 1) {
                refreshWithType(6);
                retryLoad();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public CategoryItem getCategoryItem() {
        // Built once with the __favor__ key and the favourite title string.
        if (this.categoryItem == null) {
            this.categoryItem = new CategoryItem("__favor__", getString(R.string.title_favorite));
        }
        return this.categoryItem;
    }

    /**
     * Reports how many items one delete removed, from the history page list.
     */
    private void reportDeleteHistory(int count) {
        EventUtils.DeleteHistoryEvent deleteHistoryEvent = new EventUtils.DeleteHistoryEvent();
        deleteHistoryEvent.count = count;
        deleteHistoryEvent.position = "history_page_list";
        StatisticSender.send(getContext(), deleteHistoryEvent);
    }

    /**
     * Sent each time initViews finds the list empty.
     */
    private void reportBlankPageShow() {
        EventUtils.BlankPageGuideLinkShowEvent showEvent = new EventUtils.BlankPageGuideLinkShowEvent();
        showEvent.position = "history_page_list";
        StatisticSender.send(getContext(), showEvent);
    }

    void reportAlertShow() {
        EventUtils.AlertShowEvent event = new EventUtils.AlertShowEvent();
        event.mAlertId = "delete_history_all";
        StatisticSender.send(getContext(), event);
    }

    /**
     * Yes comes from clearAllHistory. Dismiss comes from the dialog closing without a
     * confirmation.
     */
    void reportAlertChoice(boolean isYes) {
        EventUtils.AlertClickEvent event = new EventUtils.AlertClickEvent();
        event.mAlertId = "delete_history_all";
        event.choose = isYes ? "yes" : "dismiss";
        StatisticSender.send(getContext(), event);
    }

    public void reportEditIconClick() {
        EventUtils.HistoryEditIconClickEvent event = new EventUtils.HistoryEditIconClickEvent();
        StatisticSender.send(getContext(), event);
    }

    public boolean onBackPressed() {
        // Back is consumed only when the video player handles it.
        if (this.videoPlayer != null) {
            return this.videoPlayer.onBackPressed();
        }
        return false;
    }

    @Override
    public PoiItem getPoiItem() {
        return super.getPoiItem();
    }

    @Override
    public boolean canInteract(RefreshableArticleProvider owner, FeedItem cell, View root, View buttonLayout, boolean isBeforeClick, boolean isUgc) {
        return super.canInteract(owner, cell, root, buttonLayout, isBeforeClick, isUgc);
    }

    @Override
    public void onItemBound(FeedItem item) {
        super.onItemBound(item);
    }

    @Override
    public void showMenu(FeedItem mFeedItem, View anchorView) {
    }

    @Override
    public void onFeedChanged(int state) {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.history_article_fragment;
    }

    @Override
    protected boolean isRecyclerEnabled() {
        return true;
    }

    /**
     * Page type 8 is also the key used with putFeedPageState and getFeedPageState, and the value
     * passed to the detail launcher.
     */
    @Override
    protected int getPageType() {
        return 8;
    }

    /**
     * Finds the first KOL article whose item id equals the event's end time. When the event is a
     * DetailedRange, its auto-play flag and repeat count are recorded through dislikeListener,
     * keyed by that id. Handling stops at the first match.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(TimeRange event) {
        if (event == null) {
            return;
        }
        for (FeedItem cell : this.articleList) {
            if (cell != null && cell.article != null && cell.article.mItemId == event.getEndTime() && ArticleExtensionsKt.isKOL(cell.article) && (event instanceof TimeRange.DetailedRange)) {
                TimeRange.DetailedRange detailRange = (TimeRange.DetailedRange) event;
                boolean playable = detailRange.getAutoPlay();
                int guideCount = detailRange.getRepeatCount();
                if (this.dislikeListener != null) {
                    this.dislikeListener.addOrUpdate(new OpinionItem(event.getEndTime(), playable, guideCount, null));
                    return;
                }
                return;
            }
        }
    }

    /**
     * Only an empty, non-null list shows the empty view. A null or non-empty list changes nothing
     * here.
     */
    @Override
    protected void onArticlesLoaded(List<FeedItem> list) {
        if (list != null && list.size() == 0) {
            ViewUtils.setVisibility(this.emptyView, View.VISIBLE);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(ArticleEvent event) {
        super.onCommentClickEvent(event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(TimedArticle event) {
        super.onVideoCommentCloseEvent(event);
    }
}
