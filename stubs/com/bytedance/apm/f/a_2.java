// Stand-in for the APM SDK's traffic info under its obfuscated name f.a_2 (not served by
// any registry): bytes sent and received over wifi and mobile, in front and in back; c is the
// session id.
package com.bytedance.apm.f;

public class a_2 {
    public long c;
    private long frontWifiSend;
    private long frontWifiRec;
    private long frontMobileSend;
    private long frontMobileRec;
    private long backWifiSend;
    private long backWifiRec;
    private long backMobileSend;
    private long backMobileRec;

    public long b() { return frontWifiSend; }

    public long c() { return frontWifiRec; }

    public long d() { return frontMobileSend; }

    public long e() { return frontMobileRec; }

    public long f() { return backWifiSend; }

    public long g() { return backWifiRec; }

    public long h() { return backMobileSend; }

    public long i() { return backMobileRec; }
}
