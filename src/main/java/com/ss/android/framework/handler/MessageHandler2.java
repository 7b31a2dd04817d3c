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

    public interface Callback {
        void handleMessage(Message msg);
    }

    /**
     * A page (Fragment or Activity) that takes the messages. Some pages take them under the name
     * handleMsg: handleMessage hands each message on to it.
     */
    public interface FragmentCallback extends Callback {
        @Override
        default void handleMessage(Message msg) {
            handleMsg(msg);
        }

        default void handleMsg(Message msg) {
        }
    }

    private final WeakReference<Callback> callback;

    /** Runs on the looper of the thread that makes it. */
    public MessageHandler2(Callback callback) {
        this(Looper.myLooper(), callback);
    }

    public MessageHandler2(Looper looper, Callback callback) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback target = callback.get();
        if (target != null && msg != null) {
            target.handleMessage(msg);
        }
    }
}
