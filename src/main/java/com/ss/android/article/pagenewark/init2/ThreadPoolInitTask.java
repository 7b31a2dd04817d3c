/*
 * Hands InitTaskProvider's runnable to the background pool and returns at once, so init2 does not
 * wait for it to finish. ShareSdkInitTask uses the same provider's getTask instead. load does
 * nothing.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.init.service.InitTaskProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.network.threadpool.ThreadPools2;

public class ThreadPoolInitTask implements FeatureInitializer {
    @Override
    public void init2(Application application) {
        ThreadPools2.runBackground(ServiceManager.getServiceOrNull(InitTaskProvider.class).getRunnable());
    }

    @Override
    public void load(String s) {

    }
}
