/*
 * Binds a feed article into a half-screen-wide waterfall card. The card shows a view count, an
 * optional title, an author block, two play icons and a large cover image sized by
 * FeedItemTypeResolver.calcImageHeight. bindExtraViews is the per-bind entry point, while refresh
 * does nothing. Child views are looked up once, on the first bind, and cached in the public
 * fields. InitFlags and DisplaySettings decide which parts are visible.
 */
package com.ss.android.application.article.feed.holder.feed.venus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.init.service.InitFlags;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.LargeImageFeedHolder;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.framework.image.ImageLoadKt;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * feed页双列瀑布流item holder
 */
public class VenusStaggeredViewHolder extends LargeImageFeedHolder {
    public VenusStaggeredViewHolder(ViewGroup parent, ArticleListAdapter adapter, Context context,
                                    ArticleActionCallback callback, int feedDisplaySource) {
        super(parent, adapter, context, callback, feedDisplaySource);
    }

    @Override
    protected int getVideoLayoutId() {
        return R.layout.feed_item_staggered;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_item_staggered_new;
    }

    /**
     * Left empty; all binding happens in bindExtraViews.
     */
    @Override
    public void refresh() {

    }

    /**
     * These view fields stay null until hasWidthChanged runs its lookup on the first bind.
     */
    public SSImageView largeImageView;
    public SSImageView authorAvatarView;
    public TextView authorNameView;
    public TextView viewCountView;

    public ViewGroup authorLayout;
    public ImageView videoPlayIcon;


    public TextView videoTitleView;
    public ImageView videoCenterPlayIcon;

    @Override
    protected void bindExtraViews() {
        // Must come first, because every view used below is resolved by this call.
        hasWidthChanged();

        final boolean showViewCount = DisplaySettings.getInstance().waterfallShowViewCount.getValue();
        if (!showViewCount) {
            ViewUtils.setVisibility(viewCountView, View.GONE);
        } else {
            // The localized format receives the formatted count as its argument. The text is set
            // only in this branch, so with the setting off the view keeps any earlier text.
            String viewCountFormat = context.getResources().getString(R.string.view_count);
            String viewCount = CountFormatter.format(context, currentArticle.mViewCount);
            viewCountView.setText(String.format(viewCountFormat, viewCount));
        }

        ViewUtils.setVisibility(viewCountView, InitFlags.showViewCount ? View.VISIBLE : View.GONE);

        // This runs after the two earlier visibility writes, so the article's showViewCount flag
        // and DisplaySettings together decide whether the count shows; the text above is filled
        // only when DisplaySettings enables it.
        if (showViewCount && currentArticle.showViewCount) {
            viewCountView.setVisibility(View.VISIBLE);
        } else {
            viewCountView.setVisibility(View.GONE);
        }

        if (InitFlags.showVideoTitle) {
            ViewUtils.setVisibility(videoTitleView, View.VISIBLE);
            // The title view is handed to the base class's bindPublisher, which decides what it
            // shows.
            bindPublisher(videoTitleView);
        } else {
            ViewUtils.setVisibility(videoTitleView, View.GONE);
        }

        if (InitFlags.showAuthorInfo) {
            ViewUtils.setVisibility(authorLayout, View.VISIBLE);

            // Without an avatar, both the circle crop and the load are skipped and the image view
            // is left as it is.
            if (currentArticle.mAuthorAvatar != null) {
                authorAvatarView.circleCrop();
                ImageLoadKt.loadModel(authorAvatarView, currentArticle.mAuthorAvatar);
            }
            authorNameView.setText(currentArticle.mAuthorName);

        } else {
            ViewUtils.setVisibility(authorLayout, View.GONE);
        }
        ViewUtils.setVisibility(videoCenterPlayIcon, InitFlags.showCenterPlayIcon ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(videoPlayIcon, InitFlags.showVideoPlayIcon ? View.VISIBLE : View.GONE);

        int deviceWidth = ViewUtils.getScreenWidth(context);
        // The card is half the screen wide, e.g. 1080 px gives 540. Its height comes from
        // calcImageHeight for that width, with Integer.MAX_VALUE passed as the last argument.
        int parentWidth = deviceWidth / 2;
        int parentHeight = FeedItemTypeResolver.calcImageHeight(currentArticle, parentWidth,
            Integer.MAX_VALUE);

        // The container is sized before the image load starts, so the card takes its final size at
        // once.
        ViewUtils.setSize(layoutRefs.container, parentWidth, parentHeight);

        ImageInfo imageInfo = currentArticle.mLargeImage;
        // The tag is written even when imageInfo is null, which clears info left from a previous
        // article on a reused holder.
        largeImageView.setTag(R.id.tag_image_info, imageInfo);
        if (imageInfo != null) {
            // The placeholder and the decode are both sized to exactly the card's dimensions.
            largeImageView.placeholder(R.drawable.simple_image_holder_listpage)
                .resize(parentWidth, parentHeight);
            ImageLoadKt.loadModel(largeImageView, imageInfo);
        }
    }

    /**
     * Performs only the one-time view lookup; a null largeImageView marks that the lookup has not
     * run yet.
     */
    protected void hasWidthChanged() {
        if (largeImageView == null) {
            largeImageView = layoutRefs.container.findViewById(R.id.large_image);
            authorAvatarView = layoutRefs.container.findViewById(R.id.author_avatar);
            authorNameView = layoutRefs.container.findViewById(R.id.author_name);
            viewCountView = layoutRefs.container.findViewById(R.id.view_count);
            authorLayout = layoutRefs.container.findViewById(R.id.author_layout);
            videoPlayIcon = layoutRefs.container.findViewById(R.id.video_play_icon);
            videoTitleView = layoutRefs.container.findViewById(R.id.video_title);
            videoCenterPlayIcon = layoutRefs.container.findViewById(R.id.video_center_play_icon);
        }
    }
}
