// Part of the stand-in for the TikTok open SDK (not served by any registry; sign-in): TikTok is
// never installed here and no web authorization runs, so every sign-in fails.
// authorize.b.a_2: the authorization messages: a_3 the request (a state, d scope, j the caller's
// entry activity), b the response (a auth code, b state).
package com.bytedance.sdk.open.aweme.authorize.b;

public final class a_2 {
    private a_2() {
    }

    public static class a_3 extends com.bytedance.sdk.open.aweme.c.c.a_2 {
        public String a;
        public String d;
        public String j;
    }

    public static class b extends com.bytedance.sdk.open.aweme.c.c.b {
        public String a;
        public String b;
    }
}
