package com.ss.android.framework.handler;

import android.os.Message;

/**
 * A callback of a {@link MessageHandler} that takes its messages in handleMsg.
 */
public interface MsgHandlerCallback extends MessageHandler2.Callback {

    void handleMsg(Message msg);

    @Override
    default void handleMessage(Message msg) {
        handleMsg(msg);
    }
}
