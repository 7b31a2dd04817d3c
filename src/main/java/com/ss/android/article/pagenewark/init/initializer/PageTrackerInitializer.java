/*
 * Forwards app foreground and background transitions from ForegroundMonitor to the
 * ForegroundStatisticsService, passing along the application and the page path the monitor
 * reports.
 */
package com.ss.android.article.pagenewark.init.initializer;

import android.app.Application;

import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.legacy.service.statistic.ForegroundStatisticsService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.framework.page.ForegroundMonitor;

public class PageTrackerInitializer implements FeatureInitializer {

  private int pageCount = 0;

  @Override
  public void init2(final Application application) {
    ForegroundMonitor.getInstance().addListener(new ForegroundMonitor.ForegroundListener() {

      @Override
      public void onForeground(String path) {
        // The service is looked up anew on each event, so it must be registered by the time the
        // first transition arrives.
        ServiceManager.getServiceOrNull(ForegroundStatisticsService.class).onForeground(application, path);
      }

      @Override
      public void onBackground(String path) {
        // The counter rises once per background event, before the service is notified.
        pageCount++;
        ServiceManager.getServiceOrNull(ForegroundStatisticsService.class).onBackground(application, path);
      }
    });
  }

  @Override
  public void load(String from) {

  }
}
