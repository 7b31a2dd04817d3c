// Stand-in for the common utility library's handler.WeakHandler (not served by any
// registry): a Handler that passes its messages to an IHandler held weakly.
package com.bytedance.common.utility.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> ref;

    public WeakHandler(IHandler handler) {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), handler);
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper);
        ref = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = ref.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
