package com.ss.android.uilib.event;

/**
 * A {@link TabBadgeEvent} under the name some senders use; the main page receives it as one.
 */
public class BadgeEvent extends TabBadgeEvent {
    public BadgeEvent(int tabIndex, boolean visible, String text) {
        super(tabIndex, visible, text);
    }
}
