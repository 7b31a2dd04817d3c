/*
 * Wires AppsFlyer attribution into startup in two stages. init2 registers the conversion listener
 * with the SDK and registers an activity callback. Tracking itself begins only from that callback,
 * when a non-null activity whose category tab is visible is reported. startTracking then marks
 * preinstalled builds from a payload embedded in the APK and sets device-identifier collection. It
 * starts the SDK session, sends an App Active event with locale data, and reports activation to
 * the app's own reporter. Each conversion or attribution result becomes an event object that is
 * reported.
 */
package com.ss.android.article.pagenewark.init.initializer;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.statistic.ActivityCallback;
import com.bytedance.i18n.business.framework.legacy.service.statistic.ActivityStatisticsService;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.agilelogger.ALog;
import com.ss.android.application.app.activation.AppActiveReporter;
import com.ss.android.article.pagenewark.init.attribution.AttributionFailureEvent;
import com.ss.android.article.pagenewark.init.attribution.InstallConversionFailureEvent;
import com.ss.android.article.pagenewark.init.attribution.InstallConversionLoadedEvent;
import com.ss.android.article.pagenewark.init.attribution.OpenAttributionEvent;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.i18n.apkinjector.impl.v2.ApkV2Injector;
import com.ss.android.utils.JsonUtils;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppsFlyerInitializer implements FeatureInitializer{
  @Override
  public void init2(final Application application) {
    // The result is used without a null check, so an ActivityStatisticsService must be registered
    // before init2 runs.
    ActivityStatisticsService activityStatisticsService = ServiceManager
        .getServiceOrNull(ActivityStatisticsService.class);
    activityStatisticsService.registerCallback(new ActivityCallback() {
      @Override
      public boolean shouldTrack(Activity activity) {
        return null != activity && TopbuzzServiceProxy.INSTANCE.getCategoryTabService().isTabVisible(activity);
      }

      @Override
      public void onActivity(Activity activity) {
        // Tracking starts here rather than in init2, so the SDK session begins only after a
        // tracked activity is seen.
        startTracking(application);
      }
    });

    // Each callback wraps its payload in a dedicated event type and reports it; nothing is stored
    // here.
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
      @Override
      public void onConversionDataSuccess(Map<String, Object> various) {
        new InstallConversionLoadedEvent(various).reportEvent();
      }

      @Override
      public void onConversionDataFail(String s) {
        new InstallConversionFailureEvent(s).reportEvent();
      }

      @Override
      public void onAppOpenAttribution(Map<String, String> attributionData) {
        new OpenAttributionEvent(attributionData).reportEvent();
      }

      @Override
      public void onAttributionFailure(String errorMessage) {
        new AttributionFailureEvent(errorMessage).reportEvent();
      }
    };
    AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, application);
  }

  void startTracking(final Application application) {
    // Reads extra data injected into the installed APK file; a non-empty result is parsed as JSON.
    String payload = new ApkV2Injector().readPayload(application.getPackageCodePath());
    if (!TextUtils.isEmpty(payload)) {
      ALog.d("source_hook_info", "appsFlyerStartTracking force apk");
      try {
        // A missing apk_source key falls back to "apk". Malformed JSON or any other failure goes
        // to ThrowableReporter, and tracking continues without preinstall attribution.
        String apkSource = JsonUtils.parseJsonObject(payload).optString("apk_source", "apk");
        AppsFlyerLib.getInstance().setPreinstallAttribution(apkSource, "", "");
      } catch (Exception e) {
        ThrowableReporter.reportThrowable(e);
      }
    } else {
      ALog.d("source_hook_info", "appsFlyerStartTracking not force apk");
    }

    // IMEI collection is turned off and Android ID collection on, both before startTracking below.
    AppsFlyerLib.getInstance().setCollectIMEI(false);
    // 采集ANDROID ID
    AppsFlyerLib.getInstance().setCollectAndroidID(true);

    // API 19+ only
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Only on KITKAT and later is the open UDID from AppLog supplied as the Android ID value;
      // older versions skip this.
      String openUdid = AppLog.getOpenUdid(application, true);
      AppsFlyerLib.getInstance().setAndroidIdData(openUdid);
    }

    // 初始化并且开始采集
    AppsFlyerLib.getInstance().startTracking(application
        , AppConstants.APPSFLYER_KEY);

    // For example, a device locale of pt_BR gives Language pt and Region BR.
    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("Language", Locale.getDefault().getLanguage());
    valueMap.put("Region", Locale.getDefault().getCountry());

    // 追踪事件 App Active
    AppsFlyerLib.getInstance().trackEvent(application, "App Active", valueMap);

    Logger.info("AppsFlyer", "Send AppsFlyer App Active");

    // Activation goes to the app's own reporter after the AppsFlyer event, on every startTracking
    // call.
    AppActiveReporter.reportActive(application);
  }

  @Override
  public void load(String from) {

  }


}
