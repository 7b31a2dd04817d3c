/*
 * Forwards AppLog's page-loaded callback to AppData's session event handling.
 */
package com.ss.android.buzz.init;

import com.ss.android.application.app.core.AppData;
import com.ss.android.framework.statistic.AppLog;

public class AppLogSessionListener implements AppLog.PageListener {
    @Override
    public void onLoaded() {
        AppData.getInstance().handleSessionEvent();
    }
}
