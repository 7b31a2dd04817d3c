// Stand-in for the SmartRouter route builder (not served by any registry): the builder
// that SmartRouter.buildRoute gives, the same as its obfuscated name g.
package com.bytedance.router;

import android.content.Context;

public class SmartRoute extends g {
    SmartRoute(Context context, String url) {
        super(context, url);
    }
}
