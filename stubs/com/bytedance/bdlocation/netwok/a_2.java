// Part of the stand-in for the location SDK (not served by any registry; a device SDK):
// locations come from Android's LocationManager (last known fix); nothing is uploaded.
// netwok.a_2: the NetworkApi under its obfuscated name (a(...) is post).
package com.bytedance.bdlocation.netwok;

import java.util.List;
import java.util.Map;

public interface a_2 {
    String a(String host, String path, Map<String, String> getParams, Map<String, String> postParams,
            List<com.bytedance.retrofit2.a.b> headers, boolean isGzip);
}
