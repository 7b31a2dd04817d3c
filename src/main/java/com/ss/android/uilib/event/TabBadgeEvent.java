package com.ss.android.uilib.event;

/**
 * Asks the main page to show or hide the badge (with its text) on one bottom tab.
 */
public class TabBadgeEvent {
    public final int tabIndex;
    public final boolean visible;
    public final String text;

    public TabBadgeEvent(int tabIndex, boolean visible, String text) {
        this.tabIndex = tabIndex;
        this.visible = visible;
        this.text = text;
    }
}
