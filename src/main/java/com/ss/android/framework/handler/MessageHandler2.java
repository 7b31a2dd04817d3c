package com.ss.android.framework.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes its messages to a callback held weakly, so a pending message keeps no
 * page or manager alive; once the callback is gone its messages are dropped.
 */
public class MessageHandler2 extends Handler {

    public interface FragmentCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<FragmentCallback> callback;

    /** Runs on the looper of the thread that makes it. */
    public MessageHandler2(FragmentCallback callback) {
        this(Looper.myLooper(), callback);
    }

    public MessageHandler2(Looper looper, FragmentCallback callback) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        FragmentCallback target = callback.get();
        if (target != null && msg != null) {
            target.handleMessage(msg);
        }
    }
}
