/*
 * Process-wide singleton that holds one red-dot manager per tab id and forwards each call to that
 * id's manager. Creating the instance builds three managers against the application context: id 0
 * fetches tips, id 1 counts feedback messages and id 2 never refreshes. Apart from getValue, every
 * forwarding method expects id 0, 1 or 2 and throws NullPointerException for any other id.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.ss.android.application.app.core.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class RedDotManagerRegistry {
    private static RedDotManagerRegistry instance;

    private Map<Integer, RedDotManager> managers = new HashMap<>();

    /**
     * It is public and can be called again. A second call replaces all three managers with fresh
     * ones that reload their values from preferences, and observers registered on the old managers
     * stop receiving updates.
     */
    public void initManagers(Context context) {
        RedDotManager eventRedDotManager = new EventRedDotManager(context, 0);
        RedDotManager messageRedDotManager = new MessageRedDotManager(context, 1);
        RedDotManager noopRedDotManager = new NoopRedDotManager(context, 2);
        managers.put(0, eventRedDotManager);
        managers.put(1, messageRedDotManager);
        managers.put(2, noopRedDotManager);
    }

    private RedDotManagerRegistry() {
        initManagers(BaseApplication.getInstance());
    }

    public static RedDotManagerRegistry getInstance() {
        if (instance == null) {
            synchronized (RedDotManagerRegistry.class) {
                if (instance == null) {
                    instance = new RedDotManagerRegistry();
                }
            }
        }
        return instance;
    }

    public void observe(int tabId, LifecycleOwner owner, Observer<RedDotManager.RedDotState> observer) {
        managers.get(tabId).observe(owner, observer);
    }

    public RedDotManager.RedDotState getState(int tabId) {
        return managers.get(tabId).getState();
    }

    /** The red-dot value of the tab, or null when the tab has no red-dot manager. */
    public String getValue(int tabId) {
        RedDotManager manager = managers.get(tabId);
        // Each manager sets its state in its constructor, so an unknown id is the only case that
        // yields null.
        return manager == null ? null : manager.getState().value;
    }

    public boolean updateValue(Context context, int tabId, String value) {
        return managers.get(tabId).updateValue(context, value);
    }

    public void refreshRedDot(Context context, int tabId, boolean forceRefresh) {
        managers.get(tabId).refreshRedDot(context, forceRefresh);
    }

    /**
     * forceRefresh is passed on as the manager's markScrolling, which is the stored viewed flag,
     * and dispatchState is passed as updateView.
     */
    public void markViewed(Context context, int tabId, String identifier, boolean forceRefresh, boolean dispatchState) {
        managers.get(tabId).markViewed(context, identifier, forceRefresh, dispatchState);
    }

    public boolean isViewed(Context context, int tabId, String identifier) {
        return managers.get(tabId).isViewed(context, identifier);
    }
}
