package com.ss.android.application.article.feed.card;

import android.view.View;

/**
 * The footer bar of a card, shown when the publishing-status bar (ActionLayoutInfo) is not.
 */
public class FooterViews {
    public View root;
}
