// Part of the stand-in for the Dailymotion player SDK (not served by any registry; a video
// engine): no Dailymotion player exists here, so the view shows nothing and plays nothing.
// view.b: hears the player entering or leaving full screen.
package com.dailymotion.android.view;

public interface b {
}
