// Part of the stand-in for the Twitter Kit SDK (twitter-core is not served by the registry;
// sign-in): there is no Twitter sign-in here: every authorization and every API call fails with
// a TwitterException; composing a tweet opens the web tweet page.
// SessionManager: the signed-in session; none ever is here.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private volatile T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
