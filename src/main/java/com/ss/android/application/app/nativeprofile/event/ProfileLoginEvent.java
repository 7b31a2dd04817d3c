package com.ss.android.application.app.nativeprofile.event;

/**
 * Posted on EventBus when a sign-in started from a profile header finished with a signed-in user.
 */
public class ProfileLoginEvent {
}
