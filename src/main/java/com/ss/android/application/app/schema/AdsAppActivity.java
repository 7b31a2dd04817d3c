package com.ss.android.application.app.schema;

import android.content.Context;
import android.content.Intent;

/**
 * The deep-link entry that the manifest declares (sslocal://, snssdk&lt;app id&gt;://, the app-indexing hosts and
 * dynamic links): AdsAppBaseActivity reads the launch Uri, routes it and finishes.
 */
public class AdsAppActivity extends AdsAppBaseActivity {

    /** Opens the schema through this Activity, as an outside VIEW intent would. */
    public static void start(Context context, String schema) {
        startAdsAppActivity(context, schema);
    }

    /** Hands a deferred deep link to this Activity; true when it was started. */
    public static boolean handleDeepLink(Context context, String url) {
        return startAdsAppActivity(context, url);
    }
}
