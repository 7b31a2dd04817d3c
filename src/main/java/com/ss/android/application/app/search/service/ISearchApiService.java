package com.ss.android.application.app.search.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The search endpoints over Retrofit: suggestions for a typed query ("query") and the trending
 * words; both answer the JSON text of an ApiResponse.
 */
public interface ISearchApiService {
    @GET("/api/{api_version}/search/suggestion")
    Call<String> getSearchSuggestion(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    @GET("/api/{api_version}/search/trending")
    Call<String> getSearchTrending(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);
}
