/*
 * Shows the user's liked articles as a feed page of type 9, with an edit mode for deleting several
 * of them at once. retryLoad builds an ArticleQuery that either replaces articleList (refresh) or
 * appends to it, using impressionTracker.minTime and the last item's repin time as paging bounds.
 * ArticleQueryThread runs the query and reports back through loadCallback into
 * onArticleListReceived. In edit mode, clicks toggle items in selectedItems and the delete button
 * removes them and reports the unlikes. Otherwise a click opens the detail page with request code
 * 110. onActivityResult then drops the item if LikedPageState.isFromLiked was cleared while the
 * detail page was open.
 */
package com.ss.android.application.article.liked;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ChannelHost;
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
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.utils.NetworkErrorUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikedArticleFragment extends ArticleFeedFragment
    implements ArticleActionCallback, ArticleListCallback {

  /**
   * Read from the "tag" argument and set to "news" when that is empty.
   */
  protected String feedTag;
  protected View emptyView;
  /**
   * Incremented for every query and passed as its second ArticleQuery argument;
   * onArticleListReceived ignores any result whose reqId differs, so only the latest request is
   * applied.
   */
  protected int pageNumber;
  /**
   * The app-wide last action time seen at the last reload; onResume reloads when appCore reports a
   * different value.
   */
  protected long lastDataTime = -1;
  /**
   * True means the next query replaces the list; false means it appends a further page.
   */
  protected boolean isRefresh = true;
  /**
   * Set in onResume and reset to 0 after reporting, so a pause without a preceding resume sends no
   * stay event.
   */
  private long resumeTime;
  private String detailSource;
  /**
   * Lets only the very first load of an empty list mark its query as a first query.
   */
  private boolean firstLoad = true;
  protected final FeedHandler loadCallback = new FeedHandler(this);
  /**
   * The edit-mode selection; created on the first selection and nulled again by getVideoContainer.
   */
  private ArrayList<FeedItem> selectedItems;
  private TextView emptyTextView;
  private TextView deleteButton;
  private View deleteShadow;
  private CategoryItem category;
  private AppContextHolder appCallback;
  /**
   * Starts at -1, which no RecyclerView scroll state equals, so the first state change is always
   * forwarded to the adapter.
   */
  private int lastScrollState = -1;
  /**
   * Repin time to scroll back to after the next load, taken from the returned page state; -1 means
   * no target.
   */
  private long scrollTargetTime = -1;
  /**
   * Login state at the last reload; a change triggers a reload in onResume.
   */
  private boolean prefState = false;
  public FeedItem selectedItem;
  /**
   * Set to 1 while a detail page opened from this list is pending; onActivityResult relies on it,
   * and onResume skips its reload and then resets it to 0.
   */
  private int detailOpenState;
  /**
   * Statistic parameter objects in this and the following fields are built on first use and then
   * reused.
   */
  private StatisticParams streamEvent;
  private AppEvents.DetailSourceEvent pageEvent;
  private AppEvents.ViewTabEvent tabEvent;
  private AppEvents.DetailSourceEvent sourceEvent;
  private AppEvents.StreamEnterEvent listShownEvent;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = super.onCreateView(inflater, container, savedInstanceState);
    // Pull-to-refresh is turned off; reloads come from onResume, scrolling and deletions.
    refreshLayout.setEnabled(false);

    // EventBus rejects registering the same subscriber twice, so the check keeps a recreated view
    // from failing here.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    emptyView = view.findViewById(R.id.empty_text_view);
    emptyTextView = view.findViewById(R.id.list_empty_text);
    deleteButton = view.findViewById(R.id.bottom_delete);
    deleteShadow = view.findViewById(R.id.bottom_delete_shadow);
    feedView = view;
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      feedTag = args.getString("tag");
      detailSource = args.getString("detail_source");
      args.getString("enterby");
    }
    if (StringUtils.isEmpty(feedTag)) {
      feedTag = "news";
    }

    adapter2.setVisibilityFlagB(true);
    dataLoaded = false;
    prefState = appState.isLogin();
    // Every statistic sent from this page uses this enter-from value.
    setEnterFrom("click_likes_page_list", false);
    paramHelper.put("comment_click_by", "click_other");

    // The bottom delete button removes the selected items; see shouldShowAutoPlayTips.
    deleteButton.setOnClickListener((new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        shouldShowAutoPlayTips();
      }
    }));

    // appCallback stays null unless the channel host is an AppContextHolder; reportArticleEvent
    // then skips the update notification.
    final Class<AppContextHolder> holderClass = AppContextHolder.class;
    final ChannelHost host = AppData.getInstance().getChannelHost();
    if (holderClass.isInstance(host)) {
      appCallback = (AppContextHolder) host;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // onResume reloads only when no query is in flight (dataLoaded is false) and either the last
    // action time or the login state changed since the last load. The reload is skipped right
    // after returning from a detail page opened here.
    refreshAndNotify(-1, false);

    final long latestTime = appCore.getLastActionTime();
    if (!dataLoaded && (latestTime != lastDataTime || prefState != appState.isLogin())) {
      if (detailOpenState != 1) {
        lastDataTime = latestTime;
        isRefresh = true;
        prefState = appState.isLogin();
        // Refresh type 2 makes reportRefreshType label this load "Auto".
        refreshWithType(2);
        // The load runs from the recycler view's message queue 50 ms later rather than inline.
        recyclerView.postDelayed(new Runnable() {
          @Override
          public void run() {
            retryLoad();
          }
        }, 50);
      }
    }
    resumeTime = System.currentTimeMillis();
    detailOpenState = 0;
    selectedItem = null;
    // Resets the shared detail state: no article is open, and the flag is back to true for the
    // next detail page.
    LikedPageState.likedGroupId = 0;
    LikedPageState.isFromLiked = true;

    refreshLater();
  }

  @Override
  public void onPause() {
    super.onPause();
    reportStayTime();
    adapter2.updateLoadMode(1);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Reports the time since the last resume in seconds, for example 12,500 ms as 12.5. A negative
   * duration, from a clock change, is clamped to 0.
   */
  private void reportStayTime() {
    if (resumeTime > 0) {
      long duration = System.currentTimeMillis() - resumeTime;
      if (duration < 0) {
        duration = 0;
      }

      AppEvents.StreamStayEvent event = new AppEvents.StreamStayEvent();
      event.combineEvent(setupImpressionTracker(), getTabEvent(true));
      event.mStayTime = duration / 1000.0;
      StatisticSender.sendEvent(getContext().getApplicationContext(), event);
      StatisticSender.sendEvent(getContext().getApplicationContext(), event.toV3(paramHelper));
    }
    resumeTime = 0;
  }

  /**
   * Turns edit mode on or off; navBlocked is the edit-mode flag that isEditMode returns. Updating
   * the last action time makes the next onResume see a new time and reload. When leaving edit
   * mode, any selection is discarded.
   */
  public void reportFollowResult(boolean toExitEditMode) {
    navBlocked = toExitEditMode;
    adapter2.setLoadMode(navBlocked);
    adapter2.setBlockingInteraction(navBlocked);
    appCore.updateLastActionTime(System.currentTimeMillis());
    if (!navBlocked) {
      if (selectedItems != null) {
        getVideoContainer();
      }
    }
  }

  /**
   * The delete button and its shadow are always shown or hidden together.
   */
  public void setDeleteVisible(boolean visible) {
    ViewUtils.setVisibility(deleteButton, visible ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(deleteShadow, !visible ? View.GONE : View.VISIBLE);
  }

  public boolean isEditMode() {
    return navBlocked;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // Hiding the page bumps the last action time, so the next onResume reloads the list.
    if (hidden) {
      adapter2.setLoadMode(false);
      appCore.updateLastActionTime(System.currentTimeMillis());
    }
  }

  @Override
  protected void onArticlesLoaded(List<FeedItem> list) {
    if (list == null) {
      return;
    }

    int count = list.size();
    if (count == 0) {
      ViewUtils.setVisibility(emptyView, View.VISIBLE);
    }
  }

  @Override
  protected boolean shouldOpenUrl(FeedItem item, String url) {
    final boolean isEditMode = isEditMode();
    if (isEditMode) return false;

    if (!StringUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      if (uri != null && "inner_opinion".equals(uri.getHost())) {
        return false;
      }
    }
    return super.shouldOpenUrl(item, url);
  }

  @Override
  protected void onItemClick(int position, FeedItem item, View cell, boolean needComment,
      Bundle comment_flags) {
    // A missing context is reported and the click is ignored.
    final Context context = getContext();
    if (context == null) {
      ThrowableReporter.reportThrowable(new RuntimeException("Unexpected context == null"));
      return;
    }
    if (isEditMode()) {
      // Membership is checked by groupKey; the item is then removed from the selection or added to
      // it, and its checkbox shows the new state.
      if (selectedItems == null) {
        selectedItems = new ArrayList<>();
      }
      boolean selected = false;
      for (FeedItem existing : selectedItems) {
        if (existing.groupKey.equals(item.groupKey)) {
          selected = true;
          break;
        }
      }
      if (selected) {
        selectedItems.remove(item);
      } else {
        selectedItems.add(item);
      }

      View deleteCheck = BzViewUtilsKt.findViewFromViewTree(cell, R.id.delete_check);
      CheckBox checkView = (deleteCheck instanceof CheckBox) ? (CheckBox) deleteCheck : null;
      if (checkView != null) {
        checkView.setChecked(!selected);
      }
      // The delete button is coloured and clickable only while at least one item is selected.
      if (selectedItems.size() > 0) {
        deleteButton.setTextColor(ContextCompat.getColor(context, R.color.C7_test));
        deleteButton.setClickable(true);
      } else {
        deleteButton.setTextColor(ContextCompat.getColor(context, R.color.C3_test));
        deleteButton.setClickable(false);
      }
      return;
    }
    if (articleList.isEmpty()) {
      return;
    }
    if (item == null) {
      return;
    }
    // Records the clicked position and the list in impressionTracker and stores them as page state
    // type 9, which matches getPageType, before opening the detail page.
    impressionTracker.position = position;
    impressionTracker.items = articleList;

    appCore.putFeedPageState(impressionTracker, 9, null);
    detailOpenState = 1;
    // The group id is taken from the list entry at position and becomes 0 when position is out of
    // range; LikedPageState uses it to match the article that is open.
    selectedItem = position >= 0 && position < articleList.size() ?
        articleList.get(position) : null;
    Article article = (selectedItem != null) ? selectedItem.article : null;
    long likeId = (article == null) ? 0 : article.mGroupId;
    LikedPageState.likedGroupId = likeId;
    LikedPageState.isFromLiked = true;
    openDetail(item, context, cell, needComment);
  }

  /**
   * Starts the detail page for a result with request code 110, which onActivityResult handles. The
   * article's log_pb is added to the event parameters when the item has an article.
   */
  private void openDetail(FeedItem item, Context context, View cell, boolean scrollToComment) {
    if (item != null && context != null) {
      final EventParamHelper params = new EventParamHelper(paramHelper,
          LikedArticleFragment.class.getName());
      if (item.article != null) {
        params.put("log_pb", item.article.mLogPb);
      }
      androidx.core.app.ActivityOptionsCompat options = buildTransitionOptions(item, cell);
      ArticleDetailLauncher.INSTANCE.startFromFragment(this, 110,
          item, this.getPageType(), params, scrollToComment, null, options);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 110:
        // If the detail page cleared LikedPageState.isFromLiked, the opened item is removed from
        // the list and its digg state is updated locally. This applies only when the page was
        // opened from this list.
        if (detailOpenState == 1 && !LikedPageState.isFromLiked) {
          articleList.remove(selectedItem);
          adapter2.setItems(articleList);
          if (selectedItem != null && selectedItem.article != null) {
            reportArticleEvent(selectedItem.article);
          }
        }
        // Only a successful result with a stored type-8 page state can set a scroll target. The
        // target is set only when the last action time changed, so that a reload will follow and
        // isToggled will scroll to the item's repin time.
        if (resultCode != Activity.RESULT_OK) break;
        FeedPageState pageState = appCore.getFeedPageState(8, null);
        if (pageState == null) break;
        final long timestamp = appCore.getLastActionTime();
        if (timestamp != lastDataTime) {
          scrollTargetTime = pageState.lastItemId;
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void retryLoad() {
    // An empty list always forces a refresh. The first such load is also sent as the first query,
    // and this happens once per fragment.
    boolean firstQuery = false;
    if (articleList.isEmpty()) {
      isRefresh = true;
      if (firstLoad) {
        firstLoad = false;
        firstQuery = true;
      }
    }

    // Only cached data is read when offline or when no more pages are expected.
    boolean localOnly = !NetworkUtils.isNetworkAvailable(context)
        || !isRefresh && !impressionTracker.canLoadMore;

    // A load-more with no further pages only stops the refresh spinner. When loading more,
    // localOnly is already true whenever canLoadMore is false.
    if (!isRefresh && localOnly && !impressionTracker.canLoadMore) {
      refreshLayout.setRefreshing(false);
      return;
    }
    long maxTime = 0;
    long minTime = 0;

    // A load-more uses impressionTracker.minTime and the last item's repin time as its bounds.
    // Without a positive minTime there is no paging position, so paging stops.
    if (!isRefresh) {
      if (!articleList.isEmpty()) {
        minTime = impressionTracker.minTime;
        FeedItem lastItem = articleList.get(articleList.size() - 1);
        maxTime = (lastItem != null) ? lastItem.getRepinTime() : 0;
      }
      if (minTime <= 0) {
        impressionTracker.canLoadMore = false;
        impressionTracker.canLoadMore = false;
        return;
      }
    }
    pageNumber++;
    // Marks a query as in flight; until onArticleListReceived clears it, scroll-triggered loads
    // and the onResume reload are suppressed.
    dataLoaded = true;
    emptyView.setVisibility(View.GONE);
    // A load-more shows the footer's loading state, while a refresh hides the footer and shows the
    // top spinner instead.
    if (!articleList.isEmpty() && !isRefresh) {
      if (cardHolder != null) {
        cardHolder.showLoading();
      }
    } else {
      if (cardHolder != null) {
        cardHolder.hide();
      }
    }
    if (isRefresh) {
      refreshLayout.setRefreshing(true);
    }
    reportRefreshType();
    final ArticleQuery query = new ArticleQuery(getPageType(), pageNumber, localOnly,
        0L, minTime, 16, firstQuery, false, maxTime);
    new ArticleQueryThread(context, loadCallback, query).start();
  }

  /**
   * Maps refresh type 2 to "Auto", 5 to "Pull Down" and 6 to "Load More"; other types send
   * nothing. Type 6 sends a load-more event, and the other two send a refresh event carrying the
   * label. The refresh type is reset to 0 only after an event has been sent.
   */
  private void reportRefreshType() {
    String label = null;
    if (getRefreshType() == 2) {
      label = "Auto";
    } else if (getRefreshType() == 5) {
      label = "Pull Down";
    } else if (getRefreshType() == 6) {
      label = "Load More";
    }

    if (!StringUtils.isEmpty(label)) {
      StatisticEvent event;
      if (getRefreshType() == 6) {
        event = new AppEvents.StreamLoadmoreEvent();
        event.combineEvent(getStatistics());
      } else {
        AppEvents.StreamRefreshEvent refreshEvent = new AppEvents.StreamRefreshEvent();
        refreshEvent.combineEvent(getStatistics());
        refreshEvent.mStreamRefreshBy = label;
        event = refreshEvent;
      }
      StatisticSender.sendEvent(getActivity(), event);
      EventUtils.CategoryRefreshEvent v3Event = (EventUtils.CategoryRefreshEvent) event
          .toV3(paramHelper);
      StatisticSender.sendEvent(getActivity(), v3Event);
      if ("loadmore".equals(v3Event.mRefreshType)) {
        StatisticSender.sendEvent(getActivity(), new EventUtils.StreamLoadMoreEvent());
      }

      refreshWithType(0);
    }
  }

  @Override
  public void onArticleListReceived(boolean success, ArticleQuery query) {
    if (!isViewValid()) {
      return;
    }

    // Drops responses to superseded requests; see pageNumber.
    if (query == null || query.reqId != pageNumber) {
      return;
    }
    if (cardHolder != null) {
      cardHolder.hide();
    }
    dataLoaded = false;
    // On failure an error message is shown and refresh mode ends. If the list still has items, the
    // page scrolls to any pending target, and the target is then cleared.
    if (!success) {
      showNotifyText(getString(NetworkErrorUtils.getErrorMessageId(query.error)));
      if (isRefresh) {
        stopRefreshing();
        isRefresh = false;
      }
      refreshAndNotifyTop();

      if (!articleList.isEmpty()) {
        isToggled();
      }
      scrollTargetTime = -1;
      return;
    }
    List<FeedItem> newItems = query.data;
    boolean firstPage = false;
    boolean retryLocalQuery = false;
    List<FeedItem> mergedItems;
    // A refresh resets the paging position and replaces the list. hasMore is trusted only for
    // network results, and an empty result always ends paging.
    if (isRefresh) {
      impressionTracker.minTime = 0;
      articleList.clear();
      mergedItems = ArticleListUtils.mergeFeedLists(articleList, newItems);
      isRefresh = false;
      if (!query.fetchLocal) {
        impressionTracker.canLoadMore = query.hasMore;
      }
      if (mergedItems.isEmpty()) {
        impressionTracker.canLoadMore = false;
      }
      if (!query.fetchLocal) {
        // The query first tried local data and got it, so a network refresh follows below when the
        // network is available.
        if (query.tryLocalFirst && query.dataFromLocal) {
          retryLocalQuery = true;
        }
      }
      firstPage = true;
      feedDataSource = query.adsItem;
      stopRefreshing();
    } else {
      // For a load-more, any new items keep paging on, while an empty local result ends it. An
      // empty network result keeps the server's hasMore.
      if (!query.fetchLocal) {
        impressionTracker.canLoadMore = query.hasMore;
      }
      mergedItems = ArticleListUtils.mergeFeedLists(articleList, newItems);
      if (mergedItems.isEmpty()) {
        if (query.fetchLocal) {
          impressionTracker.canLoadMore = false;
        }
      } else {
        impressionTracker.canLoadMore = true;
      }
    }

    if (!mergedItems.isEmpty()) {
      articleList.addAll(mergedItems);
    }

    // The paging position moves to query.bottomTime when that is positive and older than the
    // current position, or when no position is set yet. Otherwise it steps back by one but not
    // below 0. For example, minTime 1000 with bottomTime 900 becomes 900, and with bottomTime 0 it
    // becomes 999.
    if (query.bottomTime > 0 && (impressionTracker.minTime <= 0
        || impressionTracker.minTime > query.bottomTime)) {
      impressionTracker.minTime = query.bottomTime;
    } else {
      impressionTracker.minTime =
          impressionTracker.minTime - 1 >= 0 ? impressionTracker.minTime - 1 : 0;
    }

    refreshAndNotifyTop();

    if (!articleList.isEmpty()) {
      // A pending scroll target takes precedence; otherwise the first page scrolls to the top.
      boolean toggled = isToggled();
      if (!toggled && firstPage) {
        recyclerView.scrollToPosition(0);
      }
      // The stream-enter event is sent only once per fragment instance, after the first non-empty
      // load.
      if (listShownEvent == null) {
        listShownEvent = new AppEvents.StreamEnterEvent();
        listShownEvent.combineEvent(getStatistics());

        StatisticSender.sendEvent(getActivity(), listShownEvent);
        StatisticSender.sendEvent(getContext().getApplicationContext(),
                                    listShownEvent.toV3(paramHelper));
      }
    }

    scrollTargetTime = -1;
    if (retryLocalQuery) {
      if (NetworkUtils.isNetworkAvailable(context)) {
        isRefresh = true;
        retryLoad();
      }
    }
  }

  /**
   * Scrolls to the item whose mUserRepinTime is closest to scrollTargetTime, offset by the
   * adapter's header count. For example, with target 500 and repin times 800, 520 and 300, the
   * differences are 300, 20 and 200, so index 1 is chosen. Returns false, without scrolling, when
   * there is no target.
   */
  private boolean isToggled() {
    if (scrollTargetTime > 0) {
      int position = -1;
      long diff = Long.MAX_VALUE;
      for (int i = 0; i < articleList.size(); i++) {
        FeedItem item = articleList.get(i);
        if (item == null || item.article == null) {
          continue;
        }
        long timeDiff = Math.abs(scrollTargetTime - item.article.mUserRepinTime);
        if (diff > timeDiff) {
          diff = timeDiff;
          position = i;
        }
      }

      position += adapter2.getHeaderCount();
      recyclerView.scrollToPosition(position);
      return true;
    }
    return false;
  }

  @Override
  public StatisticParams getStatistics() {
    if (streamEvent == null) {
      AppEvents.LogPbEvent event = new AppEvents.LogPbEvent();
      event.combineEvent(setupImpressionTracker(), getTabEvent(true));
      streamEvent = event;
    }
    return streamEvent;
  }

  @Override
  public ArrayList<FeedItem> getArticleList() {
    return selectedItems;
  }

  public StatisticParams setupImpressionTracker() {
    // Built from the "detail_source" argument parsed as JSON.
    if (pageEvent == null) {
      AppEvents.DetailSourceEvent event = new AppEvents.DetailSourceEvent();
      event.combineJsonObject(detailSource);
      pageEvent = event;
    }
    return pageEvent;
  }

  /**
   * true returns view and tab parameters; false returns source parameters. Each object is built
   * once.
   */
  public StatisticParams getTabEvent(boolean useV3) {
    if (useV3) {
      if (tabEvent == null) {
        AppEvents.ViewTabEvent event = new AppEvents.ViewTabEvent();
        event.mView = "click_likes_page_list";
        event.mViewTab = "Me";
        tabEvent = event;
      }
      return tabEvent;
    } else {
      if (sourceEvent == null) {
        AppEvents.DetailSourceEvent event = new AppEvents.DetailSourceEvent();
        event.mSource = "click_likes_page_list";
        sourceEvent = event;
      }
      return sourceEvent;
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.likes_article_fragment;
  }

  @Override
  protected void initListeners() {
  }

  @Override
  protected void initViews() {
    if (articleList.isEmpty()) {
      if (!NetworkUtils.isNetworkAvailable(getContext())) {
        emptyTextView.setText(R.string.ss_error_no_connections);
      }
      emptyView.setVisibility(View.VISIBLE);
      ((LikedActivity) getActivity()).setEditButtonEnabled(false);
      stop();
    } else {
      emptyView.setVisibility(View.GONE);
      ((LikedActivity) getActivity()).setEditButtonEnabled(true);
    }
    updateLikedActivity(false);
  }

  /**
   * Updates the host's edit button only while this fragment is visible, unless force is set.
   */
  public void updateLikedActivity(boolean force) {
    FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof LikedActivity
        && (!isHidden() || force)) {
      ((LikedActivity) activity).updateEditButton(!articleList.isEmpty(), force);
    }
  }

  @Override
  public void showMenu(FeedItem item, View view) {

  }

  @Override
  protected boolean isRecyclerEnabled() {
    return true;
  }

  @Override
  public PoiItem getPoiItem() {
    return super.getPoiItem();
  }

  @Override
  public boolean canInteract(RefreshableArticleProvider refreshableArticleProvider, FeedItem item,
      View view, View view1, boolean b, boolean likeOrDelete) {
    return super.canInteract(refreshableArticleProvider,
        item, view, view1, b, likeOrDelete);
  }

  @Override
  public void clearSelection() {

  }

  @Override
  public void onFeedChanged(int position) {

  }

  @Override
  public void onItemBound(FeedItem item) {
    super.onItemBound(item);
  }

  @Override
  protected int getPageType() {
    // Matches the state type stored in onItemClick.
    return 9;
  }

  /**
   * Deletes the selected items from the list, marks each article as no longer dug, records its
   * opinion state and passes the articles to the interaction helper. It then clears the selection,
   * leaves edit mode, shows the deleted count and reports it. Items without an article are removed
   * from the list but not reported.
   */
  void shouldShowAutoPlayTips() {
    if (selectedItems != null && selectedItems.size() > 0) {
      articleList.removeAll(selectedItems);
      refreshAndNotifyTop();
      final int size = selectedItems.size();

      long[] itemIds = new long[size];
      ArrayList<SpipeItem> data = new ArrayList<>();
      for (int i = 0; i < size; i++) {
        FeedItem item = selectedItems.get(i);
        if (item == null || item.article == null) {
          continue;
        }
        final Article article = item.article;
        data.add(article);
        itemIds[i] = article.mItemId;
        reportArticleEvent(article);
        final OpinionItem opinionItem = new OpinionItem(article.mItemId, article.mUserDigg,
            article.mDiggCount, article);
        dislikeListener.addOrUpdate(opinionItem);
      }
      if (data.size() > 0) {
        getInteractionHelper().onItemsLoaded(21, data);
      }
      getVideoContainer();
      if (getActivity() instanceof LikedActivity) {
        ((LikedActivity) getActivity()).setEditMode(false);
      }
      // A missing plural resource only skips the snackbar; the delete count is still reported.
      try {
        String message = context.getResources()
            .getQuantityString(R.plurals.favor_deleted, size, size);
        Snackbar.make(feedView, message, Snackbar.LENGTH_SHORT).show();
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }
      reportDeleteCount(size);

      // When more pages exist, another page is loaded to refill the list after the deletion.
      if (impressionTracker.canLoadMore) {
        adapter2.updateLoadMode(2);
        refreshWithType(6);
        retryLoad();
      }
    }
  }

  /**
   * Clears the selection and greys out the delete button; selectedItems must be non-null when this
   * is called.
   */
  private void getVideoContainer() {
    selectedItems.clear();
    selectedItems = null;
    deleteButton.setTextColor(getContext().getResources().getColor(R.color.C3_test));
    deleteButton.setClickable(false);
  }

  private void reportArticleEvent(Article article) {
    if (article == null) {
      return;
    }
    // Clears the user's digg and decrements the count, clamped at 0: 1 becomes 0, and 0 stays 0.
    // The host is then notified through appCallback when one is set.
    article.mUserDigg = false;
    article.mDiggCount--;
    if (article.mDiggCount < 0) {
      article.mDiggCount = 0;
    }

    if (appCallback != null) {
      appCallback.onArticleUpdated(article);
    }
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);

    // The adapter is told only when the scroll state actually changes.
    if (lastScrollState != newState) {
      lastScrollState = newState;
      adapter2.updateLoadMode(newState);
    }

    // When scrolling stops, the next page loads if paging is on, no query is in flight and the
    // list has more than one item. It must also reach at most two positions past the last visible
    // one. For example, with 20 items, first visible 10 and last visible 18, count is 9 and 10 + 9
    // + 1 = 20 ≤ 20, so a page loads; with last visible 17 it does not.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      if (dataLoaded || articleList.isEmpty()) {
        return;
      }

      final int itemCount = layoutManager.getItemCount();
      final int firstVisiblePosition = FeedScrollHelper.findFirstVisiblePosition(layoutManager);
      final int lastVisiblePosition = FeedScrollHelper.findLastVisiblePosition(layoutManager);
      final int count = lastVisiblePosition - firstVisiblePosition + 1;
      if (impressionTracker.canLoadMore && itemCount > 1 && itemCount <= firstVisiblePosition
          + count + 1) {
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
    // Built on first use with the id "__favor__" and the favourites title.
    if (category == null) {
      String title = getString(R.string.title_favorite);
      category = new CategoryItem("__favor__", title);
    }
    return category;
  }

  public void reportDeleteCount(int deleteCount) {
    AppEvents.ArticleCancelDiggEvent event = new AppEvents.ArticleCancelDiggEvent();
    event.count = deleteCount;
    event.combineEvent(getStatistics());
    StatisticSender.sendEvent(context, event);
    // This value is put into the shared paramHelper, so later events built from it also carry it.
    paramHelper.put("action_position", "likes_page_list");
    StatisticSender.sendEvent(context, event.toV3(paramHelper));
  }

  public void stop() {
    // Sent when the list is empty.
    EventUtils.BlankPageGuideLinkShowEvent event = new EventUtils.BlankPageGuideLinkShowEvent();
    event.position = "likes_page_list";
    StatisticSender.sendEvent(context, event);
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onActionEvent(final TimeRange event) {
    if (event == null) {
      return;
    }
    boolean needUpdate = false;
    for (FeedItem item : articleList) {
      if (item == null || item.article == null || item.article.mItemId != event.getEndTime()) {
        continue;
      }
      if (!ArticleExtensionsKt.isKOL(item.article)) {
        continue;
      }
      if (!(event instanceof TimeRange.DetailedRange)) {
        continue;
      }
      TimeRange.DetailedRange detailedRange = (TimeRange.DetailedRange) event;
      if (detailedRange.getAutoPlay()) {
        continue;
      }

      articleList.remove(item);
      reportArticleEvent(item.article);
      needUpdate = true;

      // Always false here, since true values were skipped above.
      final boolean disableTongYiTip = detailedRange.getAutoPlay();
      final int duration = detailedRange.getRepeatCount();
      if (dislikeListener != null) {
        final OpinionItem opinionItem = new OpinionItem(event.getEndTime(),
            disableTongYiTip, duration, null);
        dislikeListener.addOrUpdate(opinionItem);
      }
      // Ending the loop right after the removal keeps the for-each iterator from being used on the
      // changed list, which would throw ConcurrentModificationException.
      break;
    }

    if (needUpdate && adapter2 != null) {
      adapter2.setItems(articleList);
    }
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCommentClickEvent(final ArticleEvent event) {
    super.onCommentClickEvent(event);
  }

  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoCommentCloseEvent(final TimedArticle event) {
    super.onVideoCommentCloseEvent(event);
  }

  public boolean handleBackPressed() {
    // Lets an active video player consume the back press; without one the event is not handled.
    if (videoPlayer != null) {
      return videoPlayer.onBackPressed();
    }
    return false;
  }
}
