/*
 * Supplies AppLog with this app's fixed identity values: the application context, app name,
 * channel, a constant store label, version code, flavor, batch size and cache limit. It also
 * supplies a device id that is looked up once and then cached.
 */
package com.ss.android.framework.applog;

import android.content.Context;

import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.framework.statistic.AppLog;

public class AppLogInfoProvider implements com.ss.android.common.a_2 {
    /**
     * Starts as null, meaning the lookup has not run yet. After the first call to f it is never
     * null.
     */
    private String cachedDeviceId = null;

    @Override
    public Context a() {
        return BaseApplication.getInstance();
    }

    @Override
    public String b() {
        return ApiUrls.appName;
    }

    @Override
    public String c() {
        return AppConstants.CHANNEL;
    }

    @Override
    public String d() {
        return "gp";
    }

    @Override
    public int e() {
        return AppConstants.APP_VERSION_CODE;
    }

    @Override
    public String f() {
        // The id is fetched lazily. A null result is stored as an empty string, so after one
        // failed lookup f returns "" and does not try again.
        if (this.cachedDeviceId == null) {
            this.cachedDeviceId = AppLog.getUdid(BaseApplication.getInstance());
            if (this.cachedDeviceId == null) {
                this.cachedDeviceId = "";
            }
        }
        return this.cachedDeviceId;
    }

    @Override
    public int g() {
        return AppConstants.flavorCode;
    }

    @Override
    public int h() {
        return AppConstants.batchSize;
    }

    @Override
    public int i() {
        return AppConstants.maxCacheCount;
    }

    /**
     * The remaining accessors supply no value: the long returns zero and each string returns null.
     */
    @Override
    public long k() {
        return 0;
    }

    @Override
    public String j() {
        return null;
    }

    @Override
    public String l() {
        return null;
    }

    @Override
    public String m() {
        return null;
    }

    @Override
    public String n() {
        return null;
    }
}
