/*
 * Boots shared utilities in a fixed order: the utils bootstrap, the toast helper, the Handler
 * crash guard, then network client settings from ServiceManager.
 */
package com.ss.android.article.pagenewark.init.initializer;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.util.crash.handler.HandlerCrashGuard;
import com.ss.android.utils.bootstrap.UtilsBootstrap;

public class UtilsInitializer implements FeatureInitializer {

  @Override
  public void init2(Application application) {
    UtilsBootstrap.init(application);
    com.ss.android.uilib.toast.ToastUtils.init(application);
    HandlerCrashGuard.install();
    // NetClientSettings is used without a null check, so it must be registered before init2 runs.
    ServiceManager.getServiceOrNull(NetClientSettings.class).init(application);
  }

  @Override
  public void load(String from) {

  }
}
