/*
 * Source and info row for an article feed card, built on the fields and refresh steps of
 * ArticleInfoLayoutView. bindFeedData binds the source text, then takes one of two paths by
 * FeedCardConfig.showViewCount: a compact line with view count and time, or the full info path
 * with label, group card click and a pre-draw listener.
 */
package com.ss.android.application.article.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.init.service.FeedCardConfig;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.feed.LargeImageFeedHolder;
import com.ss.android.application.article.feed.holder.snapshot.ArticleViewBinder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * 图文feed布局
 */

public class FeedInfoLayoutViewVenus extends ArticleInfoLayoutView {

    public FeedInfoLayoutViewVenus(Context context) {
        super(context);
    }

    public FeedInfoLayoutViewVenus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedInfoLayoutViewVenus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindFeedData(LargeImageFeedHolder holder) {
        // The null check is on holder.article, but the bind uses holder.currentArticle. When that
        // is null, the source text is bound to null and the view-count line is skipped.
        if (holder.article == null) {
            return;
        }
        article = holder.currentArticle;
        ArticleViewBinder.bindText(sourceView, article == null ? null : article.mSource);
        if (FeedCardConfig.showViewCount) {
            if (article != null) {
                bindViewCount(holder);
            }
        } else {
            sourceView.setOnClickListener(holder.sourceClickListener);
            refreshInfo();
            hideExtraInfo(holder);
            refreshLayout();
            ArticleViewBinder.bindGroupCardClick(groupCardView, holder.actionHandler, holder.article);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    private void bindViewCount(LargeImageFeedHolder holder) {
        // In this path the source view sends clicks to the holder's more listener instead of its
        // source listener.
        sourceView.setOnClickListener(holder.moreClickListener);
        String pattern = getContext().getString(R.string.view_count);
        // The text is the view_count pattern filled with the formatted view count, then a space,
        // then the display time formatted by the holder's cellStyle.
        StringBuilder articleInfo = new StringBuilder(String.format(pattern, CountFormatter.format(getContext(), article.mViewCount)))
                .append(" ").append(holder.cellStyle.format(getContext(), article.mDisplayTime));
        // Only the first detail view stays visible; the other detail views, the label and the
        // secondary view are hidden so the compact line stands alone.
        ViewUtils.setVisibility(detailViews[0], VISIBLE);
        ViewUtils.setVisibility(detailViews[1], GONE);
        ViewUtils.setVisibility(detailViews[2], GONE);
        ViewUtils.setVisibility(labelView, GONE);
        ViewUtils.setVisibility(secondaryView, GONE);
        holder.setInfoText(detailViews[0], articleInfo.toString());
    }

    public void hideExtraInfo(LargeImageFeedHolder holder) {
        // bindLabel decides whether the label shows. When it is visible, every detail view is
        // hidden, so the label takes their place.
        holder.bindLabel(labelView);
        if (labelView.getVisibility() == VISIBLE) {
            for (TextView detailView : detailViews) {
                ViewUtils.setVisibility(detailView, GONE);
            }
        }
    }

    public View getView() {
        return this;
    }
}
