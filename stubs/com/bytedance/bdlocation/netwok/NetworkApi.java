// Part of the stand-in for the location SDK (not served by any registry; a device SDK):
// locations come from Android's LocationManager (last known fix); nothing is uploaded.
// NetworkApi: how the SDK would post its reports through the app (unused: nothing is uploaded).
package com.bytedance.bdlocation.netwok;

import java.util.List;
import java.util.Map;

public interface NetworkApi {
    String post(String host, String path, Map<String, String> getParams, Map<String, String> postParams,
            List<com.bytedance.retrofit2.a.b> headers, boolean isSniEnable);
}
