/*
 * Installs core services during init2. It sets BlinkFeedProviderImpl as the plugin's provider,
 * hands the registered network client to AbsNetworkClient, and initializes anti-fraud and
 * lifecycle hooks. On debug builds it also starts the lifecycle callback.
 */
package com.ss.android.article.pagenewark.init.initializer;

import android.app.Application;

import com.bytedance.common.antifraud.AntiFraudManager;
import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleCallback;
import com.bytedance.i18n.business.framework.legacy.service.lifecycle2.LifecycleHooks;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetworkClientProvider;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.article.pagenewark.init.blinkfeed.BlinkFeedProviderImpl;
import com.ss.android.network.AbsNetworkClient;
import com.ss.android.utils.AppEnv;
import com.htc.blinkfeed.plugin.BlinkFeedProviderManager;

public class ServiceInitializer implements FeatureInitializer {

  @Override
  public void init2(Application application) {

    // A static field, so this provider applies to the whole process.
    BlinkFeedProviderManager.sBlinkFeedProvider = new BlinkFeedProviderImpl();
    NetworkClientProvider networkProvider = ServiceManager
        .getServiceOrNull(NetworkClientProvider.class);
    // NetworkClientProvider is dereferenced without a null check, so it must be registered before
    // this runs.
    AbsNetworkClient.setNetworkClient(networkProvider.getNetworkClient());

    AntiFraudManager.INSTANCE.init(application);
    ServiceManager.getServiceOrNull(LifecycleHooks.class).init(application);
    // Outside debug builds, the LifecycleCallback service is not started here.
    if (AppEnv.AppEnvKind.isDebugBuild()) {
      ServiceManager.getServiceOrNull(LifecycleCallback.class).start();
    }
  }

  @Override
  public void load(String from) {

  }
}
