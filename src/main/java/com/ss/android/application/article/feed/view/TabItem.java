package com.ss.android.application.article.feed.view;

/**
 * One tab of a FeedTabLayout: its view, its position in the bar and the holder that the tab bar's
 * owner attaches to it.
 */
public class TabItem {
    private final FeedTabLayout layout;
    private final FeedTabItemView view;
    private final int position;
    private TabHolder holder;

    public TabItem(FeedTabLayout layout, FeedTabItemView view, int position) {
        this.layout = layout;
        this.view = view;
        this.position = position;
    }

    public FeedTabItemView getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    public TabHolder getHolder() {
        return holder;
    }

    public void setHolder(TabHolder holder) {
        this.holder = holder;
    }

    /**
     * The holder's tab id, or -1 while no holder is attached.
     */
    public int getTabId() {
        return holder != null ? holder.tabId : -1;
    }

    /**
     * The holder's fragment tag, or null while no holder is attached.
     */
    public String getTag() {
        return holder != null ? holder.tag : null;
    }

    /**
     * Selects this tab as a tap on it would, so the layout's listener is told.
     */
    public void select() {
        layout.onClick(view);
    }
}
