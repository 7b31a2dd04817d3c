package com.ss.android.framework.event.push;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands the push channel's events (such as the outcome of a token upload) to the app's event bus.
 */
public class EventDispatcher {

    public static void post(Context context, Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
