/*
 * Binds one feed article to a card's title, source, comment count, background image and display
 * tag, and builds the article impression event for it. bindViews must run before bindData, since
 * bindData writes to the views that bindViews finds. reportImpression fills an
 * ArticleImpressionEvent from the callback's parameters and the article, then hands it to the
 * inherited fillInfo.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.DisplayTag;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.layout.FeedLayoutResolver;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.ImageLoadKt;
import com.ss.android.framework.impression.ImpressionManager2;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.AppEvents.ArticleImpressionEvent;
import com.ss.android.framework.statistic.tags.TagNameMapper;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

public class NewsCardHolder extends ImpressionManager2 {

    protected Context context;

    private TextView titleView;
    private TextView sourceView;
    private TextView commentCountView;

    private SSImageView backgroundImage;
    private SSTextView tagView;

    NewsCardHolder(Context context) {
        this.context = context;
    }

    public void bindViews(View view) {
        titleView = view.findViewById(R.id.des_title);
        sourceView = view.findViewById(R.id.des_source);
        commentCountView = view.findViewById(R.id.des_comment_count);
        backgroundImage = view.findViewById(R.id.news_card_background_img);
        tagView = view.findViewById(R.id.news_tag);
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.vector_news_local_write, null);
        // The tag view gets a vector icon at its start edge, set once per bound view.
        tagView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void bindData(FeedItem item) {
        if (item == null) {
            return;
        }
        // The title is cleared when the item has no article; the remaining views are only updated
        // when an article exists, so otherwise they keep earlier values.
        titleView.setText(item.article != null ? item.article.mTitle : null);

        Article article = item.article;
        if (article != null) {
            sourceView.setText(article.mSource);
            commentCountView.setText(String.valueOf(article.mCommentCount));

            // set image
            ImageInfo info = getLargeImage(article);
            // The image view is hidden when no image is found.
            if (info != null) {
                ViewUtils.setVisibility(backgroundImage, View.VISIBLE);
                bindImage(info);
            } else {
                ViewUtils.setVisibility(backgroundImage, View.GONE);
            }

            DisplayTag displayTag = article.displayTag;
            // Tag text is the content alone, or content, separator and suffix when a suffix
            // exists. The separator is space, middle dot, space unless a delimiter is given:
            // content A with suffix B gives "A · B", and with delimiter "/" it gives "A/B".
            if (displayTag != null && !TextUtils.isEmpty(displayTag.getContent())) {
                ViewUtils.setVisibility(tagView, View.VISIBLE);
                StringBuilder builder = new StringBuilder();
                builder.append(displayTag.getContent());
                if (!TextUtils.isEmpty(displayTag.getContentSuffix())) {
                    String separator = " \u00b7 ";
                    if (!TextUtils.isEmpty(displayTag.getContentDelimiter())) {
                        separator = displayTag.getContentDelimiter();
                    }
                    builder.append(separator);
                    builder.append(displayTag.getContentSuffix());
                }
                tagView.setText(builder.toString());
            } else {
                ViewUtils.setVisibility(tagView, View.GONE);
            }
        }
    }

    /**
     * Falls back from the large image to the middle image to the first non-null list entry;
     * returns null if all are missing.
     */
    protected ImageInfo getLargeImage(Article article) {
        ImageInfo imageInfo = article.mLargeImage;
        if (imageInfo == null) {
            imageInfo = article.mMiddleImage;
        }

        if (imageInfo == null && article.mImageInfoList != null) {
            for (int j = 0; j < article.mImageInfoList.size(); ++j) {
                ImageInfo info = article.mImageInfoList.get(j);
                if (info != null) {
                    imageInfo = info;
                    break;
                }
            }
        }
        return imageInfo;
    }

    private void bindImage(ImageInfo info) {
        // The placeholder resource id comes from FeedLayoutResolver.getFeedCardPadding.
        backgroundImage.setPlaceholderRes(FeedLayoutResolver.getFeedCardPadding());
        ImageLoadKt.loadModel(backgroundImage, info);
    }

    /**
     * Skips items without an article. Parameters are combined in order: callback statistics (null
     * without a callback), article parameters, then the item's url JSON; enter_from defaults to an
     * empty string. Direct fields are set after combining, then fillInfo receives the item key,
     * the group id, the item_id and aggr_type pairs, and the event.
     */
    public void reportImpression(FeedItem feedItem, ArticleActionCallback feedCallback) {
        if (feedItem == null || feedItem.article == null) {
            return;
        }
        Article article = feedItem.article;
        final String itemKey = article.getItemKey();
        ArticleImpressionEvent event = new ArticleImpressionEvent();
        StatisticParams eventParams = null;

        if (feedCallback != null) {
            EventParamHelper eventParamHelper = feedCallback.getEventParamHelper();
            if (eventParamHelper != null) {
                event.mEnterFrom = eventParamHelper.getString("enter_from", "");
            }
            eventParams = feedCallback.getStatistics();
        }
        event.combineEvent(eventParams);
        event.combineEvent(ArticleExtensionsKt.geneArticleParamsObj(article));
        event.combineJsonObject(feedItem.url);

        event.mLogPb = article.mLogPb;
        event.mImprId = article.mImprId;
        event.mMediaId = String.valueOf(article.mMediaId);
        event.mArticleClass = TagNameMapper.mapTagName(article.mArticleClass);
        event.mArticleSubClass = article.mArticleSubClass;
        fillInfo(
                1,
                itemKey,
                String.valueOf(article.mGroupId),
                "",
                "item_id",
                article.mItemId,
                "aggr_type",
                article.mAggrType,
                event);
    }
}
