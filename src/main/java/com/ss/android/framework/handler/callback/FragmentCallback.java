package com.ss.android.framework.handler.callback;

import com.ss.android.framework.handler.MessageHandler2;

/**
 * A page that takes the messages of a {@link MessageHandler2}.
 */
public interface FragmentCallback extends MessageHandler2.FragmentCallback {
}
