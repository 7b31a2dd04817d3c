/*
 * Gives the phone client its login settings by returning whatever the service cache holds for
 * JsonUrlInterceptor, looked up on each call.
 */
package com.ss.android.application.social.auth;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.JsonUrlInterceptor;
import com.ss.android.application.social.account.client.phone.PhoneClientApi;

public class NetClientProvider implements PhoneClientApi {

    @Override
    public com.c.a.a.a.a_2 getLoginSettings() {
        return ServiceManager.getServiceOrNull(JsonUrlInterceptor.class);
    }

}
