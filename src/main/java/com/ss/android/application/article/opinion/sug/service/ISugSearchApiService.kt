package com.ss.android.application.article.opinion.sug.service

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** The general search of the typing suggestions (hashtags, people) over Retrofit: the JSON text of an ApiResponse. */
interface ISugSearchApiService {
    @GET("/api/{api_version}/search")
    fun getGeneralSearch(@Path("api_version") apiVersion: Int,
                         @QueryMap params: Map<String, @JvmSuppressWildcards Any>): Call<String>
}
