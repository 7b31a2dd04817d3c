/*
 * Monitoring startup step: init2 signals the lifecycle hook's start, and load asks PerfMonitor to
 * check the application_init span, but only for the process tag "monitorApplicationInit" and only
 * while monitoring is enabled.
 */
package com.ss.android.article.pagenewark.init3;

import android.app.Application;
import android.text.TextUtils;

import com.bytedance.i18n.business.framework.init.service.AppStateMonitor;
import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.init.service.InitLifecycleHook;
import com.bytedance.i18n.business.framework.init.service.AppLaunchTime;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.launch.PerfMonitor;

public class MonitorInitTask implements FeatureInitializer {

    @Override
    public void init2(Application application) {
        ServiceManager.getServiceOrNull(InitLifecycleHook.class).onStart();
    }

    @Override
    public void load(String process) {
        // Any other tag returns at once; TextUtils.equals treats two nulls as equal, so a null tag
        // never matches this literal.
        if (!TextUtils.equals(process, "monitorApplicationInit")){
            return;
        }
        // The enabled flag is read only after the tag check passes, so AppStateMonitor is looked
        // up just for the matching tag.
        if (ServiceManager.getServiceOrNull(AppStateMonitor.class).isMonitorEnabled()) {
            // Checks the time since AppLaunchTime.attachBaseContextTime against a limit of 5000.0F.
            PerfMonitor.getInstance().isWithinDuration("application_init", AppLaunchTime.attachBaseContextTime, 5000.0F);
        }
    }
}
