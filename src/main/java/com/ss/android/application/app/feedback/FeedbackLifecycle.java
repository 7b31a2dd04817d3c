/*
 * Declares how a feedback manager is started with a Context and released again.
 */
package com.ss.android.application.app.feedback;

import android.content.Context;

public
interface  FeedbackLifecycle {
    void startFeedbackManager(Context context);
    void releaseFeedbackManager();
}
