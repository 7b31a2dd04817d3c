package com.ss.android.application.ugc.guide;

/**
 * Asks the UGC entrance bubble to hide. reason says what the user did ("Click Me Tab Camera"),
 * target names the place whose bubble hides ("target_main_page_top_right", "target_me_tab").
 */
public class UgcBubbleEvent {
    public final String reason;
    public final String target;

    public UgcBubbleEvent(String reason, String target) {
        this.reason = reason;
        this.target = target;
    }
}
