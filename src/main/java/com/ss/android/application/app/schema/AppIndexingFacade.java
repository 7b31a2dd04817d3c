/*
 * Static shortcuts to the AppIndexHelper service from ServiceManager, looked up on every call.
 * stripHttpPrefix forwards to toDeepLinkUrl, buildViewAction to createAppAction, and
 * toAppSchemaUrl to toAppIndexUrl.
 */
package com.ss.android.application.app.schema;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.gms.appindexing.Action;
import com.ss.android.application.app.schema.api.AppIndexHelper;

public class AppIndexingFacade {
    public static String stripHttpPrefix(String url) {
        return ServiceManager.getServiceOrNull(AppIndexHelper.class).toDeepLinkUrl(url);
    }

    public static Action buildViewAction(String name, String url) {
        return ServiceManager.getServiceOrNull(AppIndexHelper.class).createAppAction(name, url);
    }

    public static String toAppSchemaUrl(String url) {
        return ServiceManager.getServiceOrNull(AppIndexHelper.class).toAppIndexUrl(url);
    }
}
