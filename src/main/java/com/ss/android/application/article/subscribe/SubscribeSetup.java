/*
 * Wires the subscribe manager at startup. It forces a refresh, initialises the manager with the
 * application, the app data and the shared Gson, and then installs a requester that turns a
 * parameter map into a request string.
 */
package com.ss.android.application.article.subscribe;

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.subscribe.SubscribeApi.SubscribeRequester;
import com.ss.android.utils.GsonProvider;

import java.util.Map;

public class SubscribeSetup {
    public static void setup() {
        SubscribeManager manager = SubscribeManager.getInstance();
        // The forced refresh starts before init, while the fields that init sets are still unset.
        manager.refresh(true);
        manager.init(BaseApplication.getInstance(), AppData.getInstance(), GsonProvider.getGson());
        manager.setRequester(new SubscribeRequester() {
            @Override
            public String requestPage(Map<String, Object> params) {
                String paramString = null;
                try {
                    // Adds the current user id to the caller's map, changing it, then has
                    // NetClient turn the map into a parameter string.
                    params.put("user_id", AccountDataManager.getInstance().getUserId());
                    paramString = ServiceManager.getServiceOrNull(NetClient.class).requestParams(params);
                } catch (Exception ignored) {}
                return paramString;
            }
        });
    }
}
