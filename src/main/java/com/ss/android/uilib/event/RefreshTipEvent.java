package com.ss.android.uilib.event;

/**
 * Asks the page that holds a feed tab to show (with its text) or hide the tab's refresh tip.
 */
public class RefreshTipEvent {
    public final int position;
    public final boolean show;
    public final String tip;

    public RefreshTipEvent(int position, boolean show, String tip) {
        this.position = position;
        this.show = show;
        this.tip = tip;
    }
}
