package com.ss.android.application.article.article;

import android.content.Context;
import android.view.View;

import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.detailaction.DetailActionEvent;

/**
 * Digg and bury of one article: flips the user's state and the counts on the article at once and
 * hands the action ("digg", "undigg", "bury", "unbury") to the action listener, which sends it.
 * A digg clears a bury and a bury clears a digg, as the server keeps only one of them.
 */
public class ArticleHelper {
    protected final Context context;
    protected DetailActionListener actionListener;
    protected Article article;
    private View diggView;
    private View buryView;
    /** The Buzz apps send a digg as "like"/"unlike". */
    private boolean buzzStyle;

    public ArticleHelper(Context context) {
        this.context = context;
    }

    public void setActionListener(DetailActionListener listener) {
        this.actionListener = listener;
    }

    public void setActionSheet(DetailActionListener listener) {
        setActionListener(listener);
    }

    public void setBuzzStyle(boolean buzzStyle) {
        this.buzzStyle = buzzStyle;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void bindArticle(Article article) {
        setArticle(article);
    }

    /**
     * The digg and bury views show the article's state as their selected state; either may be
     * null. root is the view the two sit in.
     */
    public void bindDiggView(View diggView, View buryView, View root) {
        this.diggView = diggView;
        this.buryView = buryView;
        updateViews(false);
    }

    /**
     * A double tap only diggs: on an article the user already dug it changes nothing. Returns
     * whether the state changed. animate pulses the bound view that changed.
     */
    public boolean toggleDigg(boolean animate, boolean fromDoubleTap) {
        if (article == null || (fromDoubleTap && article.mUserDigg)) {
            return false;
        }
        boolean digg = !article.mUserDigg;
        article.mUserDigg = digg;
        article.mDiggCount = Math.max(0, article.mDiggCount + (digg ? 1 : -1));
        if (digg && article.mUserBury) {
            article.mUserBury = false;
            article.mBuryCount = Math.max(0, article.mBuryCount - 1);
        }
        sendAction(buzzStyle ? (digg ? "like" : "unlike") : (digg ? "digg" : "undigg"));
        updateViews(animate && digg);
        return true;
    }

    public boolean toggleBury(boolean animate) {
        if (article == null) {
            return false;
        }
        boolean bury = !article.mUserBury;
        article.mUserBury = bury;
        article.mBuryCount = Math.max(0, article.mBuryCount + (bury ? 1 : -1));
        if (bury && article.mUserDigg) {
            article.mUserDigg = false;
            article.mDiggCount = Math.max(0, article.mDiggCount - 1);
        }
        sendAction(bury ? "bury" : "unbury");
        updateViews(animate && bury);
        return true;
    }

    /**
     * The detail page's fresh counts: the bound article takes the info's digg and bury counts and
     * the user's digg and bury state, and the bound views show them. A null info or no article
     * changes nothing.
     */
    public void setArticleInfo(ArticleDetailInfo info) {
        if (info == null || article == null) {
            return;
        }
        article.mDiggCount = info.diggCount;
        article.mBuryCount = info.buryCount;
        article.mUserDigg = info.digged;
        article.mUserBury = info.buried;
        updateViews(false);
    }

    public void attachViews(View diggView, View buryView, View root) {
        bindDiggView(diggView, buryView, root);
    }

    public boolean handleDigg(boolean animate, boolean fromDoubleTap) {
        return toggleDigg(animate, fromDoubleTap);
    }

    public boolean onDigg(boolean animate, boolean fromDoubleTap) {
        return toggleDigg(animate, fromDoubleTap);
    }

    public boolean handleBury(boolean animate) {
        return toggleBury(animate);
    }

    public boolean onBury(boolean animate) {
        return toggleBury(animate);
    }

    private void updateViews(boolean pulse) {
        if (article == null) {
            return;
        }
        if (diggView != null) {
            diggView.setSelected(article.mUserDigg);
            if (pulse && article.mUserDigg) {
                pulse(diggView);
            }
        }
        if (buryView != null) {
            buryView.setSelected(article.mUserBury);
            if (pulse && article.mUserBury) {
                pulse(buryView);
            }
        }
    }

    private static void pulse(View view) {
        view.setScaleX(1.3f);
        view.setScaleY(1.3f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    private void sendAction(String action) {
        if (actionListener != null) {
            actionListener.onItemActionDone(DetailActionEvent.parseActionType(action), article, null);
        }
    }
}
