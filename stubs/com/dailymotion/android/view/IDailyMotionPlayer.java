// Part of the stand-in for the Dailymotion player SDK (not served by any registry; a video
// engine): no Dailymotion player exists here, so the view shows nothing and plays nothing.
// IDailyMotionPlayer: the player view.
package com.dailymotion.android.view;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public abstract class IDailyMotionPlayer extends FrameLayout {
    protected IDailyMotionPlayer(Context context) {
        super(context);
    }

    public abstract void initialize();

    public abstract void loadView(String videoId, int start, Map<String, String> params);

    public abstract void loadVideo(String videoId, int start);

    public abstract void ifInterceptEvent(boolean intercept);

    public abstract void play();

    public abstract void pause();

    public abstract void seek(long position);

    public abstract long getPosition();

    public abstract long getDuration();

    public abstract void mute();

    public abstract void unmute();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void exitFullScreen();

    public abstract void release();

    public abstract void addFullScreenListener(b listener);

    public abstract void removeFullScreenListener();

    public abstract void setPlayerListenner(a_2 listener);

    public abstract void removeDailyMotionEventListener();
}
