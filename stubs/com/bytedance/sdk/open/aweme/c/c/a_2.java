// Part of the stand-in for the TikTok open SDK (not served by any registry; sign-in): TikTok is
// never installed here and no web authorization runs, so every sign-in fails.
// c.c.a_2: a request to TikTok (BaseReq); g is its transaction.
package com.bytedance.sdk.open.aweme.c.c;

public class a_2 {
    public String g;
}
