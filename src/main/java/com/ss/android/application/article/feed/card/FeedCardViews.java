package com.ss.android.application.article.feed.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.view.feed.StaticTextView;

/**
 * Plain holder of one feed card's views. No field is created here, so each stays null until
 * assigned from outside.
 */
public class FeedCardViews {
    public ViewGroup container;
    public TextView titleView;
    public StaticTextView contentView;
    public View coverImageView;
    public View tagView;
    public View footerView;

    /**
     * The card's root (R.id.root), which the holders call root.
     */
    public ViewGroup getRoot() {
        return container;
    }

    /**
     * The static title (R.id.static_title), which the holders call staticTitle.
     */
    public StaticTextView getStaticTitle() {
        return contentView;
    }
}
