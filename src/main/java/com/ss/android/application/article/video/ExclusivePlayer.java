package com.ss.android.application.article.video;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.ss.android.framework.AppContext;

/**
 * The device's other playback (music of another app or page): a video that starts asks whether
 * one is playing and pauses it, so only one sound plays at a time.
 */
public class ExclusivePlayer {
    private static final ExclusivePlayer INSTANCE = new ExclusivePlayer();

    public static ExclusivePlayer getInstance() {
        return INSTANCE;
    }

    private AudioManager audioManager() {
        Context context = AppContext.context;
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isPlaying() {
        AudioManager manager = audioManager();
        return manager != null && manager.isMusicActive();
    }

    /** Sends the media pause key, which the playing app's media session answers. */
    public void stop() {
        AudioManager manager = audioManager();
        if (manager == null) {
            return;
        }
        manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        manager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE));
    }
}
