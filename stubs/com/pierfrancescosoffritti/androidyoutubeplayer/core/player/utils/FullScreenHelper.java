// Part of the stand-in for the android-youtube-player library (its core is not served by the
// registry; a video engine): no YouTube IFrame player runs here, so a player view never gets
// ready: initializing it reports an HTML_5_PLAYER error to the listener.
// FullScreenHelper: whether the view is full screen, told to its listeners when it changes.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FullScreenHelper {
    private final Set<YouTubePlayerFullScreenListener> listeners = new CopyOnWriteArraySet<>();
    private boolean fullScreen;

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        if (fullScreen) {
            return;
        }
        fullScreen = true;
        for (YouTubePlayerFullScreenListener l : listeners) {
            l.onYouTubePlayerEnterFullScreen(false);
        }
    }

    public void exitFullScreen() {
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        for (YouTubePlayerFullScreenListener l : listeners) {
            l.onYouTubePlayerExitFullScreen();
        }
    }

    public boolean addFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return listeners.add(listener);
    }

    public boolean removeFullScreenListener(YouTubePlayerFullScreenListener listener) {
        return listeners.remove(listener);
    }
}
