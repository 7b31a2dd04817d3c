package com.ss.android.application.ugc.event;

import com.ss.android.application.ugc.guide.UgcBubbleEvent;

/**
 * Posted when the user refreshes a list by hand; as a UgcBubbleEvent it also hides the bubble
 * that target names.
 */
public class UserRefreshEvent extends UgcBubbleEvent {
    public UserRefreshEvent(String reason, String target) {
        super(reason, target);
    }
}
