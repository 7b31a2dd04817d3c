/*
 * Extends the base feed holder for cards with a large image or video cover. bindArticle skips the
 * rebind when the same Article is unchanged by its snapshot, the call is not forced and the screen
 * width is the same. Otherwise it resolves delayed data, picks viewType, runs the refresh,
 * extra-view and footer hooks in that order, and takes a snapshot of the Article. A
 * double-tap-aware listener on the container routes single taps to the cover action, the dismiss
 * action or the detail page. Debounced listeners pass comments, covers, titles, sources and
 * more-actions to the callback or to overridable hooks, and the init methods inflate view groups
 * lazily, returning early on later calls.
 */
package com.ss.android.application.article.feed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.collection.ArraySet;

import com.bytedance.i18n.business.framework.init.service.AppInitConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.settings.AppGlobalSettings;
import com.ss.android.application.app.mine.BitFlags;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.articleaction.ArticleActionHolder;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.article.cardparse.DelayResolver;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.helper.ArticleExtKt;
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver;
import com.ss.android.application.article.feed.holder.snapshot.ArticleSnapshot;
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder;
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver;
import com.ss.android.application.article.feed.view.ArticleStatusBinder;
import com.ss.android.application.article.myposts.view.MyPostActionDialog;
import com.ss.android.application.article.view.DoubleTapHandler;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.upload.service.UgcUploadServiceApi;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.ImageLoadKt;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.topbuzz.feature.contract.ArticleProvider;
import com.ss.android.topbuzz.feature.contract.CellExtra;
import com.ss.android.topbuzz.feature.contract.FeedCardView;
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.DebouncedClickListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.string.StringUtils;

import org.greenrobot.eventbus.EventBus;
import java.util.Set;

public abstract class LargeImageFeedHolder extends BaseFeedHolder implements RefreshableArticleProvider {

  protected int cellIndex;

  /**
   * Set on each full bind from isVideoDetail; when true, onItemResume reports the current Article
   * to the callback.
   */
  protected boolean shouldRefresh;
  /**
   * Chosen in bindArticle and read by moreClickListener and getDisplayMode.
   */
  public int viewType;
  protected CellExtra itemContext;

  /**
   * Holds the types 17 through 24, added in the static block; getDisplayMode returns 1 for any of
   * them.
   */
  public static final Set<Integer> excludedTypes = new ArraySet<>();
  public static boolean[] flags;

  /**
   * The Article of the last full bind; bindArticle compares it by identity with the next one.
   */
  public Article previousArticle;
  /**
   * A snapshot of the last bound Article, created on the first full bind and updated on each later
   * one. isArticleUpdated asks it whether a same-instance Article has changed.
   */
  public ArticleSnapshot detailHelper;
  public Article currentArticle;

  static {
    excludedTypes.add(17);
    excludedTypes.add(18);
    excludedTypes.add(19);
    excludedTypes.add(20);
    excludedTypes.add(21);
    excludedTypes.add(22);
    excludedTypes.add(23);
    excludedTypes.add(24);
    flags = new boolean[4];
  }

  /**
   * Single and double taps on the container share this handler. Its single-tap delay starts from
   * the configured feed click delay, and setQuickClickMode can change it later.
   */
  protected DoubleTapHandler clickListener = new DoubleTapHandler(AppGlobalSettings.getInstance().feedCellClickDelay.getValue().getEffectiveDelay()) {

    @Override
    protected void onSingleTap(View v) {
      // Views are compared by identity, so only the exact cover image view takes this branch.
      if (v == videoCoverViews.coverImage) {
        handleCoverTap(v);
      } else {
        // The cover's tagged item, or the bound item when the tag is empty, decides here: a video
        // item drops the tap. This check runs before the save-icon branch, so that branch acts
        // only on non-video items.
        if (videoCoverViews.coverImage != null) {
          FeedItem item = (FeedItem) videoCoverViews.coverImage.getTag(R.id.clicked_reposted_cell);
          if (item == null) {
            item = article;
          }
          if (ArticleListUtils.isVideoItem(item)) {
            return;
          }
        }
        if (videoCoverViews.videoContainer != null && v == videoCoverViews.playButton) {
          FeedItem item = (FeedItem) v.getTag(R.id.clicked_reposted_cell);
          if (item == null) {
            item = article;
          }
          actionHandler.onItemDismissed(item);
        } else {
          // Read time is recorded unless the callback says to skip it or the card is shown among
          // the user's own posts.
          if (!ServiceDelegate.INSTANCE.skipReadRecord(actionHandler) && !inMyPosts) {
            ArticleViewBinder.recordReadTime(context, article);
          }
          // The subclass's transition view, when there is one, replaces the tapped view passed to
          // openDetail.
          View transitionView = getTransitionView();
          v = transitionView != null ? transitionView : v;
          actionHandler.getEventParamHelper().put("detail_content_enter_position", "content");
          actionHandler.openDetail(article, v, null);
        }
      }
    }

    private void handleCoverTap(View v) {
      // The callback's bind action runs only when the flag service exists and reports enabled; the
      // cover action below runs either way.
      FeatureFlagService featureFlagService = ServiceManager.getServiceOrNull(FeatureFlagService.class);
      if (featureFlagService != null) {
        if (featureFlagService.isEnabled()) {
          actionHandler.bindTopBuzzAction(LargeImageFeedHolder.this, v);
        }
      }
      FeedItem item = (FeedItem) v.getTag(R.id.clicked_reposted_cell);
      if (item == null) {
        item = article;
      }

      if (AppInitConfig.hideFeedSaveIcon) {
        ViewUtils.setVisibility(videoCoverViews.playButton, View.GONE);
      }

      // True only when the sound icon is shown and sound is off; both settings are read at tap
      // time.
      boolean isClickGifIcon = DisplaySettings.getInstance().isVideoSoundIconShown()
              && !DisplaySettings.getInstance().isVideoSoundEnabled();
      actionHandler.onTopBuzzAction((ArticleProvider) LargeImageFeedHolder.this, item,
              (View) videoCoverViews.videoContainer, (View) videoCoverViews.gifIcon, false, isClickGifIcon);
    }

    @Override
    protected boolean shouldIgnore(View v) {
      // No view is ignored, so every tap reaches the handler.
      return false;
    }


    @Override
    protected boolean onDoubleTap(View v) {
      // Copies the callback's event params, adds item info when an item is bound, sets
      // double_click_result to "others", sends the event and returns false.
      EventUtils.DoubleClickEvent doubleClickEvent = new EventUtils.DoubleClickEvent();

      EventParamHelper helper = new EventParamHelper(
          actionHandler.getEventParamHelper(), DoubleTapHandler.class.getName());

      if (article != null) {
        StatisticHelper.putItemInfo(helper, (ItemIdInfo) article.article);
      }
      helper.put("double_click_result", "others");

      doubleClickEvent.combineMapV3(StatisticHelper.toV3Params(helper, null));
      StatisticSender.send(BaseApplication.getInstance(), doubleClickEvent);

      return false;
    }


  };

  /**
   * 切换快速点击模式
   *
   * @param value
   */
  public void setQuickClickMode(boolean value) {
    if (clickListener != null) {
      // Quick mode uses a double-tap timeout of 10 and no single-tap delay; normal mode uses 600
      // and the configured feed delay again.
      clickListener.setDoubleTapTimeout(value ? 10 : 600);

      clickListener.setSingleTapDelay(value ? 0 : AppGlobalSettings.getInstance().feedCellClickDelay.getValue().getEffectiveDelay());
    }
  }

  public LargeImageFeedHolder(ViewGroup parent, FeedCardView cardView, Context context,
                              ArticleActionCallback actionHandler, int position) {
    super(parent, cardView, context, actionHandler, position);
    // Runs after super has bound layoutRefs.container; the handler is attached both as the click
    // listener and as a touch listener.
    layoutRefs.container.setOnClickListener(clickListener);
    clickListener.attachTouchListener(layoutRefs.container);
  }

  protected void onCommentClick(View v) {

  }

  public final View.OnClickListener commentClickListener = new DebouncedClickListener(600) {
    @Override
    public void onDebouncedClick(View v) {
      onCommentClick(v);
    }
  };

  public final View.OnClickListener actionClickListener = new DebouncedClickListener(600) {
    @Override
    public void onDebouncedClick(View v) {
      // prepareAction runs first so a subclass can update state before the sheet or the event
      // reads article.
      prepareAction();
      ParaInfo info = null;
      // Positions 2, 8 and 9 each select their own more-action list. Any other position sends
      // trackEvent with 0 and no params instead of opening a sheet.
      switch (position) {
        case 2:
          info = EventUtils.ShareButtonIds.moreActionList2;
          break;
        case 8:
          info = EventUtils.ShareButtonIds.moreActionList8;
          break;
        case 9:
          info = EventUtils.ShareButtonIds.moreActionList9;
          break;
        default:
          break;
      }
      if (info != null) {
        actionHandler.showActionSheet(article, v, info);
      } else {
        actionHandler.trackEvent(article, v, 0, null);
      }
    }
  };

  public void prepareAction() {
  }

  protected void onCoverClick(View v) {
  }

  protected void onTitleClick(View v) {
  }

  protected final View.OnClickListener coverClickListener = new DebouncedClickListener(600) {
    @Override
    public void onDebouncedClick(View v) {
      onCoverClick(v);
    }
  };
  public final View.OnClickListener titleClickListener = new DebouncedClickListener(600) {
    @Override
    public void onDebouncedClick(View v) {
      onTitleClick(v);
    }
  };
  /**
   * Set through setFooterVisible; it turns off read-time recording and switches the more button to
   * the own-post dialog.
   */
  public boolean inMyPosts;
  public final View.OnClickListener moreClickListener = new DebouncedClickListener(600) {
    @Override
    public void onDebouncedClick(View v) {
      // viewType 6 takes precedence over inMyPosts. The dialog needs an Activity context, so with
      // any other context the tap does nothing, and outside own posts all other types use the
      // video list.
      if (viewType == 6) {
        actionHandler.showActionSheet(article, v, EventUtils.ShareButtonIds.gifList);
      }else if (inMyPosts) {
        if (v.getContext() instanceof Activity) {
          new MyPostActionDialog((Activity) v.getContext()).showForArticle(article);
        }
      } else {
        actionHandler.showActionSheet(article, v, EventUtils.ShareButtonIds.videoList);
      }
    }
  };

  @Override
  public void setFooterVisible(boolean inMyPosts) {
    this.inMyPosts = inMyPosts;
  }

  @Override
  protected void bindArticle(Boolean force) {
    // A FeedItem without an Article binds nothing, and previousArticle and the snapshot stay as
    // they were.
    currentArticle = article.article;
    if (currentArticle == null) {
      return;
    }

    //如果article和上次一样,不更新
    if (!isArticleUpdated(previousArticle, currentArticle)
        && !force
        && !hasWidthChanged()) {
      return;
    }

    if (article.syncPending) {
      // 开始解析延迟资源
      DelayResolver.resolveDelayArticle(article);
    }

    // Delayed data is resolved once: clearing the flag and the info keeps a later bind from
    // resolving it again.
    if (currentArticle.isDelayResolve && currentArticle.articleDelayInfo != null) {
      currentArticle.articleDelayInfo.resolve(currentArticle);
      currentArticle.isDelayResolve = false;
      currentArticle.articleDelayInfo = null;
    }

    // Example: a sourceIndex of 3 gives viewType 3 without calling the resolver; -1 falls through
    // to the resolver.
    if (article.sourceIndex != -1) {
      viewType = article.sourceIndex;
    } else {
      viewType = FeedItemTypeResolver.resolveViewType(position, article, marginTop, marginBottom);
    }

    shouldRefresh = currentArticle.isVideoDetail();

    // These hooks all run before super.bindArticle updates the footer divider.
    refresh();
    bindExtraViews();

    bindFooter();

    // If the upload service call throws, debug and local-test builds fail with a RuntimeException,
    // while other builds log the error and go on binding.
    if (currentArticle.isLocalPgc) {
      try {
        ServiceManager.getServiceOrNull(UgcUploadServiceApi.class)
            .setCallback(context, myPostsManager);
      } catch (Exception e) {
        if (AppConstants.DEBUG || AppConstants.LOCAL_TEST) {
          throw new RuntimeException(e);
        } else {
          ErrorReporter.logError(e);
        }
      }
    }

    super.bindArticle(force);
    // The snapshot and previousArticle are updated last, so the next bind compares against what
    // was just bound.
    if (detailHelper == null) {
      detailHelper = new ArticleSnapshot(currentArticle);
    } else {
      detailHelper.updateFrom(currentArticle);
    }

    previousArticle = currentArticle;
  }

  /**
   * 判断article有没有变化
   */
  protected boolean isArticleUpdated(Article previousArticle, Article currentArticle) {
    // A different instance counts as updated without looking at its content. The same instance is
    // compared with the snapshot, and with no snapshot yet it counts as unchanged.
    if (previousArticle != currentArticle) {
      return true;
    }
    if (detailHelper != null) {
      return detailHelper.isChanged(currentArticle);
    }
    return false;
  }

  protected void bindFooter() {

  }

  protected void bindExtraViews() {

  }

  @Override
  public void refresh() {

  }

  public boolean isArticleBlocked(FeedItem item) {
    return false;
  }

  public View getTransitionView() {
    return null;
  }

  protected void onContentClick(View v) {
  }

  protected final View.OnClickListener contentClickListener = new DebouncedClickListener(600) {
    @Override
    public void onDebouncedClick(View v) {
      onContentClick(v);
    }
  };
  /**
   * Set by markSkipResume and cleared by the next onItemResume, which then skips the
   * onArticleChanged call once.
   */
  private boolean resumeSkipped = false;
  private boolean bindPending = false;

  public void markSkipResume() {
    this.resumeSkipped = true;
  }

  protected void initLargeImageViews() {
    // Runs once: a non-null videoContainer ends it.
    if (videoCoverViews.videoContainer != null) {
      return;
    }
    View largeImageStub = layoutRefs.container.findViewById(R.id.large_image_layout_stub);
    // A view that is still a ViewStub has not been inflated yet. Inflating it sets hasVideo, which
    // makes initVideoCoverViews inflate its own cover stub inside this container. Otherwise the id
    // names the container directly.
    if (largeImageStub instanceof ViewStub) {
      videoCoverViews.hasVideo = true;
      videoCoverViews.videoContainer = (ViewGroup) ((ViewStub) largeImageStub).inflate();
    } else {
      videoCoverViews.videoContainer = (ViewGroup) largeImageStub;
    }
    ViewUtils.setVisibility(videoCoverViews.videoContainer, View.VISIBLE);

    // coverImage is found here and used by onSingleTap and bindCoverImage, so this method must run
    // before them.
    videoCoverViews.coverImage = videoCoverViews.videoContainer.findViewById(R.id.large_image);
    videoCoverViews.titleText = videoCoverViews.videoContainer.findViewById(R.id.video_cover_title);
    videoCoverViews.durationLayout = videoCoverViews.videoContainer.findViewById(R.id.video_cover_time_layout);
    videoCoverViews.durationText = videoCoverViews.videoContainer.findViewById(R.id.video_cover_time_txt);
    videoCoverViews.playIcon = videoCoverViews.videoContainer.findViewById(R.id.video_cover_time_icon);
    videoCoverViews.viewCountView = videoCoverViews.videoContainer.findViewById(R.id.video_view_count_txt);
    videoCoverViews.gifIcon = videoCoverViews.videoContainer.findViewById(R.id.video_cover_play_icon);
    videoCoverViews.playButton = videoCoverViews.videoContainer.findViewById(R.id.feed_save_video_icon);
    videoCoverViews.gifLabel = videoCoverViews.videoContainer.findViewById(R.id.feed_save_video_progress);
    videoCoverViews.viewCountText = videoCoverViews.videoContainer.findViewById(R.id.large_image_gallery_count_txt);
    videoCoverViews.bottomContainer = videoCoverViews.videoContainer.findViewById(R.id.fragment_container);
  }

  protected void initPgcViews() {
    // Runs once; on the first call the stub below must still be uninflated.
    if (pgcViews.statusLayout != null) {
      return;
    }
    ViewStub statusLayoutStub = layoutRefs.container.findViewById(R.id.feed_info_pgc_process_layout_stub);
    pgcViews.statusLayout = statusLayoutStub.inflate();
    pgcViews.statusTip = pgcViews.statusLayout.findViewById(R.id.pgc_status_tip);
    pgcViews.moreAction = pgcViews.statusLayout.findViewById(R.id.pgc_more_action);
    pgcViews.rejectIcon = pgcViews.statusLayout.findViewById(R.id.pgc_reject_icon);
  }

  protected void setCoverVisible(boolean visible) {
    if (videoCoverViews != null) {
      videoCoverViews.setVisible(visible);
    }
  }

  public void onSaveClick(FeedItem article) {

  }

  public void showPgcStatus() {
    // Needs initPgcViews to have run, since the binder receives the three pgc views.
    ArticleStatusBinder binder = new ArticleStatusBinder(
        article, pgcViews.statusTip, pgcViews.moreAction, pgcViews.rejectIcon);
    binder.updateStatus();
    binder.bindClickListeners();
  }

  public void onArticleBound(FeedItem article) {
  }

  public void bindDeletedHint(TextView deleteHintView) {
    boolean shouldShowDeletedHint = false;
    // With no callback the hint stays hidden. It shows only in favorite, history or liked lists,
    // and only when the item's Article is marked dropped.
    if (actionHandler != null) {
      shouldShowDeletedHint = ServiceDelegate.INSTANCE.isFavoriteList(actionHandler)
          || ServiceDelegate.INSTANCE.isHistoryList(actionHandler)
          || ServiceDelegate.INSTANCE.isLikedList(actionHandler);
      shouldShowDeletedHint = shouldShowDeletedHint && article.article != null && article.article.mDropped;
    }
    if (shouldShowDeletedHint) {
      ViewUtils.setVisibility(deleteHintView, View.VISIBLE);
      deleteHintView.setText(context.getString(R.string.deleted_favor_item, new String(Character.toChars(0x1F648))));
    } else {
      ViewUtils.setVisibility(deleteHintView, View.GONE);
    }
  }

  protected void bindCoverImage(int imageMaxWidth, int imageMaxHeight) {
    // Nothing is loaded for a destroyed context, including the video download below.
    if (ActivityUtils.isDestroyed(context)) {
      return;
    }

    ImageInfo imageInfo = ArticleExtKt.getLargeImageInfo(currentArticle);
    if (imageInfo != null) {
      if (videoCoverViews.titleText != null) {
        videoCoverViews.titleText.setBackgroundResource(R.drawable.black_desc_gradient);
      }
      videoCoverViews.coverImage.resize(imageMaxWidth, imageMaxHeight).cornerRadius(Integer.valueOf(FeedLayoutResolver.getFeedCardPadding()));
      videoCoverViews.coverImage.placeholder(Integer.valueOf(R.drawable.default_simple_image_holder_listpage));
      ImageLoadKt.loadModel(videoCoverViews.coverImage, imageInfo);
      // The tag_image_info tag on the cover is cleared after each load request.
      videoCoverViews.coverImage.setTag(R.id.tag_image_info, null);
    }

    // The video is preloaded (as far as the network settings allow) even without a large image.
    VideoCommonService service = ServiceManager
        .getServiceOrNull(VideoCommonService.class);
    service.getDownloadManager().downloadWithCallback(context, currentArticle, null);
  }

  protected void bindAuthorName(TextView nameView) {
    // Hidden when the view is null or the author name is empty.
    if (nameView != null && !StringUtils.isEmpty(currentArticle.mAuthorName)) {
      ViewUtils.setVisibility(nameView, View.VISIBLE);
      nameView.setText(currentArticle.mAuthorName);
    } else {
      ViewUtils.setVisibility(nameView, View.GONE);
    }
  }

  public void bindTitleText(TextView contentView, String text) {
    if (contentView == null) {
      return;
    }

    // Shown only for items that are flagged and not promoted, and then only for non-empty text.
    // Example: a flagged, non-promoted item with "" is hidden.
    if (!article.isPromoted() && article.isFlagged()) {
      boolean isEmptyText = TextUtils.isEmpty(text);
      int visibility = isEmptyText ? View.GONE : View.VISIBLE;
      visibility = (visibility == View.GONE && TextUtils.isEmpty(text))
          ? View.GONE : visibility;

      contentView.setVisibility(visibility);
      contentView.setText(text);
    } else {
      ViewUtils.setVisibility(contentView, View.GONE);
    }
  }

  /** A click on the source name hands the card to the callback as a "source" label click. */
  public final View.OnClickListener sourceClickListener = new DebouncedClickListener(600) {
    @Override
    public void onDebouncedClick(View v) {
      actionHandler.onLabelClick(article, v, "source");
    }
  };

  /** One line of the info row: the text, or the view hidden when there is none. */
  public void setInfoText(TextView infoView, String text) {
    ArticleViewBinder.bindText(infoView, text);
  }

  /** The card's label (its FeedItem label) in the view; the view hides without one. */
  public void bindLabel(TextView labelView) {
    ArticleViewBinder.bindText(labelView, article == null ? null : article.label);
  }

  public void bindPublisher(final TextView textView) {
    // The title is bound through ArticleViewBinder, and ArticleActionHolder is applied only when
    // an item is bound.
    ArticleViewBinder.bindTitle(this, textView, article);
    if (article != null) {
      ArticleActionHolder.apply(textView, article.article);
    }
  }

  @Override
  public void onViewRecycled() {
    super.onViewRecycled();
    // The check keeps unregister from running for a holder that is not registered on the bus.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  public void onItemResume() {
    super.onItemResume();
    // A skipped resume sends nothing, even when shouldRefresh is set.
    if (resumeSkipped) {
      resumeSkipped = false;
    } else {
      if (shouldRefresh) {
        actionHandler.onArticleChanged(currentArticle);
      }
    }
  }

  @Override
  public void onItemPause() {
    // Pause unregisters just as recycle does, and nothing in onItemResume registers the holder
    // again.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  public int getViewType() {
    return viewType;
  }

  public int getDisplayMode() {
    // Example: viewType 20 is in excludedTypes, so the result is 1 even for a non-video item. A
    // non-video item whose type the service does not count as large, and which is outside the set,
    // gives 0.
    int viewType = getViewType();
    if (ServiceDelegate.INSTANCE.isLargeViewType(viewType)
        || ArticleListUtils.isVideoItem(article)
        || excludedTypes.contains(viewType)) {
      return 1;
    } else {
      return 0;
    }
  }

  // 检测一下宽度是否变化
  private int cachedWidth = 0;

  /**
   * Example: the first call caches 1080 and returns true; another call at 1080 returns false; a
   * call at 720 caches 720 and returns true.
   */
  private boolean hasWidthChanged() {
    // 第一次
    if (cachedWidth == 0) {
      cachedWidth = ViewUtils.getScreenWidth(context);
      return true;
    }

    int width = ViewUtils.getScreenWidth(context);
    if (width != cachedWidth) {
      cachedWidth = width;
      return true;
    }

    return false;
  }

  public void onMineStateChanged(BitFlags mineFlags) {

  }

  public void onSelectionChanged(boolean isSelected) {

  }

  public void onVisibilityChanged(boolean isVisible) {
  }
}
