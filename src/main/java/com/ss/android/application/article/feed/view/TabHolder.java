package com.ss.android.application.article.feed.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * What the bottom tab bar keeps for one tab: its id and fragment tag, how it is being selected,
 * its labels and, for a tab shown in the bar, its views.
 */
public class TabHolder {
    /**
     * False for an entry that has no view in the bar.
     */
    public final boolean hasViews;

    public int tabId;
    public String tag;
    public int selectMode;
    /**
     * Taps on a tab whose holder is not enabled are ignored.
     */
    public boolean enabled = true;
    /**
     * Selections counted since the tab was last reported; the bar resets it after each selection.
     */
    public int selectCount;
    public String selectedLabel;
    public String unselectedLabel;

    public ViewGroup rootView;
    public ImageView iconView;
    public TextView textView;
    public TextView badgeView;
    public ImageView badgeDotView;
    public View refreshIconView;

    public TabHolder(boolean hasViews) {
        this.hasViews = hasViews;
    }
}
