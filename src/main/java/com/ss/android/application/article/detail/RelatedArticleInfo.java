package com.ss.android.application.article.detail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.uilib.base.SSImageView;

/**
 * One row of a detail page's related list: the related article (the row's tag, read when the row
 * is clicked or its stay is reported), its title, source and picture.
 */
public class RelatedArticleInfo {
    public Article article;
    public int position;
    final Activity activity;
    final int cardStyle;
    final int cardPadding;
    final int cardMargin;
    final int cardHeight;
    TextView titleView;
    TextView sourceView;
    SSImageView imageView;

    public RelatedArticleInfo(Activity activity, int cardStyle, int cardPadding, int cardMargin, int cardHeight) {
        this.activity = activity;
        this.cardStyle = cardStyle;
        this.cardPadding = cardPadding;
        this.cardMargin = cardMargin;
        this.cardHeight = cardHeight;
    }

    /** The picture a related card shows: the middle image, else the large one, else the first of the list. */
    public static ImageInfo findCardInfo(Article article) {
        if (article == null) {
            return null;
        }
        if (article.mMiddleImage != null) {
            return article.mMiddleImage;
        }
        if (article.mLargeImage != null) {
            return article.mLargeImage;
        }
        if (article.mImageInfoList != null && !article.mImageInfoList.isEmpty()) {
            return article.mImageInfoList.get(0);
        }
        return null;
    }

    public void initView(View view) {
        titleView = view.findViewById(com.ss.android.article.mynews.br.R.id.related_item_title);
        sourceView = view.findViewById(com.ss.android.article.mynews.br.R.id.related_item_source);
        imageView = view.findViewById(com.ss.android.article.mynews.br.R.id.related_item_image);
    }

    public void bindData(int index, Article article) {
        this.position = index;
        this.article = article;
        if (article == null) {
            return;
        }
        if (titleView != null) {
            titleView.setText(article.mTitle);
        }
        if (sourceView != null) {
            sourceView.setText(article.mSource);
        }
        ImageInfo image = findCardInfo(article);
        if (imageView != null) {
            imageView.setVisibility(image != null ? View.VISIBLE : View.GONE);
            if (image != null) {
                imageView.loadRequest(image);
            }
        }
    }
}
