// Stand-in for the anti-fraud security SDK's factory (not served by any registry; a device SDK):
// one ISdk per app id that only keeps what it is given.
package com.ss.sys.ces.out;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StcSDKFactory {
    private static final Map<Long, ISdk> SDKS = new ConcurrentHashMap<>();

    static final class Holder implements ISdk {
        volatile int regionType;
        volatile String session;
        volatile String deviceId;
        volatile String installId;

        @Override
        public void SetRegionType(int regionType) {
            this.regionType = regionType;
        }

        @Override
        public void setSession(String session) {
            this.session = session;
        }

        @Override
        public void setParams(String deviceId, String installId) {
            this.deviceId = deviceId;
            this.installId = installId;
        }
    }

    public static ISdk getSDK(Context context, long appId) {
        ISdk sdk = SDKS.get(appId);
        if (sdk == null) {
            sdk = new Holder();
            SDKS.put(appId, sdk);
        }
        return sdk;
    }
}
