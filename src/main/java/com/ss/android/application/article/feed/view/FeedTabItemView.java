/*
 * One bottom tab cell: it inflates bottom_tab_custom_view_venus into itself and exposes the icon,
 * title, badge, red dot and refresh indicators as public fields that callers set directly.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;

/**
 * 底部tab item view
 */

public class FeedTabItemView extends RelativeLayout {
    /**
     * binded view
     */
    public ViewGroup rootView;

    /**
     * icon view
     */
    public SSImageView iconView;

    /**
     * 文字tab主标题
     */
    public SSTextView textView;

    /**
     * tab角标
     */
    public SSTextView badgeView;
    /**
     * tab的小红点
     */
    public SSImageView badgeDotView;

    /**
     * 刷新的viewstub的根视图
     */
    public ViewGroup refreshingContainer;

    /**
     * 刷新的loading
     */
    public ProgressBar refreshingProgressBar;

    /**
     * 刷新的高亮loading
     */
    public ProgressBar refreshingHighlightProgressBar;

    public FeedTabItemView(Context context) {
        this(context, null);
    }

    public FeedTabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and the shorter ones pass defStyleAttr 0, so each path inflates
     * the layout once.
     */
    public FeedTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The cast holds because inflating with this as root returns this RelativeLayout, so
        // rootView is this view.
        rootView = (ViewGroup) inflate(getContext(), R.layout.bottom_tab_custom_view_venus, this);
        iconView = rootView.findViewById(R.id.bottom_tab_icon);
        textView = rootView.findViewById(R.id.bottom_tab_text);
        badgeView = rootView.findViewById(R.id.bottom_tab_badge);
        badgeDotView = rootView.findViewById(R.id.bottom_tab_badge_dot);
        // The container and both progress bars are looked up from the root by id, so each field is
        // null if the inflated layout lacks that id.
        refreshingContainer = rootView.findViewById(R.id.refreshing_viewstub);
        refreshingProgressBar = rootView.findViewById(R.id.refreshing_progress_bar);
        refreshingHighlightProgressBar = rootView.findViewById(R.id.refreshing_progress_bar_highlight);

    }
}
