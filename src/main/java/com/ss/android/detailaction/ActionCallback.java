package com.ss.android.detailaction;

/**
 * Told when a user action (digg, bury, favour, subscribe...) has been sent to the server:
 * whether it succeeded, the action that was sent (null when none could be built), and the
 * server's permission status (e.g. 403 when the user may not act).
 */
public interface ActionCallback {
    void onActionSent(boolean success, DetailActionEvent actionEvent, int status);
}
