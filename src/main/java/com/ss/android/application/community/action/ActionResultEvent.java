/*
 * Carries one boolean outcome; posted on the event bus after a gated action succeeds.
 */
package com.ss.android.application.community.action;

public class ActionResultEvent {
    public boolean success;

    public ActionResultEvent(boolean result) {
        success = result;
    }
}
