/*
 * Red-dot manager whose refresh goes to TabTipsFetcher, which may skip the request unless
 * forceRefresh is set.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;

public class EventRedDotManager extends BaseRedDotManager {
    public EventRedDotManager(Context context, int tabId) {
        super(context, tabId);
    }


    @Override
    public void refreshRedDot(Context context, boolean forceRefresh) {
        TabTipsFetcher.fetchTabTips(forceRefresh, context);
    }
}
