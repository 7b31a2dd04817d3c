// Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener (af-android-sdk is not served by
// the registry; an analytics SDK): hears the install attribution, which never comes here.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
