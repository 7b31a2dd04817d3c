/*
 * Callback that receives an Activity, plus a predicate that decides whether a given Activity
 * should be tracked.
 */
package com.bytedance.i18n.business.framework.legacy.service.statistic;

import android.app.Activity;

public interface ActivityCallback {

    void onActivity(Activity activity);

    boolean shouldTrack(Activity activity);
}
