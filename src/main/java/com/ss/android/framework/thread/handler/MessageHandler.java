package com.ss.android.framework.thread.handler;

import com.ss.android.framework.handler.MessageHandler2;

/**
 * A class that takes the messages of a {@link MessageHandler2}.
 */
public interface MessageHandler extends MessageHandler2.Callback {
}
