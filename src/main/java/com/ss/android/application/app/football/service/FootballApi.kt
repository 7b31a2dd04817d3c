/*
 * Declares the football data operations (match lists, single-match detail, team and league info,
 * league and team rankings, candidate data, and follow or unfollow for matches and competitions),
 * each returning the raw response text as a nullable String.
 */
package com.ss.android.application.app.football.service

import com.google.gson.JsonObject

/**
 * Read operations take a parameter map whose values may be null, write operations take a Gson
 * JsonObject body, and getFootballMatchList takes both, so callers build their input in one of
 * these two forms.
 */
interface FootballApi {
    /**
     * 赛果
     */
    fun getFootballMatchList(params: Map<String, Any?>, body: JsonObject): String?

    /**
     * 单场赛况
     */
    fun getMatchDetailInfo(params: Map<String, Any?>): String?

    /**
     * 加订赛况
     */
    fun subscribeFootballMatch(body: JsonObject): String?

    /**
     * 取关赛况
     */
    fun unSubscribeFootballMatch(body: JsonObject): String?

    /**
     * 战队信息
     */
    fun getFootballTeamInfo(params: Map<String, Any?>): String?

    /**
     * 联赛信息
     */
    fun getFootballLeagueInfo(params: Map<String, Any?>): String?

    /**
     * 联赛积分表
     */
    fun getLeagueRanks(params: Map<String, Any?>): String?

    /**
     * 战队列表
     */
    fun getTeamRanks(params:Map<String, Any?>): String?

    /**
     * 候选数据
     */
    fun fetchByParams(params: Map<String, Any?>): String?

    /**
     * 比赛订阅
     */
    fun postCompetitionFollow(body: JsonObject): String?

    /**
     * 比赛取关
     */
    fun postCompetitionUnFollow(body: JsonObject): String?
}
