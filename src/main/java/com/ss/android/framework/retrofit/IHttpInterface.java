/*
 * Retrofit builds each method from its annotations; @Url makes the passed url the target of the
 * request, resolved against the client's base url when it is relative. Every method returns an
 * unexecuted Call whose response body comes back as a String.
 */
package com.ss.android.framework.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The generic requests of HttpApiClient on the app's signed and unsigned clients: each takes the
 * whole url of its request.
 */
public interface IHttpInterface {
    @GET
    Call<String> normalGet(@Url String url, @QueryMap Map<String, String> params);

    @POST
    Call<String> normalPost(@Url String url, @Body String body, @HeaderMap Map<String, String> headers);

    @POST
    Call<String> normalPost(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    /**
     * Form-encoded: each params entry becomes one field of the request body.
     */
    @FormUrlEncoded
    @POST
    Call<String> normalPostForm(@Url String url, @FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @POST
    Call<String> normalPostFile(@Url String url, @Body MultipartBody body);

    /**
     * The log goes as a string body, with params added to the query string.
     */
    @POST
    Call<String> postAppLog(@Url String url, @Body String body, @QueryMap Map<String, String> params);
}
