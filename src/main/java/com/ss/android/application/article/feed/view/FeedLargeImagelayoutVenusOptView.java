/*
 * Body of the video card: it inflates the layout returned by JpAwareLayoutIds into itself and
 * looks up the cover, duration, view count, icons, progress and fragment container into public
 * fields. fillHolder then copies those views into a FeedVideoCard. The pairing goes by the
 * assignments, not the names; for example coverTimeIcon becomes the holder's playIcon and
 * galleryCountText its viewCountText.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ss.android.application.article.feed.card.FeedVideoCard;
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSImageView;

/**
 * 视频 Card布局
 */

public class FeedLargeImagelayoutVenusOptView extends ConstraintLayout {
    /**
     * video card root view
     */
    public ViewGroup rootView;

    /**
     * 封面图
     */
    public SSImageView coverImage;

    public TextView galleryCountText;

    /**
     * fragment显示容器
     */
    public ViewGroup fragmentContainer;

    /**
     * 封面图的时间
     */
    public TextView coverTimeText;
    /**
     * 封面图时间的父布局
     */
    public View coverTimeLayout;
    /**
     * 封面图时间的图标
     */
    public ImageView coverTimeIcon;

    /**
     * video 播放数量
     */
    public TextView viewCountText;

    public ImageView coverPlayIcon;

    public ImageView saveVideoIcon;

    public View saveVideoProgress;

    public FeedLargeImagelayoutVenusOptView(Context context) {
        super(context);
        initViews();
    }

    public FeedLargeImagelayoutVenusOptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeedLargeImagelayoutVenusOptView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The layout id comes from JpAwareLayoutIds.getOffset(). Each id looked up below must
        // exist in that layout, or findViewById leaves the field null.
        inflate(getContext(), JpAwareLayoutIds.INSTANCE.getOffset(), this);
        // rootView is this view itself, so every lookup searches this card's inflated children.
        this.rootView = this;
        this.coverImage = rootView.findViewById(R.id.opinion_large_image_venus_opt);

        coverTimeLayout = rootView.findViewById(R.id.opinion_video_cover_time_layout_venus_opt);
        coverTimeText = rootView.findViewById(R.id.opinion_video_cover_time_txt_venus_opt);
        coverTimeIcon = rootView.findViewById(R.id.opinion_video_cover_time_icon_venus_opt);

        viewCountText = rootView.findViewById(R.id.video_view_count_txt_venus_opt);

        coverPlayIcon = rootView.findViewById(R.id.opinion_video_cover_play_icon_venus_opt);
        saveVideoIcon = rootView.findViewById(R.id.feed_save_video_icon_venus_opt);
        saveVideoProgress = rootView.findViewById(R.id.feed_save_video_progress_venus_opt);
        this.galleryCountText = rootView.findViewById(R.id.large_image_gallery_count_txt_venus_opt);
        this.fragmentContainer = rootView.findViewById(R.id.opinion_fragment_container_venus_opt);
    }

    /**
     * 将组件填充到holder上
     */
    public void fillHolder(FeedVideoCard holder) {
        // Must run after construction, since it copies the fields set in initViews. Note the
        // cross-named pairs: coverPlayIcon goes to gifIcon, saveVideoIcon to playButton,
        // saveVideoProgress to gifLabel and fragmentContainer to bottomContainer.
        holder.coverImage = coverImage;
        holder.videoContainer = this;
        holder.durationLayout = coverTimeLayout;
        holder.durationText = coverTimeText;
        holder.playIcon = coverTimeIcon;
        // video count
        holder.viewCountView = viewCountText;

        holder.gifIcon = coverPlayIcon;
        holder.playButton = saveVideoIcon;
        holder.gifLabel = saveVideoProgress;
        holder.viewCountText = galleryCountText;
        holder.bottomContainer = fragmentContainer;
    }
}
