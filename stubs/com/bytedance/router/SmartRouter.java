// Stand-in for the SmartRouter library's entry point (not served by any registry):
// buildRoute(context, "//host/path?query") gives a builder that opens the Activity answering it
// (see g and the route table router/routes.tsv).
package com.bytedance.router;

import android.content.Context;

public class SmartRouter {
    public static SmartRoute buildRoute(Context context, String url) {
        return new SmartRoute(context, url);
    }
}
