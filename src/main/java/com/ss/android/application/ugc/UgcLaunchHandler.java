/*
 * Callback contract for starting a UGC flow from an activity with event parameters, plus a nested
 * implementation whose onLaunch does nothing.
 */
package com.ss.android.application.ugc;

import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.page.AbsActivity;

public interface UgcLaunchHandler {
    void onLaunch(AbsActivity activity, EventParamHelper eventParamHelper);

    /**
     * Dummy handler which do nothing
     */
    class EmptyUgcLaunchHandler implements UgcLaunchHandler {

        @Override
        public void onLaunch(AbsActivity activity, EventParamHelper eventParamHelper) {
            // do nothing
        }
    }
}
