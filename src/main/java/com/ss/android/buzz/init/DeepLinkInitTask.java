package com.ss.android.buzz.init;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.i18n.business.framework.init.service.ActivityObserver;
import com.bytedance.i18n.business.framework.legacy.service.statistic.DeepLinkStatisticService;
import com.bytedance.i18n.business.framework.push.service.PushTokenService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.threadpool.ThreadPoolUtils;

/**
 * Each bind reports the bound activity once on a pool thread.
 */
public class DeepLinkInitTask implements ActivityObserver, Runnable {
    private Activity activity;


    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
        ThreadPoolUtils.execute(this);
    }

    @Override
    public void run() {
        if (null != activity) {
            ServiceManager.getServiceOrNull(DeepLinkStatisticService.class).reportDeepLink(activity);
            AppsFlyerLib.getInstance().sendDeepLinkData(activity);
            // Cleared so a second run without a new bind does not report the same activity again.
            activity = null;
        }
        // Runs on every execution, even when there was no activity to report.
        ServiceManager.getServiceOrNull(PushTokenService.class).enableSendToken(true);
    }
}
