/*
 * Declares the suggestion and trending calls, each taking an api version and parameter map and
 * returning a b_2 of String.
 */
package com.ss.android.application.app.search.service;

import com.bytedance.retrofit2.b.h;
import com.bytedance.retrofit2.b.w;
import com.bytedance.retrofit2.b.z;
import com.bytedance.retrofit2.b_2;

import java.util.Map;

/** The same search endpoints as ISearchApiService, for the TTNet stack. */
public interface ISearchApiServiceForTTNet {
    /**
     * Same path as ISearchApiService.getSearchSuggestion, so both stacks reach one endpoint.
     */
    @h(a = "/api/{api_version}/search/suggestion")
    b_2<String> getSearchSuggestion(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);

    @h(a = "/api/{api_version}/search/trending")
    b_2<String> getSearchTrending(@w(a = "api_version") int apiVersion, @z Map<String, Object> params);
}
