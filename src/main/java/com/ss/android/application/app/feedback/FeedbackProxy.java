package com.ss.android.application.app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.hybird.HybridUrlInterceptor;

/**
 * Forwards every call to the static delegate. With no delegate, void methods do nothing,
 * buildIntent and createWebView return null, and isSupported returns false.
 */
public class FeedbackProxy implements FeedbackNavigator {
    /**
     * Shared by all instances. Calls made before it is set are dropped, not queued.
     */
    public static FeedbackNavigator delegate;

    @Override
    public void restoreState(Context context, Bundle data) {
        if (delegate != null) {
            delegate.restoreState(context, data);
        }
    }

    @Override
    public void saveState(Context context, Bundle data) {
        if (delegate != null) {
            delegate.saveState(context, data);
        }
    }

    @Override
    public Intent buildIntent(Context ctx) {
        if (delegate != null) {
            return delegate.buildIntent(ctx);
        }
        return null;
    }

    @Override
    public void setSilent(Context ctx, boolean enable) {
        if (delegate != null) {
            delegate.setSilent(ctx, enable);
        }
    }

    @Override
    public boolean isSupported(Activity activity) {
        if (delegate != null) {
            return delegate.isSupported(activity);
        }
        return false;
    }

    @Override
    public void bindPage(MessageHandler2 handler, boolean enter, boolean focused, boolean out) {
        if (delegate != null) {
            delegate.bindPage(handler, enter, focused, out);
        }
    }

    @Override
    public HybridUrlInterceptor createWebView(Context context) {
        if (delegate != null) {
            return delegate.createWebView(context);
        }
        return null;
    }

    @Override
    public void initialize(Context context) {
        if (delegate != null) {
            delegate.initialize(context);
        }
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }
}
