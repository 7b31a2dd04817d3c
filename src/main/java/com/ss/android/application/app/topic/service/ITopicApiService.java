package com.ss.android.application.app.topic.service;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The topic endpoints over Retrofit: a topic's page ("forum_id") and following or unfollowing it;
 * each answers the JSON text of an ApiResponse. No file of the tree names these paths: they are
 * made from the method names, in the form of the football follow endpoints.
 */
public interface ITopicApiService {
    @GET("/api/{api_version}/topic/detail")
    Call<String> getTopicDetailInfo(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    @POST("/api/{api_version}/topic/follow")
    Call<String> postTopicFollow(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);

    @POST("/api/{api_version}/topic/unfollow")
    Call<String> postTopicUnFollow(@Path("api_version") int apiVersion, @QueryMap Map<String, Object> params);
}
