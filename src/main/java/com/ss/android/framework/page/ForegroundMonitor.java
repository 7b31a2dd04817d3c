/*
 * Process-wide singleton that tracks whether the app is in the foreground, starting as foreground,
 * and notifies registered listeners only when the state actually changes.
 */
package com.ss.android.framework.page;

import java.util.ArrayList;

/**
 * Monitor foreground/background state.
 */
public class ForegroundMonitor {
    private static ForegroundMonitor instance = new ForegroundMonitor();

    public interface ForegroundListener {
        void onForeground(String cause);

        void onBackground(String cause);
    }

    private boolean foreground = true;

    private ArrayList<ForegroundListener> listeners = new ArrayList<>();

    /**
     * Guards the listener list. Listeners are called while it is held, so add and remove calls
     * from other threads wait until dispatch ends.
     */
    private byte[] lock = new byte[0];

    private ForegroundMonitor() {
    }

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    public void setForeground(boolean foreground, String reason) {
        // A call that repeats the current state is ignored. The new state is stored even when no
        // listener is registered.
        if (this.foreground == foreground) {
            return;
        }
        this.foreground = foreground;
        ArrayList<ForegroundListener> tmpListeners;
        synchronized (lock) {
            if (listeners.isEmpty()) {
                return;
            }
            tmpListeners = listeners;
            if (foreground) {
                for (ForegroundListener listener : tmpListeners) {
                    listener.onForeground(reason);
                }
            } else {
                for (ForegroundListener listener : tmpListeners) {
                    listener.onBackground(reason);
                }
            }
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    /**
     * Null is ignored. A listener added twice fires twice, and remove takes out one occurrence.
     */
    public void addListener(ForegroundListener listener) {
        if (listener != null) {
            synchronized (lock) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ForegroundListener listener) {
        if (listener != null) {
            synchronized (lock) {
                listeners.remove(listener);
            }
        }
    }
}
