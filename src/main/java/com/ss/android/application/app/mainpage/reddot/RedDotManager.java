/*
 * Contract for a per-tab red dot. The string value is published as an immutable RedDotState to
 * lifecycle-aware observers, with per-item viewed flags kept beside it and a refresh hook for
 * fetching new values.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface RedDotManager {
    /**
     * 更新当前的小红点状态
     *
     * @return false if the value did not change
     */
    boolean updateValue(Context context, String value);

    void refreshRedDot(Context context, boolean forceRefresh);

    /**
     * Immutable snapshot. previousValue holds the value before the last change and equals value
     * right after construction.
     */
    class RedDotState {
        public final int tabId;
        public final String value;
        public final String previousValue;

        public RedDotState(int tabId, String value, String previousValue) {
            this.tabId = tabId;
            this.value = value;
            this.previousValue = previousValue;
        }
    }

    void observe(LifecycleOwner owner, Observer<RedDotState> observer);

    void markViewed(Context context, String identifier, boolean markScrolling, boolean updateView);

    boolean isViewed(Context context, String identifier);

    RedDotState getState();
}
