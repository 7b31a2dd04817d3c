/*
 * Startup step whose init2 resets the FeatureProvider service and whose load does nothing.
 */
package com.ss.android.article.pagenewark.init3;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.servicecache.ServiceManager;

public class FrameworkInitTask implements FeatureInitializer {

    @Override
    public void init2(Application application) {
        // The reset happens on every init2 call, so a second call resets the provider again.
        ServiceManager.getServiceOrNull(FeatureProvider.class).reset();
    }

    @Override
    public void load(String process) {
        // Do nothing
    }
}
