package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;

/**
 * The one-line info row of an article (a feed card, a related article): its source, then up to
 * three details (comments, publish time, views), a label, and the group-card button at the end.
 * Details that do not fit the row's width are dropped from the last one on, once per bind.
 */
public class ArticleInfoLayoutView extends LinearLayout {

    protected Article article;
    protected TextView sourceView;
    protected TextView[] detailViews;
    protected TextView labelView;
    protected TextView extraInfoView;
    protected View secondaryView;
    protected View groupCardView;

    /**
     * Added by the binders after each bind; it runs once, on the next frame, when the children
     * are measured.
     */
    protected final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            return !dropDetailsThatDoNotFit();
        }
    };

    public ArticleInfoLayoutView(Context context) {
        this(context, null);
    }

    public ArticleInfoLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleInfoLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.article_info_layout, this);
        sourceView = findViewById(R.id.article_info_source);
        detailViews = new TextView[] {
            findViewById(R.id.article_info_detail_first),
            findViewById(R.id.article_info_detail_second),
            findViewById(R.id.article_info_detail_third)
        };
        labelView = findViewById(R.id.article_info_label);
        extraInfoView = findViewById(R.id.article_info_extra);
        secondaryView = findViewById(R.id.article_info_secondary);
        groupCardView = findViewById(R.id.article_info_group_card);
    }

    /**
     * Writes the article's source and details into the row. Without an article nothing changes.
     */
    protected void bindViews() {
        if (article == null) {
            return;
        }
        sourceView.setText(article.mSource);
        Context context = getContext();
        detailViews[0].setText(article.mCommentCount > 0
            ? context.getString(R.string.article_info_comment_count, CountFormatter.format(context, article.mCommentCount))
            : null);
        long time = article.mPublishTime > 0 ? article.mPublishTime : article.mDisplayTime;
        detailViews[1].setText(time > 0 ? TimeFormatter.DEFAULT.format(context, time) : null);
        detailViews[2].setText(article.mViewCount > 0
            ? context.getString(R.string.view_count, CountFormatter.format(context, article.mViewCount))
            : null);
    }

    /**
     * Shows the source and each detail that has text, and hides the empty ones.
     */
    protected void updateViews() {
        ViewUtils.setVisibility(sourceView, TextUtils.isEmpty(sourceView.getText()) ? GONE : VISIBLE);
        for (TextView detailView : detailViews) {
            ViewUtils.setVisibility(detailView, TextUtils.isEmpty(detailView.getText()) ? GONE : VISIBLE);
        }
    }

    protected void refreshInfo() {
        bindViews();
    }

    protected void refreshLayout() {
        updateViews();
    }

    /**
     * Hides shown details from the last one back until the row's children fit its width. Returns
     * whether any was hidden (the frame is then drawn again after a new layout).
     */
    protected boolean dropDetailsThatDoNotFit() {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return false;
        }
        int used = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                used += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
        }
        boolean dropped = false;
        for (int i = detailViews.length - 1; i >= 0 && used > available; i--) {
            TextView detailView = detailViews[i];
            if (detailView.getVisibility() == VISIBLE) {
                LayoutParams lp = (LayoutParams) detailView.getLayoutParams();
                used -= detailView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                detailView.setVisibility(GONE);
                dropped = true;
            }
        }
        return dropped;
    }
}
