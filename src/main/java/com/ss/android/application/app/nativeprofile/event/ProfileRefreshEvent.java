package com.ss.android.application.app.nativeprofile.event;

/**
 * Posted on EventBus when the signed-in user's profile changed on the server (e.g. a post with
 * media went up): an open profile page loads the profile again.
 */
public class ProfileRefreshEvent {
}
