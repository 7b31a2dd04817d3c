/*
 * Declares the callbacks a feedback screen uses to report events and to submit or cancel.
 */
package com.ss.android.application.app.feedback;

public
interface FeedbackCallback {
    void reportEvent(String eventName, String key);

    void submit();

    void cancel();
}
