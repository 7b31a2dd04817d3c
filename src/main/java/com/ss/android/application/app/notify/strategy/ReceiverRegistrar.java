/*
 * Registers two broadcast receivers on the application instance when register() is called. It
 * first registers a ScreenStateReceiver for screen on, screen off and user present. Then, unless a
 * constant disables boot receiving, it registers a JobEvokeReceiver for boot completed. Both
 * receivers are held in fields and created only when missing, so repeated registration reuses the
 * same instances.
 */
package com.ss.android.application.app.notify.strategy;

import android.content.Intent;
import android.content.IntentFilter;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.push.service.PushReceiverInitializer;
import com.jalnelin.JobEvokeReceiver;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.notify.utils.NotifyIntentUtils;
import com.ss.android.utils.ErrorReporter;

public class ReceiverRegistrar implements PushReceiverInitializer {
  private static final String TAG = "ReceiverRegistrar";
  private ScreenStateReceiver screenReceiver;
  private JobEvokeReceiver bootReceiver;

  /**
   * The screen receiver is built eagerly here, while the boot receiver is built only when its
   * registration needs it.
   */
  public ReceiverRegistrar() {
    ensureScreenReceiver();
  }

  private void ensureScreenReceiver() {
    if (screenReceiver == null) {
      screenReceiver = new ScreenStateReceiver();
    }
  }

  private void ensureBootReceiver() {
    if (bootReceiver == null) {
      bootReceiver = new JobEvokeReceiver();
    }
  }

  private void registerScreenReceiver() {
    ensureScreenReceiver();

    IntentFilter filter = new IntentFilter();
    NotifyIntentUtils.addAction(filter, Intent.ACTION_SCREEN_ON);
    NotifyIntentUtils.addAction(filter, Intent.ACTION_SCREEN_OFF);
    NotifyIntentUtils.addAction(filter, Intent.ACTION_USER_PRESENT);
    // A failed registration is printed and reported rather than thrown, so boot registration still
    // runs afterward.
    try {
      BaseApplication.getInstance().registerReceiver(screenReceiver, filter);
    } catch (Exception e) {
      e.printStackTrace();
      ErrorReporter.logError(e);
    }
  }

  private void registerBootReceiver() {
    if (!AppConstants.BOOT_RECEIVER_DISABLED) {
      ensureBootReceiver();

      IntentFilter filter = new IntentFilter();
      NotifyIntentUtils.addAction(filter, Intent.ACTION_BOOT_COMPLETED);
      // Unlike the screen registration, a failure here is not caught and propagates out of
      // register().
      BaseApplication.getInstance().registerReceiver(bootReceiver, filter);
    }
  }

  @Override
  public void register() {
    registerScreenReceiver();
    registerBootReceiver();
  }
}
