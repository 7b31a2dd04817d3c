package com.ss.android.event;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Sends the app's logged events on to a receiver outside the app (a service; the app asks
 * ServiceManager for it). init is called once at start with the executor to send on.
 */
public interface EventSender {

    /** Told of the sender's progress; every call has a do-nothing default. */
    interface Callback {
    }

    void init(Context context, Callback callback, Executor executor);
}
