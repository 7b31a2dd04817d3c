/*
 * Red-dot manager that never fetches. Its value starts from what was stored and changes only
 * through explicit updateValue calls.
 */
package com.ss.android.application.app.mainpage.reddot;

import android.content.Context;

public class NoopRedDotManager extends BaseRedDotManager {

    public NoopRedDotManager(Context context, int tabId) {
        super(context, tabId);
    }

    @Override
    public void refreshRedDot(Context context, boolean forceRefresh) {
        // do nothing
    }
}
