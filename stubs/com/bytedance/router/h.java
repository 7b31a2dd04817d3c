// Stand-in for the SmartRouter entry point under its obfuscated name h (not served by any
// registry): h.a(context, url) is SmartRouter.buildRoute.
package com.bytedance.router;

import android.content.Context;

public final class h {
    public static g a(Context context, String url) {
        return SmartRouter.buildRoute(context, url);
    }
}
