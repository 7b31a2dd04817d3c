/*
 * Relays SurfaceHolder lifecycle events to every registered PlayerEventListener. Each event wraps
 * the holder in a new SurfaceHolderDisplay, which a listener can use to attach a media player to
 * that surface through setDisplay.
 */
package com.ss.android.application.article.video;

import android.view.SurfaceHolder;

import com.ss.android.application.article.video.control.VideoPlayerView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SurfaceCallbackRegistry implements SurfaceHolder.Callback {
    /**
     * Concurrent map used as a set keyed by the listener itself. Adding a listener twice keeps one
     * entry, a null listener throws, and iteration tolerates adds or clears from other threads.
     */
    private Map<VideoPlayerView.PlayerEventListener, Object> listeners = new ConcurrentHashMap<>();

    public void addListener(VideoPlayerView.PlayerEventListener listener) {
        listeners.put(listener, listener);
    }
    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SurfaceHolderDisplay display = new SurfaceHolderDisplay(holder);
        for (VideoPlayerView.PlayerEventListener listener : listeners.keySet()) {
            // Width and height are passed as 0, not as the real surface size.
            listener.onSurfaceCreated(display, 0, 0);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SurfaceHolderDisplay display = new SurfaceHolderDisplay(holder);
        for (VideoPlayerView.PlayerEventListener listener : listeners.keySet()) {
            // The format, width and height received here are not passed on; zeros are sent
            // instead.
            listener.onSurfaceChanged(display, 0, 0, 0);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SurfaceHolderDisplay display = new SurfaceHolderDisplay(holder);
        for (VideoPlayerView.PlayerEventListener listener : listeners.keySet()) {
            listener.onSurfaceDestroyed(display);
        }
    }

    private static final class SurfaceHolderDisplay implements VideoPlayerView.MediaPlayerCallback {
        private SurfaceHolder holder;

        public SurfaceHolderDisplay(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer player) {
            // A null player is ignored.
            if (player != null) {
                player.setDisplay(holder);
            }
        }
    }
}
