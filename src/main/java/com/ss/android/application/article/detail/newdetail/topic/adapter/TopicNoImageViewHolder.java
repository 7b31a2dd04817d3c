/*
 * Binds a feed item's article into a text-only topic row showing title, author or source,
 * formatted publish time, a tag and a divider. Row clicks go to the adapter's bindItem with the
 * item and position stored by the latest bind. bind skips items without an article, so such a call
 * leaves the holder's views, item and position from the previous bind.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.uilib.OnViewClickListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class TopicNoImageViewHolder extends BaseTopicViewHolder {
    private TextView titleView;
    private TextView sourceView;
    private TextView timeView;
    private View dividerView;
    private TextView tagView;
    int position;
    BaseTopicAdapter<FeedItem, BaseTopicViewHolder> clickListener;
    FeedItem currentItem;
    private Context context;

    public TopicNoImageViewHolder(View itemView, BaseTopicAdapter<FeedItem, BaseTopicViewHolder> listener) {
        super(itemView);
        clickListener = listener;
        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.topic_no_image_title);
        sourceView = itemView.findViewById(R.id.topic_source_name);
        tagView = itemView.findViewById(R.id.topic_tag_item);
        timeView = itemView.findViewById(R.id.topic_info_time);
        dividerView = itemView.findViewById(R.id.topic_no_image_divider);
        itemView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Passes whatever bind stored last; before any bind that is a null item.
                clickListener.bindItem(currentItem, position);
            }
        });
    }

    @Override
    public void bind(FeedItem item, int pos, boolean hideDivider) {
        if (item.article == null) {
            return;
        }
        this.position = pos;
        this.currentItem = item;
        final Article article = item.article;
        // A missing title is reported, and the title view keeps whatever text it had.
        if (!StringUtils.isEmpty(article.mTitle)) {
            titleView.setText(article.mTitle.trim());
        } else {
            ThrowableReporter.reportThrowable(new Throwable("No Title!"));
        }

        // Author name wins when non-empty; otherwise the source is shown.
        sourceView.setText(!StringUtils.isEmpty(article.mAuthorName)
                ? article.mAuthorName
                : article.mSource);
        timeView.setText(getFormatter().formatPublishTime(context, article.mPublishTime));
        TopicArticleHelper.INSTANCE.bindTag(article, tagView);
        // The caller decides through hideDivider whether this row draws its divider.
        ViewUtils.setVisibility(dividerView, hideDivider ? View.GONE : View.VISIBLE);
    }
}
