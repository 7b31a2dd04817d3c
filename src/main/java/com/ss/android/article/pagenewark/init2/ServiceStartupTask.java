/*
 * Chooses one of two start-up services by AppConstants.IS_LEGACY: AntiFraudHandler.handle when it
 * is false, InitAction.run when it is true. Exactly one of them runs per init2 call, and load does
 * nothing.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.AntiFraudHandler;
import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.init.service.InitAction;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;

public class ServiceStartupTask implements FeatureInitializer {
    @Override
    public void init2(Application application) {
        if(!AppConstants.IS_LEGACY) {
            ServiceManager.getServiceOrNull(AntiFraudHandler.class).handle();
        } else {
            initServices();
        }
    }
    private void initServices() {
        ServiceManager.getServiceOrNull(InitAction.class).run();
    }
    @Override
    public void load(String s) {

    }
}
