/*
 * Startup step that links app-wide helpers to the Application and sets up routing. It stores the
 * application for permission checks, resets the Twitter SDK and starts the start protector. It
 * then picks a path by AppConstants.IS_TOPBUZZ: load ads, or notify DetailService. After
 * initializing Router and network utilities, it registers URL schemes and any redirects, signals
 * SchemaCallback, and clears event parameters.
 */
package com.ss.android.article.pagenewark.init.startup;

import android.app.Application;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.topbuzzBase.service.DetailService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.router.Router;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.app.schema.api.SchemaCallback;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.application.article.share.helper.TwitterSdk;
import com.ss.android.application.startup.AppStartup;
import com.ss.android.application.startprotector.StartProtector;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.network.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppStartInitializer implements AppStartup.Initializer {
  @Override
  public void initialize(Application application) {
    PermissionHelper.application = application;
    // TwitterSdk is dereferenced directly, so it must be registered before startup.
    TwitterSdk twitterSdk = ServiceManager.getServiceOrNull(TwitterSdk.class);
    twitterSdk.reset();

    StartProtector.getService().init(application);

    if (AppConstants.IS_TOPBUZZ) {
      BuzzAdProvider.INSTANCE.getAdLoader(application).load();
    } else {
      ServiceManager.getServiceOrNull(DetailService.class).onDetailClosed(application);
    }

    Router.init(application);
    NetworkUtils.init();
    // With APP_ID 1116, the main scheme is snssdk1116, and sslocal and plain snssdk are accepted
    // as well.
    Router
        .configScheme("snssdk" + AppConstants.APP_ID)
        .addOtherSchemes(new String[]{"sslocal", "snssdk"});
    Map<String, String> schemeVmMap = new HashMap<>();
    // When the flag is false the map stays empty, so addSchemeRedirects receives no redirects.
    if (AppConstants.IS_TOPBUZZ) {
      schemeVmMap.put("snssdk1342://buzz/topic_detail", "snssdk1342://buzz/topic_detail_v2");
      schemeVmMap.put("sslocal://buzz/topic_detail", "sslocal://buzz/topic_detail_v2");
    }
    Router.addSchemeRedirects(schemeVmMap);

    ServiceManager.getServiceOrNull(SchemaCallback.class).onComplete();

    // Replaces the event parameters with a new empty list.
    EventParamHelper.INSTANCE.setParams(new ArrayList<>());
  }
}
