package com.ss.android.application.app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ss.android.application.app.core.AppData;

/**
 * Defines a broadcast receiver that listens to locale change from the system.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {
  /**
   * The locale just broadcast by the system is replaced in the configuration by the one AppData
   * holds, so the app keeps its own locale after a system change.
   */
  @Override
  public void onReceive(Context context, Intent intent) {

    Configuration config = context.getResources().getConfiguration();
    AppData appCore = AppData.getInstance();
    // Put the app's locale into the configuration and sync it back to AppData.
    appCore.setLocale(config.locale = appCore.getLocale());
    //sync up the context space
    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());

  }
}
