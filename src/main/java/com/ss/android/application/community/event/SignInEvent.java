package com.ss.android.application.community.event;

/**
 * Tells the feeds that a sign-in ended; success is set by the constructor.
 */
public class SignInEvent {
    public boolean success;

    public SignInEvent(boolean success) {
        this.success = success;
    }
}
