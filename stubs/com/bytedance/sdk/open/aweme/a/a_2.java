// Part of the stand-in for the TikTok open SDK (not served by any registry; sign-in): TikTok is
// never installed here and no web authorization runs, so every sign-in fails.
// a.a_2: hears what TikTok sent back: a(intent) an intent that is no response, a(response) a
// response, a(request) a request.
package com.bytedance.sdk.open.aweme.a;

import android.content.Intent;

public interface a_2 {
    void a(Intent intent);

    void a(com.bytedance.sdk.open.aweme.c.c.b response);

    void a(com.bytedance.sdk.open.aweme.c.c.a_2 request);
}
