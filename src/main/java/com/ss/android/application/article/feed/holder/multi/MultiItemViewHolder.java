/*
 * Shows one sub-item of a multi-item card as an image, a title and a formatted view count, and
 * opens the parent card on click. bind first fills the holder's ImpressionManager2 with an
 * impression event for the sub-item. It then stores the parent and the row position for onClick.
 * The adapter adds and removes that same manager through attachImpression and detachImpression.
 */
package com.ss.android.application.article.feed.holder.multi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.event.EventParamsBuilder;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.impression.ImpressionAdapter;
import com.ss.android.framework.impression.ImpressionManager2;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.model.AppEvents.ArticleImpressionEvent;
import com.ss.android.uilib.base.SSImageView;

public class MultiItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public View container;
    private SSImageView imageView;
    private TextView titleView;
    private TextView viewCountView;
    private ArticleActionCallback clickListener;
    /**
     * One manager per holder, refilled on each bind, so it describes the last bound sub-item.
     */
    private ImpressionManager2 impressionHelper = new ImpressionManager2();
    /**
     * Holds the parent card, not the sub-item that is shown.
     */
    private FeedItem item;
    private int position;

    public MultiItemViewHolder(View itemView, int width, int height, ArticleActionCallback clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.container = itemView;
        imageView = itemView.findViewById(R.id.article_multi_item_img);
        titleView = itemView.findViewById(R.id.article_multi_item_title);
        viewCountView = itemView.findViewById(R.id.article_multi_item_view_count);

        // The image gets the width and height passed in from the adapter. The whole row takes the
        // same width, and its height wraps the content.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams itemLayoutParams = this.container.getLayoutParams();
        itemLayoutParams.width = width;
        itemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.container.setLayoutParams(itemLayoutParams);

        container.setOnClickListener(this);
    }

    public void bind(FeedItem parent, FeedItem feedItem, int position) {
        // Runs before the fields are updated and uses the sub-item. item and position then take
        // the parent and this row's position.
        sendStayEvent(feedItem);
        this.item = parent;
        this.position = position;
        Article article = feedItem.article;


        this.titleView.setText(article.mTitle);
        this.imageView.placeholder(R.drawable.default_simple_image_holder_listpage)
            .load(ImageInfo.getUrlFromImageInfo(feedItem.article.mLargeImage, false));
        // The view_count resource is a format string that takes the count as text from
        // CountFormatter.
        String formatViewCounts = String.format(container.getContext().getResources().getString(R.string.view_count)
            , CountFormatter.format(container.getContext(), article.mViewCount));
        this.viewCountView.setText(formatViewCounts);

    }


    public void attachImpression(ImpressionAdapter adapter) {
        adapter.trackItem(impressionHelper);
    }

    public void detachImpression(ImpressionAdapter adapter) {
        adapter.untrackItem(impressionHelper);
    }

    @Override
    public void onClick(View v) {
        // The parent is opened with insertIndex set to the clicked row's position. The event
        // params mark the entry position as content.
        item.insertIndex = position;
        clickListener.getEventParamHelper().putString("detail_content_enter_position", "content");
        this.clickListener.openDetail(item, v, null);
    }

    private void sendStayEvent(FeedItem item) {
        Article article = item.article;
        String key = article.getItemKey();
        // The event merges the callback's statistics, the article's params, an Article Stay event
        // and the item's url JSON. It then copies the log, class, media, enter-from and topic
        // fields from the article.
        ArticleImpressionEvent event = new ArticleImpressionEvent();
        event.combineEvent(clickListener == null ? null : clickListener.getStatistics());
        event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        event.combineEvent(AppLog.createEvent(container.getContext(), "Article Stay"));
        event.combineJsonObject(item.url);
        event.mLogPb = article.mLogPb;
        event.mImprId = article.mImprId;
        event.mArticleClass = article.mArticleClass;
        event.mArticleSubClass = article.mArticleSubClass;
        event.mMediaId = String.valueOf(article.mMediaId);
        event.mEnterFrom = clickListener.getEventParamHelper().getString("enter_from", "");
        event.mTopicId = EventParamsBuilder.joinTopicIds(article.mTopicList);

        // The impression is keyed by the article's item key and group id, and it carries the item
        // id and aggr type as labelled extra values.
        impressionHelper.fillInfo(1, key, String.valueOf(article.mGroupId), "",
            "Item ID", article.mItemId, "Aggr Type", article.mAggrType, event);
    }
}
