package com.ss.android.framework.async;

import android.os.Looper;

/**
 * The {@link com.ss.android.framework.handler.MessageHandler2} under the name that the detail
 * pages import.
 */
public class MessageHandler2 extends com.ss.android.framework.handler.MessageHandler2 {

    public MessageHandler2(Callback callback) {
        super(callback);
    }

    public MessageHandler2(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
