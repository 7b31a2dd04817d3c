// Stand-in for the anti-fraud security SDK's ISdk (not served by any registry; a device SDK): it
// keeps the device and session ids that the app gives it; no report is made.
package com.ss.sys.ces.out;

public interface ISdk {
    void SetRegionType(int regionType);

    void setSession(String session);

    void setParams(String deviceId, String installId);
}
