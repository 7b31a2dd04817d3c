/*
 * Base class for feed card holders. The constructor reads the card layout config, then either
 * inflates the video layout or takes the layout's view from the preload pool. It binds the shared
 * views through bindViews and wraps the result in a FeedViewHolder that points back to this
 * object. RecyclerView drives that wrapper, which forwards pause, resume and recycle to the owner.
 * bindData stores the FeedItem and calls bindArticle, the hook that subclasses extend, while
 * reportStayEvent builds the stay impression from the bound item and the action callback's
 * statistics.
 */
package com.ss.android.application.article.feed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.launch.ViewPreloader;
import com.ss.android.application.app.core.launch.ViewStatsReporter;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.card.ActionLayoutInfo;
import com.ss.android.application.article.feed.card.CardConfig;
import com.ss.android.application.article.feed.card.FeedCardViews;
import com.ss.android.application.article.feed.card.FeedVideoCard;
import com.ss.android.application.article.feed.card.FooterViews;
import com.ss.android.application.article.feed.view.FeedInfoLayoutViewVenus;
import com.ss.android.application.article.myposts.manager.MyPostsManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.impression.CommentImpressionHelper;
import com.ss.android.framework.impression.ImpressionManager2;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.TopicParamsKt;
import com.ss.android.framework.statistic.model.AppEvents;
import com.ss.android.topbuzz.feature.contract.ArticleProvider;
import com.ss.android.topbuzz.feature.contract.FeedCardView;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.utils.app.TimeFormatter;

import java.util.List;

import kotlin.Pair;

public abstract class BaseFeedHolder implements ArticleProvider, RecyclerItemCallback, RecyclerItemLifecycle {
  /**
   * The item from the latest non-null bindData or from setArticle; subclasses read it in their
   * bindArticle and click handlers.
   */
  public FeedItem article;
  /**
   * The four margins are copied from the card config in the constructor (columnWidth,
   * columnHeight, screenWidth, contentHeight in that order) and stay fixed for the holder's life.
   */
  protected final int marginLeft;
  protected final int marginRight;
  protected final int marginTop;
  protected final int marginBottom;

  public ArticleEventListener activityHost;
  public MyPostsManager myPostsManager;
  public int position;

  /**
   * True when the latest bindData had the same non-null groupKey as the bind before it.
   */
  protected boolean isSameArticle;
  public boolean hasFooter;
  /**
   * The groupKey from the previous bindData, null included, compared on the next bind.
   */
  private String lastCategory;
  protected Context context;
  public TimeFormatter cellStyle;

  public FeedInfoLayoutViewVenus feedInfoLayout;
  public ImpressionManager2 impressionManager = new ImpressionManager2();

  public FeedCardViews layoutRefs = new FeedCardViews();
  public FooterViews cardViews = new FooterViews();
  public FeedVideoCard videoCoverViews = new FeedVideoCard();
  public ActionLayoutInfo pgcViews = new ActionLayoutInfo();
  public Rect tempRect = new Rect();

  /**
   * Set as the last step of the constructor, after bindViews, so the wrapper receives a fully
   * bound view.
   */
  public RecyclerView.ViewHolder viewHolder;

  public BaseFeedHolder(ViewGroup parent, FeedCardView cardView, Context context,
                        ArticleActionCallback actionHandler, int position) {
    this.context = context;
    this.actionHandler = actionHandler;
    this.position = position;
    CardConfig cellTypeTemplate = (CardConfig) cardView.getCardLayoutConfig();
    // A config without its own formatter falls back to TimeFormatter.DEFAULT, so cellStyle is not
    // null after construction.
    this.cellStyle = cellTypeTemplate.timeFormatter == null ? TimeFormatter.DEFAULT : cellTypeTemplate.timeFormatter;
    this.marginLeft = cellTypeTemplate.columnWidth;
    this.marginRight = cellTypeTemplate.columnHeight;
    this.marginTop = cellTypeTemplate.screenWidth;
    this.marginBottom = cellTypeTemplate.contentHeight;
    LayoutInflater inflater = LayoutInflater.from(this.context);


    View contentView = null;
    // The video layout bypasses the preload pool and its stats and is always inflated fresh.
    if (cardView.useVideoLayout()) {
      contentView = inflater.inflate(getVideoLayoutId(), parent, false);
    } else {
      int layout = getLayoutId();
      List<View> list = ViewPreloader.viewPool.get(layout);
      // 优先复用预加载且未挂载的View
      if (list != null) {
        // Slots are scanned in order and the first usable view ends the scan. Example: slots
        // [attached view, null, detached view] yield the third one.
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i) != null && list.get(i).getParent() == null) {
            contentView = list.get(i);
            // Clearing the slot keeps another holder from taking the same view; the list keeps its
            // size.
            list.set(i, null);
            // reportView with true counts a pool hit; the path below reports false and then
            // inflates.
            ViewStatsReporter.INSTANCE.reportView(this.getClass().getName(), true, 0);
            break;
          }
        }
      }
      if (contentView == null) {
        ViewStatsReporter.INSTANCE.reportView(this.getClass().getName(), false, 0);
        contentView = inflater.inflate(layout, parent, false);
      }
    }

    // bindViews runs before the FeedViewHolder exists, so overrides of bindViews must not use
    // viewHolder.
    bindViews(contentView);
    this.viewHolder = new FeedViewHolder(contentView, this);
  }

  public void setFooterVisible(boolean visibility) {
    this.hasFooter = visibility;
  }

  /**
   * The card's views as the holders written in Kotlin name them.
   */
  public FeedCardViews getCommonLayoutInfo() {
    return layoutRefs;
  }

  public RecyclerView.ViewHolder getViewHolder() {
    return viewHolder;
  }

  /**
   * R.id.root must exist in every layout, since a listener is cleared on it right away. The other
   * lookups may yield null, and later code checks footerView and coverImageView before using them.
   */
  public void bindViews(View contentView) {
    layoutRefs.container = contentView.findViewById(R.id.root);
    layoutRefs.coverImageView = contentView.findViewById(R.id.contents_wrapper);
    layoutRefs.footerView = contentView.findViewById(R.id.divider);
    layoutRefs.titleView = contentView.findViewById(R.id.title);
    layoutRefs.contentView = contentView.findViewById(R.id.static_title);

    // Clears any long-click listener left on the container.
    layoutRefs.container.setOnLongClickListener(null);
  }


  /**
   * 展开删除状态下的勾选布局
   */
  public void initDeleteStub() {
    // Call this at most once per view: after inflation the stub is no longer found under this id.
    ViewStub deleteStub = layoutRefs.container.findViewById(R.id.delete_stub);
    View stub = deleteStub.inflate();
    layoutRefs.tagView = stub.findViewById(R.id.delete_check_layout);
  }

  public void setHost(ArticleEventListener host) {
    this.activityHost = host;
  }

  /**
   * The base binding only toggles the footer divider from article.hidden; bindData sets article
   * before calling this.
   */
  protected void bindArticle(Boolean force) {
    if (layoutRefs.footerView != null) {
      layoutRefs.footerView.setVisibility(article.hidden ? View.GONE : View.VISIBLE);
    }
  }

  public void bindData(FeedItem article, int position, Boolean force, List<Object> payloads) {
    // A null item leaves the previous item, category and views as they were.
    if (article == null) {
      return;
    }
    this.article = article;

    // LIST_STYLE_VIDEO_LARGE forces hidden, which hides the footer divider. Nothing here resets
    // hidden to false.
    if (this.article.listStyle == Article.LIST_STYLE_VIDEO_LARGE) {
      this.article.hidden = true;
    }
    String category = this.article.groupKey;
    // Example: binding groupKey "x" twice in a row gives true on the second bind. A null groupKey
    // always gives false and also resets lastCategory to null.
    isSameArticle = category != null && category.equals(lastCategory);
    lastCategory = category;
    bindArticle(force);
  }

  /**
   * feedItem.article must be non-null. upperParams supplies enter_from, which defaults to an empty
   * string.
   */
  public void reportStayEvent(FeedItem feedItem, EventParamHelper upperParams, boolean shouldReportTopicEvent) {
    final Article article = feedItem.article;

    String itemKey = article.getItemKey();
    AppEvents.ArticleImpressionEvent stayEvent = new AppEvents.ArticleImpressionEvent();
    // Without an action callback, null is passed in place of the callback's statistics.
    stayEvent.combineEvent(actionHandler == null ? null : actionHandler.getStatistics());
    stayEvent.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
    stayEvent.combineEvent(AppLog.createEvent(context, "Article Stay"));
    stayEvent.combineJsonObject(feedItem.url);
    stayEvent.mLogPb = article.mLogPb;
    stayEvent.mImprId = article.mImprId;
    stayEvent.mArticleClass = article.mArticleClass;
    stayEvent.mArticleSubClass = article.mArticleSubClass;
    stayEvent.mMediaId = String.valueOf(article.mMediaId);
    //enterFrom
    stayEvent.mEnterFrom = upperParams.getString("enter_from", "");
    //topic info
    Pair<String, Integer> topicInfo = TopicParamsKt.getTopicIdAndClass(article, shouldReportTopicEvent);
    stayEvent.mTopicId = topicInfo.getFirst();
    stayEvent.mTopicClass = topicInfo.getSecond();

    stayEvent.mIsWtt = ArticleExtensionsKt.isKOL(article) ? 1 : 0;
    //repost
    if (ArticleExtensionsKt.isRepost(article)) {
      // A repost without its original Article uses its own group id as the root id.
      stayEvent.mRootGid = article.mRepostArticle != null ? article.mRepostArticle.mGroupId : article.mGroupId;
      stayEvent.mRepostLevel = article.mRepostLevel;
    }
    //热评
    stayEvent.combineJsonObject(CommentImpressionHelper.buildHotCommentsJson(article));
    stayEvent.combineJsonObject(ServiceDelegate.INSTANCE.buildExtraImpressionParams(article));
    // The finished event is handed over last, together with the item key, group id, item id and
    // aggregation type.
    impressionManager.fillInfo(1, itemKey,
        String.valueOf(article.mGroupId), "", "Item ID", article.mItemId,
        "Aggr Type", article.mAggrType, stayEvent);
  }

  protected abstract int getLayoutId();

  protected abstract int getVideoLayoutId();

  @Override
  public void onViewRecycled() {
    // Removes the cover's touch delegate so a recycled view keeps none from its previous bind.
    if (layoutRefs.coverImageView != null) {
      layoutRefs.coverImageView.setTouchDelegate(null);
    }
  }

  /**
   * Runs once: a non-null topContainer means it has already run. It needs
   * videoCoverViews.videoContainer, which LargeImageFeedHolder.initLargeImageViews sets. When
   * hasVideo is true, the cover layout is inflated from a stub inside that container; otherwise
   * the container holds the cover views itself. The views found here overwrite those set by
   * initLargeImageViews.
   */
  protected void initVideoCoverViews() {
    if (videoCoverViews.topContainer != null) {
      return;
    }

    ViewStub stub = null;
    if (videoCoverViews.hasVideo) {
      stub = videoCoverViews.videoContainer.findViewById(R.id.video_cover_layout_stub);
      videoCoverViews.topContainer = (ViewGroup) stub.inflate();
    } else {
      videoCoverViews.topContainer = videoCoverViews.videoContainer;
    }

    videoCoverViews.titleText = videoCoverViews.topContainer.findViewById(R.id.video_cover_title);
    videoCoverViews.durationLayout = videoCoverViews.topContainer.findViewById(R.id.video_cover_time_layout);
    videoCoverViews.durationText = videoCoverViews.topContainer.findViewById(R.id.video_cover_time_txt);
    videoCoverViews.playIcon = videoCoverViews.topContainer.findViewById(R.id.video_cover_time_icon);
    videoCoverViews.viewCountView = videoCoverViews.topContainer.findViewById(R.id.video_view_count_txt);
    videoCoverViews.gifIcon = videoCoverViews.topContainer.findViewById(R.id.video_cover_play_icon);
    videoCoverViews.playButton = videoCoverViews.topContainer.findViewById(R.id.feed_save_video_icon);
    videoCoverViews.gifLabel = videoCoverViews.topContainer.findViewById(R.id.feed_save_video_progress);
  }

  public int getAdapterPosition() {
    // Returns the layout position from the wrapper, or NO_POSITION when there is no wrapper.
    return viewHolder != null ? viewHolder.getLayoutPosition() : RecyclerView.NO_POSITION;
  }

  @Override
  public FeedItem getArticle() {
    return article;
  }

  public void setArticle(FeedItem article) {
    this.article = article;
  }

  public void setCellIndex(int index) {
  }

  /**
   * Set once in the constructor; reportStayEvent is the only method here that allows it to be
   * null.
   */
  public final ArticleActionCallback actionHandler;

  @Override
  public void onItemResume() {
  }

  @Override
  public void onItemPause() {
  }

  /**
   * The RecyclerView-facing wrapper. It holds no state except the owner and forwards each
   * lifecycle callback to it, and adapters reach the feed logic through getOwner.
   */
  public static class FeedViewHolder extends RecyclerView.ViewHolder implements RecyclerItemCallback, RecyclerItemLifecycle {

    private BaseFeedHolder owner;

    public FeedViewHolder(View view, BaseFeedHolder owner) {
      super(view);
      this.owner = owner;
    }

    public BaseFeedHolder getOwner() {
      return owner;
    }

    @Override
    public void onItemPause() {
      owner.onItemPause();
    }


    @Override
    public void onItemResume() {
      owner.onItemResume();
    }

    @Override
    public void onViewRecycled() {
      owner.onViewRecycled();
    }
  }
}
