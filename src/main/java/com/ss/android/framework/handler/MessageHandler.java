package com.ss.android.framework.handler;

import android.os.Looper;

/**
 * The {@link MessageHandler2} under the name that push and detail code use.
 */
public class MessageHandler extends MessageHandler2 {

    public interface FragmentCallback extends MessageHandler2.FragmentCallback {
    }

    public MessageHandler(Callback callback) {
        super(callback);
    }

    public MessageHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }
}
