/*
 * Lets callers switch push-token sending on or off through a persisted setting held by
 * PushDataSource, which isEnableSendToken reads back.
 */
package com.jalnelin;

import com.bytedance.i18n.business.framework.push.service.PushDataSource;
import com.bytedance.i18n.business.framework.push.service.PushTokenController;
import com.bytedance.i18n.business.framework.push.service.PushTokenService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;

public class GcmTokenUtils implements PushTokenController {
    @Override public void enableSendToken(boolean enable) {
        // Only an off-to-on change resets the push token and forces an AppData refresh so that a
        // token is fetched and sent again; the flag is stored afterwards in every case.
        if (!ServiceManager.getServiceOrNull(PushDataSource.class).getSendTokenSetting().getValue() && enable) {
            PushTokenService pushTokenService = ServiceManager.getServiceOrNull(PushTokenService.class);
            pushTokenService.reset();
            AppData.getManager().refresh(BaseApplication.getInstance(), true, 101);
        }

        ServiceManager.getServiceOrNull(PushDataSource.class).getSendTokenSetting().setValue(enable);
    }

    public boolean isEnableSendToken() {
        return ServiceManager.getServiceOrNull(PushDataSource.class).getSendTokenSetting().getValue();
    }
}
