/*
 * Plain forwarder from FeedbackNavigator calls to whatever navigator has been placed in the static
 * delegate field.
 */
package com.ss.android.application.app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.hybird.HybridHandler;

/**
 * Forwards every call to the static delegate. With no delegate, void methods do nothing,
 * getFeedbackIntent and getUrlHandler return null, and isMyFeedbackActivity returns false.
 */
public class FeedbackProxy implements FeedbackNavigator {
    /**
     * Because the field is static, one assignment serves every FeedbackProxy instance. Each method
     * reads it at call time, so setting or clearing it takes effect from the next call.
     */
    public static FeedbackNavigator delegate;

    @Override
    public void openFeedback(Context context, Bundle data) {
        if (delegate != null) {
            delegate.openFeedback(context, data);
        }
    }

    @Override
    public void openMyFeedback(Context context, Bundle data) {
        if (delegate != null) {
            delegate.openMyFeedback(context, data);
        }
    }

    @Override
    public Intent getFeedbackIntent(Context ctx) {
        if (delegate != null) {
            return delegate.getFeedbackIntent(ctx);
        }
        return null;
    }

    @Override
    public void markFeedbackSent(Context ctx, boolean enable) {
        if (delegate != null) {
            delegate.markFeedbackSent(ctx, enable);
        }
    }

    @Override
    public boolean isMyFeedbackActivity(Activity activity) {
        if (delegate != null) {
            return delegate.isMyFeedbackActivity(activity);
        }
        return false;
    }

    @Override
    public void checkNewFeedback(MessageHandler2 handler, boolean enter, boolean focused, boolean out) {
        if (delegate != null) {
            delegate.checkNewFeedback(handler, enter, focused, out);
        }
    }

    @Override
    public HybridHandler getUrlHandler(Context context) {
        if (delegate != null) {
            return delegate.getUrlHandler(context);
        }
        return null;
    }

    @Override
    public void startFeedbackManager(Context context) {
        if (delegate != null) {
            delegate.startFeedbackManager(context);
        }
    }

    @Override
    public void releaseFeedbackManager() {
        if (delegate != null) {
            delegate.releaseFeedbackManager();
        }
    }
}
