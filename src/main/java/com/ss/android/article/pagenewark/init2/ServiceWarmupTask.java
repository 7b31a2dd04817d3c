/*
 * Only when AppConstants.IS_LEGACY is set and AppEnv reports a debug build, fetches the
 * TabController from FeatureProvider and calls show and then reload on it. A null controller is
 * skipped, and load does nothing.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.init.service.TabController;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.AppEnv;

public class ServiceWarmupTask implements FeatureInitializer {
    @Override
    public void init2(Application application) {
        if (AppConstants.IS_LEGACY && AppEnv.AppEnvKind.isDebugBuild()) {
            TabController controller = ServiceManager.getServiceOrNull(FeatureProvider.class).getController();
            if (controller != null) {
                controller.show();
                controller.reload();
            }
        }
    }

    @Override
    public void load(String s) {

    }
}
