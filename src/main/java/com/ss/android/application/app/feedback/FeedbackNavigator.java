package com.ss.android.application.app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.framework.handler.MessageHandler2;

/**
 * Every implementation must also provide initialize and release from FeedbackLifecycle.
 */
public interface FeedbackNavigator extends FeedbackLifecycle {
    com.ss.android.framework.hybird.HybridUrlInterceptor createWebView(Context context);
    Intent buildIntent(Context context);

    /**
     * Unlike the other methods, isSupported takes an Activity rather than a plain Context.
     */
    boolean isSupported(Activity context);

    void restoreState(Context context, Bundle savedInstanceState);

    void setSilent(Context context, boolean b);

    void saveState(Context context, Bundle outState);

    void bindPage(MessageHandler2 messageHandler, boolean isMessageActive,
                  boolean isActivityActive, boolean isResumed);
}
