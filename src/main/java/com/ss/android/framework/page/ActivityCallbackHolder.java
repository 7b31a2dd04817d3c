/*
 * Holds one static ActivityCallback, returned by getListener, whose two methods each receive an
 * Activity on page entry and exit.
 */
package com.ss.android.framework.page;

import android.app.Activity;

public class ActivityCallbackHolder {
    private static ActivityCallback listener;

    public static ActivityCallback getListener() {
        return listener;
    }

    public interface ActivityCallback {
        void onPageEnter(Activity activity);

        void onPageExit(Activity activity);
    }
}
