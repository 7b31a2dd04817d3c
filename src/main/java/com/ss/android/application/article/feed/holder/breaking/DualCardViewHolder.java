/*
 * Shows a feed item that holds two sub-items as a side-by-side pair of video cards and reports
 * their impressions as one batch. bindViews must run first: it inflates both card stubs, caches
 * their child views and sizes the images. bindItem then stores the item and, only when it has at
 * least two sub-items, fills titles, images and counts, sets icon visibility from FeedCardConfig
 * and wires the click handlers. A click stores the chosen side in the item's insertIndex before
 * the callback opens the detail, and clearSelection sets it back to -1. trackImpressions builds
 * one impression per sub-item and records them all under the first sub-item's key.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.init.service.FeedCardConfig;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.event.EventParamsBuilder;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionItem;
import com.ss.android.framework.impression.ImpressionManager2;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.AppEvents;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ImpressionManager2, whose inherited recordBatchImpression is what trackImpressions uses
 * to report the sub-items.
 */
public class DualCardViewHolder extends ImpressionManager2 implements RecyclerItemCallback, RecyclerItemLifecycle {
  /**
   * The current item's sub-items; index 0 feeds the left card and index 1 the right card.
   */
  private List<FeedItem> items;
  private Context context;
  ArticleActionCallback listener;
  /**
   * The item last passed to bindItem; the click handlers and clearSelection write its insertIndex,
   * so they need bindItem to have run first.
   */
  FeedItem currentItem;

  public View rootView;
  public View leftCard;
  public View rightCard;
  public TextView cardTitle;

  public SSImageView leftLargeImage;
  public TextView leftViewCount;
  public TextView leftVideoTitle;
  public ImageView leftCenterPlayIcon;
  public ImageView leftPlayIcon;

  public SSImageView rightLargeImage;
  public TextView rightViewCount;
  public TextView rightVideoTitle;
  public ImageView rightCenterPlayIcon;
  public ImageView rightPlayIcon;

  public View topDivider1;
  public View topDivider2;
  public View topDivider3;
  public View bottomDivider1;
  public View bottomDivider2;

  public DualCardViewHolder(Context context, ArticleActionCallback listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * Each ViewStub can be inflated only once because inflating replaces the stub in the hierarchy,
   * so this runs once per root view.
   */
  public void bindViews(final View view) {
    rootView = view.findViewById(R.id.root);
    leftCard = ((ViewStub) rootView.findViewById(R.id.left_stub)).inflate();
    rightCard = ((ViewStub) rootView.findViewById(R.id.right_stub)).inflate();
    cardTitle = rootView.findViewById(R.id.card_title);
    // Both cards use the same child ids, so each lookup is scoped to its own inflated card rather
    // than to rootView, where the search would return the first match.
    leftLargeImage = leftCard.findViewById(R.id.large_image);
    leftViewCount = leftCard.findViewById(R.id.view_count);

    leftVideoTitle = leftCard.findViewById(R.id.video_title);
    leftCenterPlayIcon = leftCard.findViewById(R.id.video_center_play_icon);
    leftPlayIcon = leftCard.findViewById(R.id.video_play_icon);

    rightLargeImage = rightCard.findViewById(R.id.large_image);
    rightViewCount = rightCard.findViewById(R.id.view_count);

    rightVideoTitle = rightCard.findViewById(R.id.video_title);
    rightCenterPlayIcon = rightCard.findViewById(R.id.video_center_play_icon);
    rightPlayIcon = rightCard.findViewById(R.id.video_play_icon);

    topDivider1 = rootView.findViewById(R.id.top_divider1);
    topDivider2 = rootView.findViewById(R.id.top_divider2);
    topDivider3 = rootView.findViewById(R.id.top_divider3);
    bottomDivider1 = rootView.findViewById(R.id.bottom_divider1);
    bottomDivider2 = rootView.findViewById(R.id.bottom_divider2);

    // Each card takes half the screen width (minus a 1dp gap) with a 9:12 aspect ratio
    int width = (ViewUtils.getScreenWidth(context) - (int) ViewUtils.dpToPx(context, 1)) / 2;
    // Example: with a 1080px screen and 1dp equal to 3px, width is (1080 - 3) / 2 = 538 by integer
    // division, and height is 538 * 12 / 9 = 717.
    int height = width * 12 / 9;
    ViewUtils.setLayoutSize(leftLargeImage, -3, height);
    ViewUtils.setLayoutSize(rightLargeImage, -3, height);
  }

  public void hideTopDividers() {
    topDivider1.setVisibility(View.GONE);
    topDivider2.setVisibility(View.GONE);
    topDivider3.setVisibility(View.GONE);
  }

  public void hideBottomDividers() {
    bottomDivider1.setVisibility(View.GONE);
    bottomDivider2.setVisibility(View.GONE);
  }

  @Override
  public void onUnbind() {

  }

  public void clearSelection() {
    currentItem.insertIndex = -1;
  }

  /**
   * position is not used. With fewer than two sub-items the method returns before touching any
   * view, so the views keep what the previous bind showed while currentItem already points at the
   * new item.
   */
  public void bindItem(FeedItem item, int position) {
    currentItem = item;
    items = item.subItems;
    if (items == null || items.size() < 2) {
      return;
    }
    bindContent();
  }

  private void bindContent() {
    // The card title text comes from the parent item's shareUrl and is hidden when that is empty.
    if (StringUtils.isEmpty(currentItem.shareUrl)) {
      ViewUtils.setVisibility(cardTitle, View.GONE);
    } else {
      ViewUtils.setVisibility(cardTitle, View.VISIBLE);
      cardTitle.setText(currentItem.shareUrl);
    }

    // Only the first two sub-items are shown; any further ones still get impressions in
    // trackImpressions.
    Article leftArticle = items.get(0).article;
    Article rightArticle = items.get(1).article;

    leftLargeImage.placeholder(R.drawable.default_simple_image_holder_listpage)
        .load(ImageInfo.getUrlFromImageInfo(leftArticle.mLargeImage, false));

    rightLargeImage.placeholder(R.drawable.default_simple_image_holder_listpage)
        .load(ImageInfo.getUrlFromImageInfo(rightArticle.mLargeImage, false));

    // setTextOrHide below overrides this. An empty title always ends hidden, and a non-empty title
    // ends visible even when showVideoTitle is false.
    ViewUtils.setVisibility(leftVideoTitle, FeedCardConfig.showVideoTitle ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(rightVideoTitle, FeedCardConfig.showVideoTitle ? View.VISIBLE : View.GONE);

    setTextOrHide(leftVideoTitle, leftArticle.mTitle);
    setTextOrHide(rightVideoTitle, rightArticle.mTitle);

    // Starts a download for each article with a null callback; nothing here uses the result.
    ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager().downloadWithCallback(context, leftArticle, null);
    ServiceManager.getServiceOrNull(VideoCommonService.class).getDownloadManager().downloadWithCallback(context, rightArticle, null);

    // The localized format string takes the count as its single argument after CountFormatter has
    // shortened it.
    String viewCountFormat = context.getResources().getString(R.string.view_count);
    leftViewCount.setText(String.format(viewCountFormat, CountFormatter.format(context, leftArticle.mViewCount)));
    rightViewCount.setText(String.format(viewCountFormat, CountFormatter.format(context, rightArticle.mViewCount)));

    ViewUtils.setVisibility(leftCenterPlayIcon, FeedCardConfig.showCenterPlayIcon ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(rightCenterPlayIcon, FeedCardConfig.showCenterPlayIcon ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(leftPlayIcon, FeedCardConfig.showPlayIcon ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(rightPlayIcon, FeedCardConfig.showPlayIcon ? View.VISIBLE : View.GONE);

    ViewUtils.setVisibility(leftViewCount, FeedCardConfig.showViewCount ? View.VISIBLE : View.GONE);
    ViewUtils.setVisibility(rightViewCount, FeedCardConfig.showViewCount ? View.VISIBLE : View.GONE);

    // The handler reads the listener and currentItem fields at click time, so after a later
    // bindItem it acts on the newer item. The parent item, not the sub-item, is passed to
    // openDetail, and insertIndex 0 is what marks the left one.
    leftCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          currentItem.insertIndex = 0;
          listener.getEventParamHelper().put("detail_content_enter_position", "content");
          listener.openDetail(currentItem, view, null);
        }
      }
    });

    // Same as the left card, but insertIndex 1 marks the right sub-item.
    rightCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          currentItem.insertIndex = 1;
          listener.getEventParamHelper().put("detail_content_enter_position", "content");
          listener.openDetail(currentItem, view, null);
        }
      }
    });
  }

  public void onBindFinished() {

  }

  /**
   * Returns without recording anything when no item is bound or it has no sub-item list. Each
   * event merges the callback's statistics (skipped when listener is null), the article's params,
   * an "Article Stay" event and the sub-item's url JSON.
   */
  public void trackImpressions(EventParamHelper paramHelper) {
    if (currentItem == null || currentItem.subItems == null) {
      return;
    }

    List<ImpressionItem> impressionItems = new ArrayList<>();
    FeedItem feedItem;
    for (int i = 0; i < currentItem.subItems.size(); i++) {
      feedItem = currentItem.subItems.get(i);
      Article article = feedItem.article;
      AppEvents.ArticleImpressionEvent event = new AppEvents.ArticleImpressionEvent();
      event.combineEvent(listener == null ? null : listener.getStatistics());
      event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
      event.combineEvent(AppLog.createEvent(context, "Article Stay"));
      event.combineJsonObject(feedItem.url);
      event.mLogPb = article.mLogPb;
      event.mImprId = article.mImprId;
      event.mArticleClass = article.mArticleClass;
      event.mArticleSubClass = article.mArticleSubClass;
      event.mMediaId = String.valueOf(article.mMediaId);
      // enter_from falls back to an empty string when paramHelper lacks it.
      event.mEnterFrom = paramHelper.getString("enter_from", "");
      event.mTopicId = EventParamsBuilder.joinTopicIds(article.mTopicList);

      ImpressionItem impressionItem = new ImpressionItem();
      impressionItem.category = 1;
      // The id is the category joined to the item key; for example, an item key of "123" gives
      // "1_123".
      impressionItem.itemId = impressionItem.category + "_" + article.getItemKey();
      impressionItem.groupId = String.valueOf(article.mGroupId);
      impressionItem.eventName = "";
      impressionItem.statisticParams = event;

      impressionItems.add(impressionItem);
    }
    // An empty sub-item list reaches this point with no impressions, and this guard skips
    // recording. Otherwise the batch is keyed by the first article's item key and group id.
    if (currentItem.subItems.size() > 0) {
      Article firstArticle = currentItem.subItems.get(0).article;
      recordBatchImpression(1, firstArticle.getItemKey(), String.valueOf(firstArticle.mGroupId),
          null, impressionItems);
    }
  }

  /**
   * Ignores a null TextView. Empty or null text hides the view; any other text shows it and sets
   * it.
   */
  private void setTextOrHide(TextView tv, String text) {
    if (tv == null) {
      return;
    }

    if (StringUtils.isEmpty(text)) {
      ViewUtils.setVisibility(tv, View.GONE);
    } else {
      ViewUtils.setVisibility(tv, View.VISIBLE);
      tv.setText(text);
    }
  }
}
