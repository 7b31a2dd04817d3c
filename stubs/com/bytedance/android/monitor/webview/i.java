// Part of the stand-in for the web-view monitor SDK (not served by any registry; an
// analytics SDK): it keeps the WebViews registered and the config applied; no page data is
// collected, so the callback never hears of any.
// i: WebViewMonitorHelper under its obfuscated name (i.b() is getInstance, b(config) applyConfig).
package com.bytedance.android.monitor.webview;

import com.bytedance.android.monitor.webview.b.a_2;

public final class i {
    private static final i INSTANCE = new i();

    public static i b() {
        return INSTANCE;
    }

    public void b(a_2 config) {
        WebViewMonitorHelper.getInstance().applyConfig(config);
    }
}
