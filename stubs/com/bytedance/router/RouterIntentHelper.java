// Stand-in for the router library's RouterIntentHelper (not served by any registry): an
// Intent that arrives with a route url as its data gets the url's query parameters as string
// extras (extras already there win), once.
package com.bytedance.router;

import android.content.Intent;
import android.net.Uri;

public class RouterIntentHelper {
    private static final String KEY_NORMALIZED = "com.bytedance.router.normalized";

    public static boolean isNormalized(Intent intent) {
        return intent != null && intent.getBooleanExtra(KEY_NORMALIZED, false);
    }

    public static Intent normalize(Intent intent) {
        if (intent == null) {
            return null;
        }
        Intent result = new Intent(intent);
        Uri data = result.getData();
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) {
                    if (!result.hasExtra(name)) {
                        result.putExtra(name, data.getQueryParameter(name));
                    }
                }
            } catch (Exception ignored) {
                // an opaque or malformed url adds nothing
            }
        }
        markNormalized(result);
        return result;
    }

    static void markNormalized(Intent intent) {
        intent.putExtra(KEY_NORMALIZED, true);
    }
}
