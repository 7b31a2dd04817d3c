package com.ss.android.application.article.feed.card2;

import android.view.View;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.buzz.PoiItem;
import com.ss.android.topbuzz.feature.contract.RefreshableArticleProvider;

/**
 * Static default bodies for ArticleActionCallback methods, with the callback passed first. Each
 * does nothing or returns null or false.
 */
public final class a$_CC {
    public static void $default$bindTopBuzzAction(ArticleActionCallback articleActionCallback, RefreshableArticleProvider refreshableArticleProvider, View view) {
    }

    public static PoiItem $default$getPoiItem(ArticleActionCallback articleActionCallback) {
        return null;
    }

    public static boolean $default$canInteract(ArticleActionCallback articleActionCallback, RefreshableArticleProvider refreshableArticleProvider, FeedItem feedItem, View view, View view2, boolean z, boolean z2) {
        return false;
    }

    public static void $default$onItemBound(ArticleActionCallback articleActionCallback, FeedItem feedItem) {
    }
}
