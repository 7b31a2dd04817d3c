package com.ss.android.application.app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.hybird.HybridHandler;

/**
 * Every implementation must also provide startFeedbackManager and releaseFeedbackManager from
 * FeedbackLifecycle.
 */
public interface FeedbackNavigator extends FeedbackLifecycle {
    HybridHandler getUrlHandler(Context context);
    Intent getFeedbackIntent(Context context);

    /**
     * Unlike the other methods, isMyFeedbackActivity takes an Activity rather than a plain Context.
     */
    boolean isMyFeedbackActivity(Activity context);

    void openFeedback(Context context, Bundle args);

    void markFeedbackSent(Context context, boolean b);

    void openMyFeedback(Context context, Bundle args);

    void checkNewFeedback(MessageHandler2 messageHandler, boolean force,
                          boolean checkCold, boolean manualSave);
}
