package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The status view of article and web pages: it is in the loading state until the page says
 * otherwise.
 */
public class ArticleDetailStatusView extends DetailStatusView {

    public ArticleDetailStatusView(Context context) {
        this(context, null);
    }

    public ArticleDetailStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showLoading();
    }
}
