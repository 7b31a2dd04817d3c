/*
 * Refreshes the app's locale state whenever a broadcast arrives. On a system locale change it
 * first copies the device's current locale list into LocaleHelper. It then asks the LocaleService
 * to reinitialize locales for every intent it receives, whatever the action.
 */
package com.ss.android.framework.locale;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;

import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.utils.app.LocaleHelper;

public class LocaleChangeReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
      // LocaleList exists only from API 24, so older devices skip the copy and go straight to
      // reinitializing.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        LocaleHelper.setLocaleList(LocaleList.getDefault());
      }
    }
    ServiceManager.getServiceOrNull(LocaleService.class).initLocales(context);
  }
}
