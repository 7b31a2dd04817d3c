package com.ss.android.application.app.core.util.slardar.fps;

import android.content.Context;
import android.view.Choreographer;

import com.ss.android.utils.kit.Logger;

/**
 * Measures the frame rate of a screen while it runs (between start and stop): it counts the frames
 * that the display draws and, each second, tells the listener the frames per second of that second.
 * The scene names what is measured (e.g. "feed").
 */
public class FpsMonitor implements Choreographer.FrameCallback {
    private static final long INTERVAL_NANOS = 1_000_000_000L;

    /** Hears the frame rate of each measured second. */
    public interface FpsListener {
        void onFps(double fps);
    }

    private final String scene;
    private FpsListener listener;
    private boolean running;
    private long windowStart;
    private int frames;

    public FpsMonitor(Context context, String scene) {
        this.scene = scene;
    }

    public void setFpsListener(FpsListener listener) {
        this.listener = listener;
    }

    /** Starts counting frames; called on the main thread. A running monitor keeps running. */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        windowStart = 0;
        frames = 0;
        Choreographer.getInstance().postFrameCallback(this);
    }

    /** Stops counting; the frames of an unfinished second are not reported. */
    public void stop() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (windowStart == 0) {
            windowStart = frameTimeNanos;
        } else {
            frames++;
            long elapsed = frameTimeNanos - windowStart;
            if (elapsed >= INTERVAL_NANOS) {
                double fps = frames * (double) INTERVAL_NANOS / elapsed;
                Logger.debug("FpsMonitor", scene + ": " + fps + " fps");
                if (listener != null) {
                    listener.onFps(fps);
                }
                windowStart = frameTimeNanos;
                frames = 0;
            }
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
