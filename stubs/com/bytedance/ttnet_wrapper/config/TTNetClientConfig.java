// Stand-in for the TTNet wrapper's config.TTNetClientConfig (not served by any registry): all that
// the app gives the client at TTNetManager.init.
package com.bytedance.ttnet_wrapper.config;

import com.bytedance.ttnet_wrapper.apiclient.ApiHooks;
import com.bytedance.ttnet_wrapper.apiclient.config.ApiConfig;
import com.bytedance.ttnet_wrapper.service.TTNetService;

public interface TTNetClientConfig {
    ApiConfig getApiConfig();

    ApiHooks.RequestHandler getRequestHandler();

    ApiHooks.ApiMonitor getApiMonitor();

    ApiHooks.HostProvider getHostProvider();

    /** The app's information (device, version); the app's own type. */
    Object getAppContext();

    InterceptorConfig getInterceptorConfig();

    TTNetService getTTNetService();

    boolean isEnabled();
}
