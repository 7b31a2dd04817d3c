/*
 * Binds a feed item's article into a topic row with a cover image on the right. Title, author or
 * source, publish time and tag are set as text, and the cover is loaded with a placeholder under a
 * play icon and duration overlay chosen by article kind. bind fills the text and then calls
 * bindImage, which resets the title to the layout's line limit and installs a one-shot pre-draw
 * listener. Before the next draw that listener compares the title and info height plus 5dp with
 * the cover height and, when larger, limits the title to three lines. Row clicks go to the
 * adapter's bindItem only once an item has been bound.
 */
package com.ss.android.application.article.detail.newdetail.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.i18n.business.video.facade.service.image.ImageStyler;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleHelper;
import com.ss.android.article.mynews.br.R;
import com.ss.android.common.util.DurationFormatter;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.ImageLoadKt;
import com.ss.android.uilib.OnViewClickListener;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class TopicRightImageViewHolder extends BaseTopicViewHolder {
    TextView titleView;
    View infoLayout;
    SSImageView coverImage;
    Context context;
    BaseTopicAdapter<FeedItem, BaseTopicViewHolder> clickListener;
    FeedItem currentItem;
    int position;
    private int defaultTitleMaxLines;
    private TextView sourceView;
    private TextView timeView;
    private TextView tagView;
    private View dividerView;
    private TextView durationView;
    private ImageView playIcon;
    private View durationLayout;
    // Limits the title to three lines when title and info would be taller than the cover image.
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removing itself first makes the check run only once per bind, not before every
            // frame.
            titleView.getViewTreeObserver().removeOnPreDrawListener(this);
            // E.g. a 120px title and 40px info plus 5dp, which is 10px at density 2, give 170 > a
            // 150px cover, so the title is cut to three lines.
            if (titleView.getHeight() + infoLayout.getHeight() + (int) ViewUtils.dpToPx(context, 5)
                    > coverImage.getHeight()) {
                // bind restores the layout's limit before each check, so a reused holder starts from it.
                titleView.setMaxLines(3);
                // Returning false cancels this drawing pass so the row is laid out again with the
                // new limit before it is drawn.
                return false;
            }
            return true;
        }
    };

    public TopicRightImageViewHolder(View itemView, BaseTopicAdapter<FeedItem, BaseTopicViewHolder> listener) {
        super(itemView);
        clickListener = listener;
        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.topic_right_title);
        // Captured from the inflated layout before any setMaxLines call, so bindImage can restore
        // it on every bind.
        defaultTitleMaxLines = titleView.getMaxLines();
        sourceView = itemView.findViewById(R.id.topic_source_name);
        timeView = itemView.findViewById(R.id.topic_info_time);
        coverImage = itemView.findViewById(R.id.topic_right_pic);
        durationView = itemView.findViewById(R.id.topic_right_video_time_txt);
        playIcon = itemView.findViewById(R.id.topic_right_center_cover_icon);
        durationLayout = itemView.findViewById(R.id.topic_right_video_time_layout);
        dividerView = itemView.findViewById(R.id.topic_right_divider);
        infoLayout = itemView.findViewById(R.id.topic_right_info_layout);
        tagView = itemView.findViewById(R.id.topic_tag_item);
        itemView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Clicks before the first bind are ignored.
                if (currentItem != null) {
                    clickListener.bindItem(currentItem, position);
                }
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
        Article article = item.article;
        // With an empty title no text is set, so the previous item's title stays.
        if (!StringUtils.isEmpty(article.mTitle)) {
            titleView.setText(article.mTitle.trim());
        }

        TopicArticleHelper.INSTANCE.bindTag(article, tagView);
        sourceView.setText(!StringUtils.isEmpty(article.mAuthorName)
                ? article.mAuthorName
                : article.mSource);
        timeView.setText(getFormatter().formatPublishTime(context, article.mPublishTime));
        ViewUtils.setVisibility(dividerView, hideDivider ? View.GONE : View.VISIBLE);
        bindImage(article);
    }

    private void bindImage(Article article) {
        ImageInfo imageInfo = TopicArticleHelper.getCoverImage(article);
        if (article.isLiveVideo()) {
            // Live video gets the play icon with style level 7 and no duration box; the duration
            // text itself is left as it was.
            ViewUtils.setVisibility(durationLayout, View.GONE);
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            ServiceManager.getServiceOrNull(ImageStyler.class).applyStyleLevel(playIcon, 7);
        } else if (article.isVideoDetail()) {
            // Other video detail articles get the play icon with style level 6 and show a duration
            // only when it is positive.
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            ServiceManager.getServiceOrNull(ImageStyler.class).applyStyleLevel(playIcon, 6);
            if (article.mVideo.duration > 0) {
                ViewUtils.setVisibility(durationLayout, View.VISIBLE);
                ViewUtils.setVisibility(durationView, View.VISIBLE);
                durationView.setText(DurationFormatter.formatDuration(article.mVideo.duration));
            } else {
                ViewUtils.setVisibility(durationLayout, View.GONE);
                ViewUtils.setVisibility(durationView, View.GONE);
                // Clearing the text keeps a reused holder from carrying the previous video's
                // duration.
                durationView.setText("");
            }
        } else {
            // Any other article shows neither play icon nor duration.
            ViewUtils.setVisibility(durationLayout, View.GONE);
            ViewUtils.setVisibility(playIcon, View.GONE);
        }

        // The placeholder is set before every load because the same view is reused across items.
        coverImage.setPlaceholderImage(Integer.valueOf(R.drawable.venus_default_simple_image_placeholder));
        ImageLoadKt.loadModel(coverImage, imageInfo);
        // Restores the layout's limit first so the pre-draw check measures the full title, not one
        // already cut to three lines.
        titleView.setMaxLines(defaultTitleMaxLines);
        // Removing before adding keeps a single registration when bind runs again before the
        // previous listener fired.
        titleView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        titleView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }
}
