package com.ss.android.application.article.video.view;

import android.view.View;

import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.helper.EventParamHelper;

/**
 * The action bar (like, bury, comment, share) that the player view shows under a video in full
 * screen; VideoUserActionFullScreenView is the one in the tree.
 */
public interface VideoUserActionView {
    void bindArticle(Article article);

    void setTextColor(int color);

    void setEventParamHelper(EventParamHelper paramHelper);

    void setLogCallBack(ArticleEventListener logCallback);

    /** Lets the bar take a double tap on the video; true when it handled it. */
    boolean handleDoubleTap(View v);

    View getView();
}
