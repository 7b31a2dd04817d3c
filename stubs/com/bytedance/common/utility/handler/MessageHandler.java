// Stand-in for the common utility library's handler.MessageHandler (not served by any
// registry): a main-thread Handler that passes its messages to a Callback.
package com.bytedance.common.utility.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {

    public interface Callback {
        void handleMsg(Message msg);
    }

    private final Callback callback;

    public MessageHandler(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMsg(msg);
        }
    }
}
