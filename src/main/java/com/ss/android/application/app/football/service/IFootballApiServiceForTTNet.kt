/*
 * Describes the football endpoints for the TTNet transport as annotated interface methods, from
 * which TtnetClient's service factory builds the proxy that FootballApiClient calls. Each path
 * string contains an {api_version} placeholder, and the apiVersion parameter carries the same
 * name, api_version, in its annotation. Read endpoints take a parameter map, write endpoints take
 * a JsonObject body, and getFootballMatchList takes both. Follow and unfollow exist for single
 * matches and for whole competitions.
 */
package com.ss.android.application.app.football.service

import com.bytedance.retrofit2.b.b
import com.bytedance.retrofit2.b.h
import com.bytedance.retrofit2.b.s
import com.bytedance.retrofit2.b.w
import com.bytedance.retrofit2.b.z
import com.bytedance.retrofit2.b_2
import com.google.gson.JsonObject

/**
 * Without this, Kotlin would expose Map<String, Any?> to Java as Map<String, ? extends Object>.
 * Reflection-based proxy creation then sees the plain generic type Map<String, Object> on every
 * parameter.
 */
@JvmSuppressWildcards
interface IFootballApiServiceForTTNet {
    /**
     * 赛果
     */
    @s(a = "api/{api_version}/sports/football/matches")
    fun getFootballMatchList(@w(a = "api_version") apiVersion: Int, @z params: Map<String, Any?>, @b body: JsonObject): b_2<String>

    /**
     * 单场赛况
     */
    @h(a = "api/{api_version}/sports/football/match/detail")
    fun getMatchDetailInfo(@w(a = "api_version") apiVersion: Int, @z params: Map<String, Any?>): b_2<String>

    /**
     * 加订赛况
     */
    @s(a = "/api/{api_version}/sports/football/match/follow")
    fun subscribeFootballMatch(@w(a = "api_version") apiVersion: Int, @b body: JsonObject): b_2<String>

    /**
     * 取关赛况
     */
    @s(a = "/api/{api_version}/sports/football/match/unfollow")
    fun unSubscribeFootballMatch(@w(a = "api_version") apiVersion: Int, @b body: JsonObject): b_2<String>

    /**
     * 战队信息
     */
    @h(a = "/api/{api_version}/sports/football/team/info")
    fun getFootballTeamInfo(@w(a = "api_version") apiVersion: Int, @z params: Map<String, Any?>): b_2<String>

    /**
     * 联赛信息
     */
    @h(a = "/api/{api_version}/sports/football/league/info")
    fun getFootballLeagueInfo(@w(a = "api_version") apiVersion: Int, @z params: Map<String, Any?>): b_2<String>

    /**
     * 联赛积分表
     */
    @h(a = "/api/{api_version}/sports/football/league/ranks")
    fun getLeagueRanks(@w(a = "api_version") apiVersion: Int, @z params: Map<String, Any?>): b_2<String>

    /**
     * 战队列表
     */
    @h(a = "/api/{api_version}/sports/football/team/ranks")
    fun getTeamRanks(@w(a = "api_version") apiVersion:Int, @z params: Map<String, Any?>): b_2<String>

    /**
     * 候选数据
     */
    @h(a = "/api/{api_version}/sports/football/candidate_list")
    fun getCandidateList(@w(a = "api_version") apiVersion: Int, @z params: Map<String, Any?>): b_2<String>

    /**
     * 比赛订阅
     */
    @s(a = "/api/{api_version}/sports/football/competition/follow")
    fun postCompetitionFollow(@w(a = "api_version") apiVersion: Int, @b body: JsonObject) : b_2<String>

    /**
     * 比赛取关
     */
    @s(a = "/api/{api_version}/sports/football/competition/unfollow")
    fun postCompetitionUnFollow(@w(a = "api_version") apiVersion: Int, @b body: JsonObject) : b_2<String>
}
