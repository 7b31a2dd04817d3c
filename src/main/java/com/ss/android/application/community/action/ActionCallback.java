/*
 * Callback told whether a requested action on a view may proceed or is blocked.
 */
package com.ss.android.application.community.action;

import android.view.View;

public interface ActionCallback {
    void onActionAllowed(View viewToActed, String action);

    void onActionBlocked(String action);
}
