package com.ss.android.framework.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The requests of HttpApiClient to other parties' urls, on the client that sends the user agent.
 */
public interface IHttpThirdPartInterface {
    @GET
    Call<String> normalGet(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Call<String> normalPost(@Url String url, @Body String body, @HeaderMap Map<String, String> headers);

    @HEAD
    Call<Void> normalHead(@Url String url);
}
