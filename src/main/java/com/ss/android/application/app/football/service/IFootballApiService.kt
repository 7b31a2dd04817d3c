/*
 * Declares the football endpoints for Retrofit. Each call returns the raw body as a String, and
 * the caller parses it. Every path takes api_version; lookups pass their query through a QueryMap,
 * and writes send a JSON string body. @JvmSuppressWildcards keeps Map<String, Any?> free of
 * wildcards in the Java signatures Retrofit reads.
 */
package com.ss.android.application.app.football.service

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The football endpoints over Retrofit: the same paths as IFootballApiServiceForTTNet, with the
 * request bodies sent as JSON text.
 */
@JvmSuppressWildcards
interface IFootballApiService {
    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it against the
     * base URL's path rather than the host root.
     */
    @POST("api/{api_version}/sports/football/matches")
    fun getFootballMatchList(@Path("api_version") apiVersion: Int, @QueryMap params: Map<String, Any?>, @Body body: String): Call<String>

    @GET("api/{api_version}/sports/football/match/detail")
    fun getMatchDetailInfo(@Path("api_version") apiVersion: Int, @QueryMap params: Map<String, Any?>): Call<String>

    /**
     * Follow and unfollow take the match in the string body, with no query map.
     */
    @POST("/api/{api_version}/sports/football/match/follow")
    fun subscribeFootballMatch(@Path("api_version") apiVersion: Int, @Body body: String): Call<String>

    @POST("/api/{api_version}/sports/football/match/unfollow")
    fun unSubscribeFootballMatch(@Path("api_version") apiVersion: Int, @Body body: String): Call<String>

    @GET("/api/{api_version}/sports/football/team/info")
    fun getFootballTeamInfo(@Path("api_version") apiVersion: Int, @QueryMap params: Map<String, Any?>): Call<String>

    @GET("/api/{api_version}/sports/football/league/info")
    fun getFootballLeagueInfo(@Path("api_version") apiVersion: Int, @QueryMap params: Map<String, Any?>): Call<String>

    @GET("/api/{api_version}/sports/football/league/ranks")
    fun getLeagueRanks(@Path("api_version") apiVersion: Int, @QueryMap params: Map<String, Any?>): Call<String>

    @GET("/api/{api_version}/sports/football/team/ranks")
    fun getTeamRanks(@Path("api_version") apiVersion: Int, @QueryMap params: Map<String, Any?>): Call<String>

    /**
     * A GET like the team and league lookups, with its filters in the query map.
     */
    @GET("/api/{api_version}/sports/football/candidate_list")
    fun getCandidateList(@Path("api_version") apiVersion: Int, @QueryMap params: Map<String, Any?>): Call<String>

    @POST("/api/{api_version}/sports/football/competition/follow")
    fun postCompetitionFollow(@Path("api_version") apiVersion: Int, @Body body: String): Call<String>

    @POST("/api/{api_version}/sports/football/competition/unfollow")
    fun postCompetitionUnFollow(@Path("api_version") apiVersion: Int, @Body body: String): Call<String>
}
