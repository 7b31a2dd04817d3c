/*
 * Fetches search suggestions and trending words as raw response strings. On each call it picks
 * between a service created through TTNet and one built by Retrofit. Both paths send the same API
 * version and parameter map, and the caller parses the string that comes back.
 */
package com.ss.android.application.app.search.service;

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig;
import com.bytedance.ttnet_wrapper.TTNetWrapper;
import com.ss.android.framework.retrofit.BaseApiClient;

import java.util.Map;

public class DefaultSearchDataSource extends BaseApiClient implements SearchDataSource {

    /**
     * Both clients are built once, when the instance is constructed.
     */
    private ISearchApiService searchApi = retrofitBuilder.build().create(ISearchApiService.class);
    private ISearchApiServiceForTTNet ttNetSearchApi =
            TTNetWrapper.instance.getApiFactory().createService(HostConfig.httpsIHost,
                    ISearchApiServiceForTTNet.class);

    @Override
    public String fetchByParams(Map<String, Object> params) throws Exception {
        // useTTnetByDefault is read on every call, so the client used can change between requests.
        // The TTNet path returns the body directly, while the other path goes through executeCall
        // with a null second argument.
        if (useTTnetByDefault()) {
            return ttNetSearchApi.getSearchSuggestion(HostConfig.apiVersion, params).execute().body();
        } else {
            return executeCall(searchApi.getSearchSuggestion(HostConfig.apiVersion, params), null);
        }
    }

    @Override
    public String fetchTrending(Map<String, Object> params) throws Exception {
        if (useTTnetByDefault()) {
            return ttNetSearchApi.getSearchTrending(HostConfig.apiVersion, params).execute().body();
        } else {
            return executeCall(searchApi.getSearchTrending(HostConfig.apiVersion, params), null);
        }
    }
}
