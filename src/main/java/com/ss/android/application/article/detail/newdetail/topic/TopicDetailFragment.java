/*
 * Runs a topic detail page. It reads the fragment arguments into tracking parameters, then asks a
 * presenter from DelegatingTopicPresenterFactory to load the topic. When the topic arrives through
 * showTopic, the page binds the toolbar and title bar, attaches a comment list child fragment, and
 * fills the RecyclerView with a header row followed by the topic's modules. Feed cards and their
 * players registered through addItemAndPlayer sit in two parallel lists. Lifecycle callbacks are
 * forwarded to the players, and the EventBus subscribers and the subscribe listener patch the
 * articles inside those cards when counts, likes, subscriptions or reposts change elsewhere.
 * Registration with EventBus and the subscribe service starts in onCreate and is undone in
 * onDestroy.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.business.video.facade.service.VideoEventListener;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.topic.stats.TopicDetailEnterEvent;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleHelper;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.detail.DetailPlaceHolderView;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment;
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper;
import com.ss.android.application.article.detail.newdetail.comment.CommentModelImpl;
import com.ss.android.application.article.detail.newdetail.comment.RepostDataArgs;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity;
import com.ss.android.application.article.detail.newdetail.topic.event.VoteCommentGuideEvent;
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicHeaderModule;
import com.ss.android.application.article.feed.BaseFeedHolder;
import com.ss.android.application.article.feed.LargeImageFeedHolder;
import com.ss.android.application.article.feed.comment.CommentListState;
import com.ss.android.application.article.feed.comment.CommentSection;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.ugc.OpinionPostModels;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.commentbusiness.comment.CommentBusinessModel;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListViewFragment;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.buzz.tracking.TimeRange;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.article.mynews.br.R;
import com.ss.android.topbuzz.feature.contract.FeedCardView;
import com.ss.android.topbuzz.feature.contract.LifecycleHost;
import com.ss.android.topbuzz.topic.contract.DelegatingTopicPresenterFactory;
import com.ss.android.topbuzz.topic.contract.ModulePresenter;
import com.ss.android.topbuzz.topic.contract.TopicListView;
import com.ss.android.uilib.guide.UserGuideFloatingView;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.ui.coordinatescroll.CoordinateScrollLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicDetailFragment extends BaseFragment implements DetailToolbarView.ClickCallback, TopicView, TopicTitleBarCallback, CommentBusinessModel.CommentBusinessListener {
  private DetailPlaceHolderView placeHolderView;
  private TopicListView listAdapter;
  private RecyclerView recyclerView;
  private ModulePresenter topicModel;
  protected ArticleHelper articleStore;
  private DetailToolbarView toolbarView;
  /**
   * One-shot group id: when it is positive, getCommentContext hands out a comment model for it
   * once and resets it to zero, so later calls fall back to the topic's model.
   */
  protected long pendingCommentId = 0;
  private CommentBusinessModel commentModel;
  private CoordinateScrollLinearLayout scrollLayout;
  private TopicTitleBarView titleBarView;
  protected ArticleShareHelper2 shareHelper;
  private UserGuideFloatingView userGuideView;
  private ViewStub userGuideStub;
  protected DetailActionListener appConfig;
  private long forumId;
  private String topicImpr;
  /**
   * Starts from the COMMENT_COUNT argument and is replaced by count-update events for the topic.
   * It is shown on the toolbar and decides whether a comment click also opens the repost dialog.
   */
  private int commentCount;
  private CommentBottomBarFragment repostFragment;

  /**
   * Both lists grow together in addItemAndPlayer, so index i of each comes from the same call.
   * Either list may hold null entries, which every loop over them skips.
   */
  private ArrayList<FeedCardView> itemList;
  private ArrayList<LifecycleHost> playerList;

  /**
   * Ensures the topic enter event is sent on the first resume only, however often the fragment is
   * resumed afterwards.
   */
  private boolean firstResume = true;
  /**
   * Keeps subscription state in the cards' articles in sync: every feed item whose subscribe
   * source id equals uid gets both its subscribe flag and its article subscription set to 1 or 0.
   * Views are not rebound here.
   */
  private SubscribeListener subscribeListener = new SubscribeListener() {
    @Override
    public void onSubscribeStateChanged(long uid, boolean subscribed) {
      // Ignores callbacks once the fragment is detached or before any card has been registered.
      if (!isAdded() || itemList == null) return;
      for (FeedCardView item : itemList) {
        if (item == null) continue;
        List<FeedItem> articles = item.getArticles();
        if (articles == null || articles.size() <= 0) continue;
        for (FeedItem feedItem : item.getArticles()) {
          if (feedItem != null && feedItem.getArticle() != null && feedItem.getArticle().getSubscribeItem() != null && feedItem.getArticle().getSubscribeItem().getSourceId() == uid) {
            feedItem.getArticle().getSubscribeItem().setHasSubscribed(subscribed ? 1 : 0);
            feedItem.getArticle().setUserSubscription(subscribed ? 1 : 0);
          }
        }
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before the presenter is created, because the presenter receives paramHelper and
    // loadTopic needs forumId and topicImpr read here.
    readArguments();
    topicModel = DelegatingTopicPresenterFactory.INSTANCE.createPresenter(this, this, this.paramHelper);
    topicModel.loadTopic(this.forumId, this.topicImpr);
    listAdapter = DelegatingTopicPresenterFactory.INSTANCE.createTopicView(topicModel);
    // EventBus refuses to register the same subscriber twice, so registration is checked first;
    // onResume repeats the same guarded call.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Paired with the removeListener call at the end of onDestroy.
    ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(subscribeListener);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.topic_detail_fragment_opt, container, false);
  }

  @Override
  public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    initViews(v);
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      // Missing keys yield the Bundle defaults: 0 for the ids and count, null for topic_impr and
      // false for view_single_id.
      this.forumId = args.getLong("forum_id");
      this.topicImpr = args.getString("topic_impr");
      this.commentCount = args.getInt("COMMENT_COUNT");
      this.hasLoaded = args.getBoolean("view_single_id");
    }
    // These tracking parameters are written even without arguments, in which case they carry the
    // defaults above.
    this.paramHelper.put("is_topic_comment", 1);
    this.paramHelper.put("topic_class", 3);
    this.paramHelper.put("topic_impr", this.topicImpr);
    this.paramHelper.put("forum_id", this.forumId);
    this.paramHelper.put("view_single_id", this.hasLoaded);

  }

  private void initViews(View v) {
    recyclerView = (RecyclerView) v.findViewById(R.id.topic_detail_module_list);
    placeHolderView = v.findViewById(R.id.detail_placeholder);
    initTitleBar(v);
    initToolbar(v);


    // The placeholder shows loading until the topic is delivered; a retry click shows loading
    // again and re-requests the same forumId and topicImpr.
    placeHolderView.showLoading();
    userGuideStub = v.findViewById(R.id.user_guide_stub);
    placeHolderView.setRetryClickListener(retryView -> onRetryClick(retryView));
    scrollLayout = (CoordinateScrollLinearLayout) v.findViewById(R.id.topic_scroll_layout);
  }

  private void onRetryClick(View v) {
    placeHolderView.showLoading();
    topicModel.loadTopic(this.forumId, this.topicImpr);
  }

  private void initTitleBar(View v) {
    titleBarView = v.findViewById(R.id.topic_detail_titleBar);
    titleBarView.setClickCallBack(this);

  }
  private  void addCommentListFragment(){
    CommentListViewFragment listviewFragment = new CommentListViewFragment();
    RepostDataArgs repostDataArgs = buildRepostArgs();
    Bundle args = CommentRepostHelper.Companion.createArguments(null, repostDataArgs);
    // Merges the page's tracking parameters into the repost arguments, so the comment list reports
    // under the same context.
    args.putAll(paramHelper.toBundle(null));
    listviewFragment.setArguments(args);
    // replace with a fixed tag means a repeated showTopic swaps the comment list instead of
    // stacking a second one. commitAllowingStateLoss lets the transaction run even after state has
    // been saved.
    getChildFragmentManager().beginTransaction()
        .replace(R.id.topic_comment_container, listviewFragment, "topic_comment_list_fragment")
        .commitAllowingStateLoss();
  }

  private void initToolbar(View v) {
    toolbarView = v.findViewById(R.id.topic_tool_bar);
    // The toolbar starts disabled and is enabled only in bindToolbarAndTitle, once a topic has
    // been shown.
    toolbarView.setToolbarType(100);
    toolbarView.setClickCallback(this);
    toolbarView.setEnabled(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (firstResume) {
      firstResume = false;
      reportTopicShow();
    }
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // topicModel is null only after onDestroy has cleared it, so a later resume gets a fresh
    // presenter.
    if (topicModel == null) {
      topicModel = DelegatingTopicPresenterFactory.INSTANCE.createPresenter(this, this, this.paramHelper);
    }
    // Players receive host resume, pause and stop in step with the fragment.
    if (playerList != null) {
      for (LifecycleHost player : playerList) {
        if (player != null)
          player.onHostResume();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (playerList != null) {
      for (LifecycleHost player : playerList) {
        if (player != null)
          player.onHostPause();
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (playerList != null) {
      for (LifecycleHost player : playerList) {
        if (player != null)
          player.onHostStop();
      }
    }
  }

  @Override
  public void onDestroy() {
    // Unregistering first stops EventBus deliveries before the fragment tears down its lists and
    // presenter.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    topicModel = null;
    super.onDestroy();
    if (itemList != null) {
      for (FeedCardView item : itemList) {
        if (item == null) continue;

        // Every attached holder implementing RecyclerItemCallback is told it is recycled before
        // the card's own state is reset, so child views release their bindings first.
        RecyclerView rv = item.getRecyclerView();
        if (rv != null) {
          int count = rv.getChildCount();
          for (int i = 0; i < count; ++i) {
            View child = rv.getChildAt(i);
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
            if (holder instanceof RecyclerItemCallback) {
              ((RecyclerItemCallback) holder).onViewRecycled();
            }
          }
        }

        item.resetState();
      }
    }

    if (itemList != null) {
      itemList.clear();
    }

    if (playerList != null) {
      playerList.clear();
    }

    // subscribeListener is assigned at construction, so this always removes the listener added in
    // onCreate.
    if (subscribeListener != null) {
      ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(subscribeListener);
    }
  }

  @Override
  public void showTopic(TopicGroupEntity data) {
    if (listAdapter == null) {
      listAdapter = DelegatingTopicPresenterFactory.INSTANCE.createTopicView(topicModel);
    }
    bindToolbarAndTitle(data);
    showCommentList();
    // The header is inserted at index 0 of the entity's own list, so it becomes the first row
    // handed to the adapter.
    data.getItems().add(0, new TopicHeaderModule("", "", data));
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    recyclerView.setAdapter(listAdapter.getAdapter());
    listAdapter.setItems(data.getItems());
    setLoading(true);
  }

  private void bindToolbarAndTitle(TopicGroupEntity data) {
    if (toolbarView != null) {
      // The count shown comes from commentCount, the argument or the latest event, not from the
      // topic entity.
      toolbarView.setCommentCount(commentCount);
      toolbarView.setEnabled(true);
    }
    if (titleBarView != null) {
      titleBarView.bindData(data);
    }
  }

  @Override
  public void setLoading(boolean load) {
    placeHolderView.showError(load, null);
  }

  @Override
  public boolean isLoading() {
    return isViewValid();
  }

  private void reportTopicShow() {
    // hasLoaded holds the view_single_id argument; when it is true, the enter event is tagged as
    // opened from a push.
    if (hasLoaded) {
      this.paramHelper.put("topic_click_by", "push");
    }
    StatisticSender.send(new TopicDetailEnterEvent(this.paramHelper));
  }

  @Override
  public void onRepostClick() {
    if (scrollLayout != null) {
      hideUserGuide();
      // scroll down to the comment area at the bottom
      scrollLayout.scrollToChild(scrollLayout.getChildCount() - 1);
      // Opens the repost dialog with openFromGuide false.
      showRepostGuide();
    }
  }

  @Override
  public void onCommentClick() {
    if (scrollLayout != null) {
      hideUserGuide();
      scrollLayout.scrollToChild(scrollLayout.getChildCount() - 1);
      // only open the repost dialog when there are no comments to show
      if (commentCount <= 0) {
        showRepostGuide();
      }
    }
  }

  private void showRepostGuide() {
    showRepostDialog(Boolean.FALSE);
  }

  private void showRepostDialog(Boolean openFromGuide) {
    if (!isAdded()) {
      return;
    }
    // The dialog fragment is created once and reused, so its repost and tracking arguments are
    // built only on the first show. Only open_from_guide is rewritten before each later show.
    if (repostFragment == null) {
      repostFragment = new CommentBottomBarFragment();
      Bundle bundle = new Bundle();
      RepostDataArgs args = buildRepostArgs();
      CommentRepostHelper.Companion.createArguments(bundle, args);

      // The helper's key joins the class name and the current time in milliseconds, so helpers
      // created at different moments get different keys.
      EventParamHelper eventParamHelper = new EventParamHelper(this.paramHelper, getClass().getName() + System.currentTimeMillis());
      eventParamHelper.put("publish_post_icon_click_event_click_by", "comment_area_repost");
      eventParamHelper.put("publish_post_icon_click_event_content_type", "comment_repost");
      eventParamHelper.writeTo(bundle);
      repostFragment.setArguments(bundle);
    }
    if (repostFragment.getArguments() != null) {
      repostFragment.getArguments().putBoolean("open_from_guide", openFromGuide);
    }
    repostFragment.show(getChildFragmentManager(), "topic_detail");
  }

  private RepostDataArgs buildRepostArgs() {
    long topicId = topicModel.getTopicId();
    // The topic id is passed in four positions. topicModel must still be set, which holds until
    // onDestroy clears it.
    return new RepostDataArgs(false, null, 0L, topicId, topicId, topicId, topicId, null, null, 0);

  }

  public void onPostAction() {
    hideUserGuide();
  }

  public void onUserGuideClick() {
    if (isViewValid()) {
      // The bubble parameters are reset only when the guide view exists and is already hidden; the
      // view is then hidden and the click is forwarded to the presenter.
      if (userGuideView != null && userGuideView.getVisibility() == UserGuideFloatingView.GONE) {
        this.paramHelper.put("with_bubble", 0);
        this.paramHelper.put("bubble_action", "");
      }
      ViewUtils.setVisibility(userGuideView, View.GONE);
      topicModel.onCommentClicked();
    }
  }

  public void onItemAction(int itemId) {
    if (isViewValid()) {
      // Same bubble reset and hide as onUserGuideClick, then the item id is passed to the
      // presenter.
      if (userGuideView != null && userGuideView.getVisibility() == UserGuideFloatingView.GONE) {
        this.paramHelper.put("with_bubble", 0);
        this.paramHelper.put("bubble_action", "");
      }
      ViewUtils.setVisibility(userGuideView, View.GONE);
      topicModel.onItemClicked(itemId);
    }
  }

  public void onTitleChanged(String title) {
  }

  // true when one of the players consumes the back press or the base fragment handles it
  public boolean hasUnhandledItems() {
    // player.onHostBackPressed() is evaluated before "|| hasPlayer", so every non-null player is
    // asked even after one has consumed the press; once set, hasPlayer stays true.
    boolean hasPlayer = false;
    if (playerList != null) {
      for (LifecycleHost player : playerList) {
        if (player != null) {
          if (player.onHostBackPressed() || hasPlayer) {
            hasPlayer = true;
          }
        }
      }
    }

    boolean result = hasPlayer || handleBackNavigation();
    return result;
  }

  @Override
  public boolean onBackPressed() {
    if (hasUnhandledItems())
      return true;
    if (getActivity() != null) {
      Activity activity = getActivity();
      Intent launchIntent = null;
      // When this activity is the task root, finishing it alone would leave no screen, so the
      // launch intent is started with quick_launch after the finish.
      if (activity.isTaskRoot()) {
        launchIntent = ActivityUtils.getLaunchIntent(activity, AppConstants.PACKAGE_NAME);
      }
      if (launchIntent != null) {
        activity.finish();
        launchIntent.putExtra("quick_launch", true);
        activity.startActivity(launchIntent);
      } else {
        activity.finish();
      }
      // Returns true whenever an activity is attached, because the activity is finished in both
      // branches.
      return true;
    }
    return false;
  }

  @Override
  public void onPublishClick() {
    if (isViewValid())
      topicModel.onRepostClicked();
  }

  @Override
  public CommentBusinessModel getCommentContext() {
    // Example: with pendingCommentId 7, the first call returns a new model for group 7 and resets
    // the field to 0; the next call returns the cached topic model.
    if (pendingCommentId > 0) {
      long groupId = pendingCommentId;
      pendingCommentId = 0;
      return new CommentModelImpl(groupId);
    }
    if (commentModel != null) {
      return commentModel;
    }
    // The cached model keeps the topic id read on its first creation, and 0 if the presenter was
    // null at that time.
    commentModel = new CommentModelImpl(topicModel != null ? topicModel.getTopicId() : 0);
    return commentModel;
  }

  public void showCommentList() {
    addCommentListFragment();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCommentListCountUpdatedEvent(CommentListUpdateEvent event) {
    // Only count updates are handled; other CommentListUpdateEvent kinds are ignored.
    if (event != null && event.isCountUpdate() && isAdded()) {
      long topicId = topicModel != null ? topicModel.getTopicId() : 0;
      boolean groupIdMatch = topicId == event.getGroupId();
      boolean changed = toolbarView != null && event.getGroupId() != toolbarView.getGroupId();
      // The toolbar path runs only when the event group equals the topic id and differs from the
      // toolbar's group id. Example: topic 42, event group 42, toolbar group 0 takes the toolbar
      // path; event group 99 goes to the card loop instead.
      if (!changed || !groupIdMatch) {
        if (itemList != null) {
          for (FeedCardView item : itemList) {
            if (item == null) continue;
            // Stops at the first card holding an article with the event's group id.
            Article article = item.getArticle(event.getGroupId());
            if (article != null) {
              if (event.getCommentCount() < 0) {
                // A negative count means only a delta was sent: an article with 10 comments and a
                // delta of 1 yields 11.
                event.setCommentCount(article.mCommentCount + event.getCountDelta());
              }
              item.findArticle(event.getGroupId(), event.getCommentCount());
              break;
            }
          }
        }
        return;
      }

      if (event.getCommentCount() < 0) {
        // Same rule for the topic: commentCount 5 with a delta of -1 becomes 4.
        event.setCommentCount(commentCount + event.getCountDelta());
      }
      commentCount = event.getCommentCount();
      if (toolbarView != null) {
        toolbarView.setCommentCount(commentCount);
      }
      //topic inner comment count
      EventBus.getDefault().post(new CommentSection(topicId, new CommentListState(event.getCommentCount(), forumId)));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onActionEvent(TimeRange event) {
    // Does nothing until at least one card has been registered.
    if (event == null || !isAdded() || itemList == null) {
      return;
    }
    for (FeedCardView item : itemList) {
      if(item == null) continue;
      FeedItem feedItem = null;
      int index = -1;
      // The article is matched by comparing its item id with event.getEndTime(). index ends at the
      // matched article's position in the card, which is also used as the adapter position below.
      for (FeedItem fi : item.getArticles()) {
        index++;
        if (fi != null && fi.getArticle() != null && fi.getArticle().getItemId() == event.getEndTime()) {
          feedItem = fi;
          break;
        }
      }
      if (feedItem == null || index < 0) continue;
      Article article = feedItem.getArticle();
      if (article == null) continue;
      // Each TimeRange subtype updates one article field: FlaggedRange the repin flag,
      // DetailedRange the digg flag and count, CountedRange the comment count, IndexedRange the
      // share count.
      if (event instanceof TimeRange.FlaggedRange) {
        article.mUserRepin = ((TimeRange.FlaggedRange) event).getEnabled();
      } else if(event instanceof TimeRange.DetailedRange) {
        article.mUserDigg = ((TimeRange.DetailedRange) event).getAutoPlay();
        article.mDiggCount = ((TimeRange.DetailedRange) event).getRepeatCount();
      } else if(event instanceof TimeRange.CountedRange) {
        article.mCommentCount = ((TimeRange.CountedRange) event).getCount();
      } else if(event instanceof TimeRange.IndexedRange) {
        article.mShareCount = ((TimeRange.IndexedRange) event).getIndex();
      }
      // The changed article is persisted before any view is refreshed.
      AppContextHolder.get(BaseApplication.getInstance()).saveArticle(article);
      // Only live events rebind the visible holder at that position, and only when it is a
      // LargeImageFeedHolder.
      if (event.getLive() && item.getRecyclerView() != null) {
        RecyclerView.ViewHolder holder = item.getRecyclerView().findViewHolderForAdapterPosition(index);
        if(holder instanceof BaseFeedHolder.FeedViewHolder) {
          BaseFeedHolder feedHolder = ((BaseFeedHolder.FeedViewHolder) holder).getOwner();
          if(feedHolder instanceof LargeImageFeedHolder) {
            ((LargeImageFeedHolder) feedHolder).onArticleBound(feedItem);
          }
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBockUserResultEvent(ProfileFlags event) {
    if(event == null || !isAdded()) return;
    // Runs only when the event reports both getMuted() and getLiked() and the adapter, cards and
    // tracking parameters all exist.
    if (event.getMuted() && event.getLiked() && listAdapter != null &&
        itemList != null && paramHelper != null) {
      String cat = paramHelper.getString("category_name");
      for (FeedCardView item : itemList) {
        if (item == null) continue;
        // Each card receives the page's category name, the event's getTimestamp() value and 16,
        // and the same value is then handed to the adapter as its topic id.
        item.trackEvent(cat, event.getTimestamp(), 16);
      }
      listAdapter.setTopicId(event.getTimestamp());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCommentClickEvent(ArticleEvent articleEvent) {
    if(articleEvent == null || !isAdded() || itemList == null
        || getActivity() == null || getActivity().isFinishing()) return;
    // Events are ignored unless this fragment's activity is the top activity, so pages lower in
    // the back stack do not react.
    if (AppData.getInstance().getTopActivity() != getActivity()) {
      return;
    }
    // The event goes to the first VideoEventListener player whose card holds an article with a
    // positive group id and the same item key; the handler returns right after that single
    // dispatch.
    if (playerList != null && articleEvent.article != null) {
      for (LifecycleHost player : playerList) {
        if (player == null) continue;
        FeedCardView item = player.getFeedCardView();
        if(item != null) {
          if(item.getArticles() != null) {
            for (FeedItem feedItem : item.getArticles()) {
              if(feedItem != null && feedItem.getArticle() != null
                  && (feedItem.getArticle().getGroupId() > 0)
                  && TextUtils.equals(feedItem.getArticle().getItemKey() ,articleEvent.article.getItemKey())
                  && player instanceof VideoEventListener) {
                ((VideoEventListener) player).onVideoEvent(articleEvent);
                return;
              }
            }
          }

        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVideoCommentCloseEvent(TimedArticle articleEvent) {
    if(!isAdded() || itemList == null
        || getActivity() == null || getActivity().isFinishing()) return;
    if (AppData.getInstance().getTopActivity() != getActivity()) {
      return;
    }
    // Uses the same top-activity check and first-match routing as onCommentClickEvent, for
    // TimedArticle events.
    if (playerList != null && articleEvent.article != null) {
      for (LifecycleHost player : playerList) {
        if (player == null) continue;
        FeedCardView item = player.getFeedCardView();
        if(item != null) {
          if(item.getArticles() != null) {
            for (FeedItem feedItem : item.getArticles()) {
              if(feedItem != null && feedItem.getArticle() != null
                  && (feedItem.getArticle().getGroupId() > 0)
                  && TextUtils.equals(feedItem.getArticle().getItemKey() ,articleEvent.article.getItemKey())
                  && player instanceof VideoEventListener) {
                ((VideoEventListener) player).onVideoEvent(articleEvent);
                return;
              }
            }
          }

        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onOpinionUgcRepost(OpinionNavigator.EditorState editorState){
    if(editorState == null || editorState.getDraftType() == null || !isAdded() || itemList == null
        || getActivity() == null || getActivity().isFinishing()) return;
    if (itemList != null) {
      for (FeedCardView item : itemList) {
        if (item == null) continue;
        OpinionPostModels.OpinionRepostRequest draftType = editorState.getDraftType();
        // The parent ids do not depend on the card, so when either id is not positive, no card is
        // touched.
        if(draftType.getParentGid() > 0 && draftType.getParentItemId() > 0) {
          for (FeedItem feedItem : item.getArticles()) {
            if(feedItem != null && feedItem.getArticle() != null
                && feedItem.getArticle().getGroupId() == draftType.getParentGid()
                && feedItem.getArticle().getItemId() == draftType.getParentItemId()) {
              // The parent article's repost count goes up by one, and that feed item is then
              // removed from the card; only the first match per card is handled.
              feedItem.getArticle().setRepostCount(feedItem.getArticle().getRepostCount() + 1);
              item.removeArticle(feedItem);
              break;
            }
          }
        }
      }
    }
  }

  public void addItemAndPlayer(FeedCardView feedItem, LifecycleHost player) {
    // The lists are created lazily on the first registration, so until then every loop that needs
    // them returns early.
    if (playerList == null) {
      playerList = new ArrayList<>();
    }
    if (itemList == null) {
      itemList = new ArrayList<>();
    }
    itemList.add(feedItem);
    playerList.add(player);
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVoteCommentGuideClickEvent(VoteCommentGuideEvent event) {
    // Opens the repost dialog with openFromGuide true, which is written to open_from_guide before
    // the dialog is shown.
    showRepostDialog(Boolean.TRUE);
  }

  private void hideUserGuide() {
    if (userGuideView != null) {
      // The guide is dismissed and the bubble tracking parameters are reset, so later events
      // report no bubble.
      userGuideView.dismiss(0);
    }
    this.paramHelper.put("with_bubble", 0);
    this.paramHelper.put("bubble_action", "");
  }

}
