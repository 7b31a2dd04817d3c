/*
 * Process-wide static slot that holds one ContextCallback; setCallback replaces any earlier
 * callback, and getCallback returns null until one is set.
 */
package com.bytedance.i18n.business.framework.legacy.service.startup;

import android.content.Context;

public class ContextCallbackHolder {

    private static ContextCallback callback;

    public static void setCallback(ContextCallback inCallback) {
        callback = inCallback;
    }

    public static ContextCallback getCallback() {
        return callback;
    }

    public interface ContextCallback{
        void onContext(Context context);
    }
}
