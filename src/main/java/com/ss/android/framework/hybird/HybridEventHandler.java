package com.ss.android.framework.hybird;

import android.content.Context;

import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;

import java.lang.ref.WeakReference;

/**
 * Gives the statistic events that the pages of a WebView send the params of the native page that
 * shows them, while that page lives.
 */
public class HybridEventHandler {

    private final WeakReference<Context> contextRef;
    private final EventParamHelper eventParamHelper;

    public HybridEventHandler(Context context, EventParamHelper eventParamHelper) {
        this.contextRef = new WeakReference<>(context);
        this.eventParamHelper = eventParamHelper;
    }

    /** Whether the page is still there. */
    public boolean isAlive() {
        return contextRef.get() != null;
    }

    /** Returns true when the event took the page's params. */
    public boolean handleEvent(String eventName, ChainedStatisticParams event) {
        if (event == null || eventParamHelper == null || !isAlive()) {
            return false;
        }
        event.combineMap(StatisticHelper.buildParams(eventParamHelper, null));
        return true;
    }
}
