// Part of the stand-in for the TikTok open SDK (not served by any registry; sign-in): TikTok is
// never installed here and no web authorization runs, so every sign-in fails.
// c.c.b: TikTok's response (BaseResp): b() is whether it succeeded; d the error code, e the error
// message.
package com.bytedance.sdk.open.aweme.c.c;

public class b {
    public int d;
    public String e;

    public boolean b() {
        return d == 0;
    }
}
