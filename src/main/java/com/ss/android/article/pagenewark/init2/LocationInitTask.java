/*
 * Prepares preferences, the launch start time, cookies, account platform binding and location
 * reporting during init2, and ends by setting up routing. When AppConstants.IS_LEGACY is set, it
 * initialises LocationService and sends a monitor event recording how long that took. Otherwise,
 * if the location feature flag is on, it configures BDLocationConfig from LocationSettings and
 * supplies a network adapter that posts form fields through NetworkClient. load does nothing.
 */
package com.ss.android.article.pagenewark.init2;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieSyncManager;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.netwok.NetworkApi;
import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.i18n.business.framework.init.service.FeatureInitializer;
import com.bytedance.i18n.business.framework.init.service.AppLaunchTime;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.i18n.business.framework.legacy.service.startup.Refreshable;
import com.bytedance.i18n.business.framework.legacy.service.location.LocationService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.route.helper.RouteOpener;
import com.ss.android.application.social.account.AccountContextProvider;
import com.ss.android.framework.location.LocationSettings;
import com.ss.android.launch.LaunchTracker;
import com.ss.android.sp.PrefsInitializer;
import com.ss.android.utils.app.ParamBuilder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocationInitTask implements FeatureInitializer {
    @Override
    public void init2(Application application) {
        PrefsInitializer.init();
        LaunchTracker.INSTANCE.setLaunchStartMillis(AppLaunchTime.attachBaseContextTime);
        CookieSyncManager.createInstance(BaseApplication.getInstance());

        boolean isUSSku = AppConstants.IS_LEGACY;
        ServiceManager.getServiceOrNull(Refreshable.class).refresh();
        // Line and phone are checked separately, so either platform, both or neither may be bound.
        if (ServiceManager.getServiceOrNull(AccountContextProvider.class).isLineEnabled()) {
            ServiceManager.getServiceOrNull(AccountContextProvider.class).bindPlatform(application, "line");
        }
        if (ServiceManager.getServiceOrNull(AccountContextProvider.class).isPhoneEnabled()) {
            ServiceManager.getServiceOrNull(AccountContextProvider.class).bindPlatform(application, "phone");
        }


        // start is taken just before the branch, so the legacy cost_time covers only
        // LocationService.initialize. A failure while building or sending the monitor params is
        // dropped.
        long start = SystemClock.uptimeMillis();
        if (AppConstants.IS_LEGACY) {
            ServiceManager.getServiceOrNull(LocationService.class).initialize(application);
            try {
                JSONObject params = new JSONObject();
                long end = SystemClock.uptimeMillis();
                // The value is in milliseconds of uptimeMillis, which does not advance during deep
                // sleep. For example, start 1000 and end 1250 give 250.
                params.put("cost_time", end - start);
                MonitorUtils.monitorEvent("bd_location_init", params, null, null);
            } catch (Exception e) {
            }

        } else if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isBdLocationEnabled()) {
            // Only a reportAtStart value of exactly 1 turns reporting at start on; any other
            // number turns it off.
            BDLocationConfig.setReportAtStart(LocationSettings.INSTANCE.getConfigHolder().getValue().getReportAtStart() == 1);
            // The setting is in seconds and is converted to milliseconds; for example, 300 becomes
            // 300000. Multiplying by 1000L makes the product a long.
            BDLocationConfig.setUploadInterval(LocationSettings.INSTANCE.getConfigHolder().getValue().getReportIntervalSeconds() * 1000L);
            BDLocationConfig.setBaseUrl(HostConfig.httpsIHost);
            BDLocationConfig.setNetworkApi(new NetworkApi() {

                @Override
                public String post(String host, String path, Map<String, String> getParams, Map<String, String> postParams, List<com.bytedance.retrofit2.a.b> headers, boolean isSniEnable) {
                    // A request goes out only with a non-empty host and path, a non-null query map
                    // and a non-empty body map; otherwise nothing is sent. Query entries are added
                    // to the URL host + path, and body entries become name-value pairs. The method
                    // returns null either way, and a CommonHttpException is dropped.
                    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(path) && getParams != null && postParams != null && postParams.size() != 0) {
                        ParamBuilder builder = new ParamBuilder(host + path);

                        for (String key : getParams.keySet()) {
                            builder.add(key, getParams.get(key));
                        }

                        Iterator<String> iterator = postParams.keySet().iterator();
                        List<Pair<String, String>> entityPairs = new ArrayList();

                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            entityPairs.add(new Pair(key, postParams.get(key)));
                        }

                        try {
                            NetworkClient.getDefault().post(builder.build(), entityPairs);
                        } catch (CommonHttpException e) {
                            // ignore
                        }
                    }

                    return null;
                }
            });
            BDLocationConfig.init(application);
        }
        // Runs after whichever location branch applied, and also when neither did.
        RouteOpener.init(application);
    }

    @Override
    public void load(String featureName) {
    }
}
