/*
 * When attached, posts a new NrMigrationEvent through com.b.a.a_2.a() only if the app version code
 * is exactly 1239 or 1240; any other build does nothing here.
 */
package com.ss.android.framework.migration.nr;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriContextInitializer;

public class NrMigrationStarter implements UriContextInitializer {
    @Override
    public void attach(Context context) {
        final int versionCode = AppConstants.APP_VERSION_CODE;
        if (versionCode == 1239
                || versionCode == 1240) {
           com.b.a.a_2.a().a(new NrMigrationEvent());
        }
    }
}
