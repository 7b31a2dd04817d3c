/*
 * Supplies the Facebook client's permission list by returning the tags held by the registered
 * AppStateManager service, read afresh on each call.
 */
package com.ss.android.application.social.auth;

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.social.account.client.facebook.FacebookClientApi;

import java.util.List;

public class ContactListProvider implements FacebookClientApi {
    @Override
    public List<String> getPermissions() {
        AppStateManager stateManager = ServiceManager.getServiceOrNull(AppStateManager.class);
        return stateManager.getTags();
    }
}
