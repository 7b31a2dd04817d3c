/*
 * Registers itself as the static checker in FavorDelegate when started, then answers two questions
 * about an article action callback: is it exactly a FavoriteFragment, and is it exactly one of the
 * favorite, history or liked list fragments while that fragment is in edit mode. Both checks
 * compare with getClass().equals, so a subclass of any of these fragments answers false, and a
 * null callback answers false.
 */
package com.ss.android.application.article.favor.impl;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.article.favor.FavorDelegate;
import com.ss.android.application.article.favor.FavoriteFragment;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.history.HistoryArticleFragment;
import com.ss.android.application.article.liked.LikedArticleFragment;

public class FavorCheckerImpl implements Installable, com.ss.android.application.article.favor.FavorChecker {
    @Override
    public void start() {
        FavorDelegate.checker = this;
    }

    @Override
    public boolean isFavorite(ArticleActionCallback callback) {
        if (callback != null) {
            return callback.getClass().equals(FavoriteFragment.class);
        } else {
            return false;
        }
    }

    @Override
    public boolean canFavorite(ArticleActionCallback callback) {
        if (callback instanceof FavoriteFragment) {
            // The instanceof test only picks the branch; the exact-class test still rejects
            // subclasses before isEditMode is consulted.
            return callback.getClass().equals(FavoriteFragment.class) && ((FavoriteFragment) callback).isEditMode();
        } else if (callback instanceof HistoryArticleFragment) {
            return callback.getClass().equals(HistoryArticleFragment.class) && ((HistoryArticleFragment) callback).isEditMode();
        } else if (callback instanceof LikedArticleFragment) {
            return callback.getClass().equals(LikedArticleFragment.class) && ((LikedArticleFragment) callback).isEditMode();
        } else {
            return false;
        }
    }
}
