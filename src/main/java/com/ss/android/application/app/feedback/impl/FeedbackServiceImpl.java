/*
 * Implements FeedbackNavigator and, once start runs, becomes FeedbackProxy.delegate, so calls made
 * through FeedbackProxy reach these methods. Most methods open or detect the two feedback screens
 * or forward to FeedbackManager. checkNewFeedback throttles by a stored last check time and saves
 * the new check time. It then starts a FeedbackThread that reports to the caller's handler.
 */
package com.ss.android.application.app.feedback.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.feedback.FeedBackActivity;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.app.feedback.FeedbackNavigator;
import com.ss.android.application.app.feedback.FeedbackProxy;
import com.ss.android.application.app.feedback.FeedbackThread;
import com.ss.android.application.app.feedback.MyFeedbackActivity;
import com.ss.android.application.app.mainpage.FlaggedFeedbackItem;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.k.FeedbackUrlHandler;
import com.ss.android.utils.app.ActivityUtils;

public class FeedbackServiceImpl implements Installable, FeedbackNavigator {

    /**
     * Sets this instance as FeedbackProxy.delegate, replacing any earlier one.
     */
    @Override
    public void start() {
        FeedbackProxy.delegate = this;
    }

    @Override
    public void openFeedback(Context context, Bundle args) {
        // A null context is ignored rather than used to build an Intent.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, FeedBackActivity.class);
        ActivityUtils.startActivity(context, intent, args);
    }

    @Override
    public void openMyFeedback(Context context, Bundle args) {
        if (context == null) {
            return;
        }

        final Intent intent = new Intent(context, MyFeedbackActivity.class);
        ActivityUtils.startActivity(context, intent, args);
    }

    @Override
    public Intent getFeedbackIntent(Context context) {
        return new Intent(context, FeedBackActivity.class);
    }

    @Override
    public void markFeedbackSent(Context context, boolean sent) {
        // Only a FeedBackActivity context is told. A null context fails the instanceof test as
        // well.
        if (context != null && context instanceof FeedBackActivity) {
            ((FeedBackActivity) context).markFeedbackSent(sent);
        }
    }

    @Override
    public boolean isMyFeedbackActivity(Activity act) {
        return act instanceof MyFeedbackActivity;
    }

    @Override
    public void checkNewFeedback(MessageHandler2 messageHandler, boolean force, boolean checkCold, boolean manualSave) {
        // Unless manualSave is set, the check is skipped while less than the interval has passed.
        // Example: an interval of 600 seconds is 600,000 ms, so a check 300,000 ms after the last
        // one returns here.
        if (!manualSave && System.currentTimeMillis() - AppData.getInstance().feedbackSettings.getLastCheckTime()
                < (AppData.getInstance().getFeedbackCheckIntervalSeconds() * 1000L)) {
            return;
        }

        long lastSavedFeedbackId = AppData.getInstance().feedbackSettings.getLastFeedbackId();
        // On a non-positive id, the settings are loaded again and the id is read once more.
        if (lastSavedFeedbackId <= 0) {
            AppData.getInstance().feedbackSettings.load(BaseApplication.getInstance());
            lastSavedFeedbackId = AppData.getInstance().feedbackSettings.getLastFeedbackId();
        }

        // The check time is saved before the query starts, so a query that fails still counts
        // toward the throttle.
        AppData.getInstance().feedbackSettings.setLastCheckTime(System.currentTimeMillis());
        AppData.getInstance().feedbackSettings.save(BaseApplication.getInstance());

        FlaggedFeedbackItem feedbackItem =
                new FlaggedFeedbackItem("<feedback-app-key>",
                        0L, lastSavedFeedbackId, 50, 0L, 2);
        // checkCold and force travel with the query as its dismissed and highlighted flags.
        feedbackItem.dismissed = checkCold;
        feedbackItem.highlighted = force;
        // Replies go to the caller's handler. The application instance serves as the context.
        FeedbackThread mFeedbackThread = new FeedbackThread(messageHandler, BaseApplication.getInstance(), feedbackItem);
        mFeedbackThread.start();
    }

    @Override
    public com.ss.android.framework.hybird.HybridHandler getUrlHandler(Context context) {
        return new FeedbackUrlHandler(context);
    }

    @Override
    public void startFeedbackManager(Context context) {
        FeedbackManager.getInstance(context).start();
    }

    @Override
    public void releaseFeedbackManager() {
        FeedbackManager.release();
    }
}
