package com.ss.android.application.app.opinions.hashtag.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The hashtag (forum) page's head: its info and tabs, over Retrofit. The same path as
 * StreamApiUrls.forumHomeHeadUrl and IHashtagApiServiceForTTNet.
 */
@JvmSuppressWildcards
interface IHashtagApiService {
    @GET("/api/{api_version}/forum/home/head")
    fun getHashtagDetailInfo(@Path("api_version") apiVersion: Int, @QueryMap params: Map<String, Any?>): Call<String>
}
