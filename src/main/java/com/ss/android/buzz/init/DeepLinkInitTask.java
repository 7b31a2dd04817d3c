/*
 * When an activity is bound, runs deep-link work on a pool thread: reports the activity's deep
 * link to the statistics service and to AppsFlyer, then enables sending the push token.
 */
package com.ss.android.buzz.init;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.i18n.business.framework.init.service.ActivityObserver;
import com.bytedance.i18n.business.framework.legacy.service.statistic.DeepLinkStatisticService;
import com.bytedance.i18n.business.framework.push.service.PushTokenService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.threadpool.ThreadPoolUtils;

public class DeepLinkInitTask implements ActivityObserver {

    @Override
    public void bindActivity(final Activity activity) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A null activity skips both deep-link reports, but the push token is still
                // enabled.
                if (null != activity) {
                    ServiceManager.getServiceOrNull(DeepLinkStatisticService.class).reportDeepLink(activity);
                    AppsFlyerLib.getInstance().sendDeepLinkData(activity);
                }
                ServiceManager.getServiceOrNull(PushTokenService.class).enableSendToken(true);
            }
        });
    }
}
