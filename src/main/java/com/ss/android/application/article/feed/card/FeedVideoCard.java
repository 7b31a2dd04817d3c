/*
 * Sets which overlay views of a feed card show for video and gif items: title, gif icon, view
 * count, duration text or play triangle, and an optional play button. bindVideo handles video
 * items, including a play button whose click handling depends on the video URL's download state.
 * bindArticle sends gif items to showGifState and otherwise lays out the video overlay with the
 * title hidden. setVisible shows or hides the overlay as a whole. Compact mode, read from the
 * header helper on each call, hides the view count in every path.
 */
package com.ss.android.application.article.feed.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.init.service.InitFlags;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.business.video.facade.service.image.ImageStyler;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.view.DoubleTapHandler;
import com.ss.android.article.mynews.br.R;
import com.ss.android.common.util.DurationFormatter;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;

public class FeedVideoCard {

    public SSImageView coverImage;
    public ImageView playButton;
    public ViewGroup topContainer;
    public ViewGroup videoContainer;
    public ViewGroup bottomContainer;
    public TextView titleText;
    public TextView viewCountText;
    public ImageView playIcon;
    public ImageView gifIcon;
    public View gifLabel;
    public TextView durationText;
    public TextView viewCountView;
    public View durationLayout;
    /**
     * Filled from R.string.view_count on the first bindViewCount call that has a non-null view,
     * then reused for every later call.
     */
    public String viewCountFormat;
    public boolean hasVideo;

    public void bindVideo(FeedItem item, DoubleTapHandler presenter) {
        Article article = item.article;

        ViewUtils.setVisibility(titleText, View.VISIBLE);
        ViewUtils.setVisibility(gifIcon, View.VISIBLE);
        ServiceManager.getServiceOrNull(ImageStyler.class).applyDefaultStyle(gifIcon);

        // Compact mode hides the view count whatever the feature flag says, and bindViewCount is
        // then not called at all.
        if (ServiceDelegate.HeaderHelperProvider.getInstance().isCompactMode()) {
            ViewUtils.setVisibility(viewCountView, View.GONE);
        } else {

            // Made visible unless the feature flag hides it; bindViewCount runs afterwards and can
            // still hide it when article.showViewCount is false.
            ViewUtils.setVisibility(viewCountView, ServiceManager.getServiceOrNull(
                    FeatureFlagService.class).shouldHideViewCount() ? View.GONE : View.VISIBLE);
            //显示播放量
            bindViewCount(viewCountView, article);
        }

        // 如果duration为0，则不显示Duration的文本，显示播放的那个三角icon
        // 如果duration为实际数据，隐藏播放Icon，显示Duration文本
        ViewUtils.setVisibility(durationLayout, View.VISIBLE);
        // Exactly one of the two shows: a duration above zero shows the formatted text and hides
        // the triangle, while a duration of 0 shows the triangle and hides the text.
        if (article.mVideo.duration > 0f) {
            ViewUtils.setVisibility(playIcon, View.GONE);
            ViewUtils.setVisibility(durationText, View.VISIBLE);
            ViewUtils.setText(durationText, DurationFormatter.format(article.mVideo.duration));
        } else {
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            ViewUtils.setVisibility(durationText, View.GONE);
        }

        // With the new video style the play button is shown and styled from the download state.
        // When the article's video URL reports state 2, isSameVideo is true and the listener is
        // set to null; any other state makes presenter handle the click.
        if (InitFlags.newVideoStyle) {
            boolean isSameVideo = ServiceManager.getServiceOrNull(
                    VideoCommonService.class).getDownloadManager().getDownloadState(article.getVideoUrl())
                    == 2;
            // The gif label is always hidden in the new style, even for gif items bound through
            // this method.
            ViewUtils.setVisibility(gifLabel, View.GONE);
            ViewUtils.setVisibility(playButton, View.VISIBLE);
            ServiceManager.getServiceOrNull(ImageStyler.class).resetStyle(playButton, isSameVideo);
            playButton.setOnClickListener(isSameVideo ? null : presenter);
        }

    }

    /**
     * Gif and encrypted-gif videos take the gif layout. Other videos get the same duration logic
     * as bindVideo, but the title is hidden and the view count ignores the hide-view-count feature
     * flag.
     */
    public void bindArticle(Article article) {
        // gif情况
        if (article.mVideo.isGif() || article.mVideo.isGifEncrypt()) {
            showGifState();
        } else {
            if (ServiceDelegate.HeaderHelperProvider.getInstance().isCompactMode()) {
                ViewUtils.setVisibility(viewCountView, View.GONE);
            } else {
                ViewUtils.setVisibility(viewCountView, View.VISIBLE);
                //显示播放量
                bindViewCount(viewCountView, article);
            }
            ViewUtils.setVisibility(titleText, View.GONE);
            // Both durationText and playIcon are made visible first, and the duration check below
            // then hides one of them.
            ViewUtils.setVisibility(durationLayout, View.VISIBLE);
            ViewUtils.setVisibility(durationText, View.VISIBLE);
            ViewUtils.setVisibility(playIcon, View.VISIBLE);
            ViewUtils.setVisibility(gifIcon, View.VISIBLE);
            ServiceManager.getServiceOrNull(ImageStyler.class).applyDefaultStyle(gifIcon);

            // 如果duration为0，则不显示Duration的文本，显示播放的那个三角icon
            // 如果duration为实际数据，隐藏播放Icon，显示Duration文本
            if (article.mVideo.duration > 0f) {
                ViewUtils.setVisibility(playIcon, View.GONE);
                ViewUtils.setVisibility(durationText, View.VISIBLE);
                ViewUtils.setText(durationText, DurationFormatter.format(article.mVideo.duration));
            } else {
                ViewUtils.setVisibility(playIcon, View.VISIBLE);
                ViewUtils.setVisibility(durationText, View.GONE);
            }
        }
    }

    /**
     * Title, duration layout and view count are hidden in both modes. The gif icon set visible
     * here is overridden in each branch below.
     */
    public void showGifState() {
        ViewUtils.setVisibility(titleText, View.GONE);
        ViewUtils.setVisibility(durationLayout, View.GONE);
        ViewUtils.setVisibility(viewCountView, View.GONE);
        ViewUtils.setVisibility(gifIcon, View.VISIBLE);
        if (ServiceDelegate.HeaderHelperProvider.getInstance().isCompactMode()) {
            // In compact mode the gif marker is shown as the gif_text string inside durationText
            // instead of the icon.
            ViewUtils.setVisibility(gifIcon, View.GONE);
            ViewUtils.setVisibility(durationText, View.VISIBLE);
            ViewUtils.setText(durationText,
                    BaseApplication.getInstance().getResources().getString(R.string.gif_text));
        } else {
            ViewUtils.setVisibility(gifIcon, View.VISIBLE);
            ViewUtils.setVisibility(playIcon, View.GONE);
            //恢复gif style
            ServiceManager.getServiceOrNull(ImageStyler.class).clearStyle(gifIcon);
        }
    }

    /**
     * Hides with INVISIBLE rather than GONE, so hidden views keep their layout space. The view
     * count still follows compact mode and the feature flag, so setVisible(true) does not show it
     * when either of them hides it.
     */
    public void setVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;

        if (ServiceDelegate.HeaderHelperProvider.getInstance().isCompactMode()) {
            ViewUtils.setVisibility(viewCountView, View.GONE);
        } else {

            ViewUtils.setVisibility(viewCountView, ServiceManager.getServiceOrNull(
                    FeatureFlagService.class).shouldHideViewCount() ? View.GONE : visibility);
        }

        ViewUtils.setVisibility(gifIcon, visibility);
        ViewUtils.setVisibility(titleText, visibility);
        ViewUtils.setVisibility(durationLayout, visibility);
        ViewUtils.setVisibility(durationText, visibility);
        ViewUtils.setVisibility(playIcon, visibility);
        ViewUtils.setVisibility(gifIcon, visibility);
    }

    /**
     * Does nothing for a null view. It only sets text and may hide the view; it never makes the
     * view visible, so callers set visibility first.
     */
    private void bindViewCount(TextView viewCountView, Article article) {
        if (viewCountView == null) {
            return;
        }
        if (viewCountFormat == null) {
            viewCountFormat = viewCountView.getContext().getString(R.string.view_count);
        }
        // Example: with a format such as "%s views" and a displayViewCount of "1.2K", the text
        // becomes "1.2K views".
        viewCountView.setText(String.format(this.viewCountFormat, article.displayViewCount));
        if (!article.showViewCount) {
            viewCountView.setVisibility(View.GONE);
        }
    }
}
