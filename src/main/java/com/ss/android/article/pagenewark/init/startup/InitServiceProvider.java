/*
 * FeatureProvider that answers each query by delegating to services in ServiceManager. Position
 * and tab name come from ChannelInfo as the version code and channel, and metrics come from
 * ServiceHolder. The controller and tab style come from TabController and RouterProvider.
 * getSettings chooses its source by AppConstants.IS_TOPBUZZ, and reset posts a push-status
 * notification through InitScheduler instead of running it inline.
 */
package com.ss.android.article.pagenewark.init.startup;

import com.bytedance.i18n.business.framework.init.service.ActivityEventReporter;
import com.bytedance.i18n.business.framework.init.service.ChannelInfo;
import com.bytedance.i18n.business.framework.init.service.FeatureProvider;
import com.bytedance.i18n.business.framework.init.service.InitScheduler;
import com.bytedance.i18n.business.framework.init.service.RouterProvider;
import com.bytedance.i18n.business.framework.init.service.ServiceHolder;
import com.bytedance.i18n.business.framework.init.service.ServiceMetrics;
import com.bytedance.i18n.business.framework.init.service.TabController;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.servicecache.ServiceManager;

public class InitServiceProvider  implements FeatureProvider {

  @Override
  public int getPosition() {
    return ServiceManager.getServiceOrNull(ChannelInfo.class).getVersionCode();
  }

  @Override
  public void reset() {
    notifyPushStatus();
  }

  @Override
  public String getTabName() {
    return ServiceManager.getServiceOrNull(ChannelInfo.class).getChannel();
  }

  @Override
  public int getStyle() {
    // Returns style 0 regardless of channel or build.
    return 0;
  }

  @Override
  public ServiceMetrics getMetrics() {
    return ServiceManager.getServiceOrNull(ServiceHolder.class).getMetrics();
  }

  @Override
  public TabController getController() {
    return ServiceManager.getServiceOrNull(TabController.class);
  }

  @Override
  public RouterProvider getTabStyle() {
    return ServiceManager.getServiceOrNull(RouterProvider.class);
  }

  @Override
  public ActivityEventReporter getSettings() {
    // With IS_TOPBUZZ true, the TabController itself is returned as the ActivityEventReporter.
    // Otherwise a missing RouterProvider yields null rather than throwing.
    if (AppConstants.IS_TOPBUZZ) {
      return ServiceManager.getServiceOrNull(TabController.class);
    } else {
      RouterProvider routerProvider = ServiceManager.getServiceOrNull(RouterProvider.class);
      if (routerProvider == null) {
        return null;
      }
      return routerProvider.getEventReporter();
    }
  }

  /**
   * Static, so callers can notify without a provider instance. Only InitScheduler must exist at
   * call time; the work runs when the scheduler executes the posted Runnable.
   */
  public static void notifyPushStatus() {
    ServiceManager.getServiceOrNull(InitScheduler.class).post(new Runnable() {
      @Override
      public void run() {
        // PushService is resolved when the task runs, not when it is posted, and must be
        // registered by then. Status is always reported as true.
        PushService pushService = ServiceManager.getServiceOrNull(PushService.class);
        pushService.notifyPushStatusChanged(true);
      }
    });
  }
}
