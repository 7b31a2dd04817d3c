// Part of the stand-in for the Dailymotion player SDK (not served by any registry; a video
// engine): no Dailymotion player exists here, so the view shows nothing and plays nothing.
// view.a_2: hears the player's events; each hook does nothing unless overridden.
package com.dailymotion.android.view;

public interface a_2 {
    default void onEvent(String event) {
    }
}
