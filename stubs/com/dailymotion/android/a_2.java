// Part of the stand-in for the Dailymotion player SDK (not served by any registry; a video
// engine): no Dailymotion player exists here, so the view shows nothing and plays nothing.
// a_2: makes the player view (a(context)); the view keeps its listeners and position only.
package com.dailymotion.android;

import android.content.Context;

import com.dailymotion.android.view.IDailyMotionPlayer;

import java.util.Map;

public final class a_2 {
    private a_2() {
    }

    public static IDailyMotionPlayer a(Context context) {
        return new IDailyMotionPlayer(context) {
            private com.dailymotion.android.view.b fullScreenListener;
            private com.dailymotion.android.view.a_2 listener;
            private long position;
            private boolean intercept;

            @Override public void initialize() { position = 0; }

            @Override public void loadView(String videoId, int start, Map<String, String> params) { position = start; }

            @Override public void loadVideo(String videoId, int start) { position = start; }

            @Override public void ifInterceptEvent(boolean intercept) { this.intercept = intercept; }

            @Override public void play() { }

            @Override public void pause() { }

            @Override public void seek(long position) { this.position = position; }

            @Override public long getPosition() { return position; }

            @Override public long getDuration() { return 0; }

            @Override public void mute() { }

            @Override public void unmute() { }

            @Override public void onResume() { }

            @Override public void onPause() { }

            @Override public void exitFullScreen() { }

            @Override public void release() { position = 0; }

            @Override public void addFullScreenListener(com.dailymotion.android.view.b l) { fullScreenListener = l; }

            @Override public void removeFullScreenListener() { fullScreenListener = null; }

            @Override public void setPlayerListenner(com.dailymotion.android.view.a_2 l) { listener = l; }

            @Override public void removeDailyMotionEventListener() { listener = null; }
        };
    }
}
