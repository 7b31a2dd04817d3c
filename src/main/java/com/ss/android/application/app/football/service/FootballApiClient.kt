/*
 * Implements FootballApi by forwarding each call to one of two service proxies, chosen per call by
 * useTTnet() from BaseApiClient. The TTNet path hands the parameter map and JsonObject body as
 * they are to IFootballApiServiceForTTNet and chains a()?.e() on the returned object. The other
 * path serializes the body with toString() and runs the call from IFootballApiService through
 * executeCall. Every method passes HostConfig.apiVersion as the version argument and returns the
 * response text, or null.
 */
package com.ss.android.application.app.football.service

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.ttnet_wrapper.TtnetClient
import com.google.gson.JsonObject
import com.ss.android.framework.retrofit.BaseApiClient

/**
 * useTTnet() is checked on every call, so switching transport takes effect without building
 * a new client. Both services are kept ready for that reason.
 */
class FootballApiClient : BaseApiClient(), FootballApi {
    /**
     * Built once at construction from the retrofitBuilder inherited from BaseApiClient; this class
     * never reassigns it, so the nullable type only forces the ?. calls below.
     */
    private var apiService: IFootballApiService? = retrofitBuilder.build().create(IFootballApiService::class.java)
    /**
     * Created once through the shared TtnetClient service factory against HostConfig.httpsIHost,
     * so the host is read when the client is constructed, not on each request.
     */
    private var ttNetApiService: IFootballApiServiceForTTNet? = TtnetClient.instance.serviceFactory().createService<IFootballApiServiceForTTNet>(HostConfig.httpsIHost, IFootballApiServiceForTTNet::class.java)

    override fun getFootballMatchList(params: Map<String, Any?>, body: JsonObject): String? =
            if (useTTnet()) {
                // A null anywhere in this safe-call chain, whether the service or an intermediate
                // result, makes the whole expression null instead of raising a
                // NullPointerException, and that null is returned to the caller.
                ttNetApiService?.getFootballMatchList(HostConfig.apiVersion, params , body)?.a()?.e()
            } else {
                // The non-TTNet interface takes the body as a String, so the JsonObject is
                // serialized here; a body holding one numeric property id = 5 is sent as {"id":5}.
                // Every method passes null as the second executeCall argument.
                executeCall(apiService?.getFootballMatchList(HostConfig.apiVersion, params , body.toString()), null)
            }


    override fun getMatchDetailInfo(params: Map<String, Any?>): String? =
            if (useTTnet()) {
                // Read methods send only the parameter map, so neither path serializes anything
                // here.
                ttNetApiService?.getMatchDetailInfo(HostConfig.apiVersion, params)?.a()?.e()
            } else {
                executeCall(apiService?.getMatchDetailInfo(HostConfig.apiVersion, params), null)
            }

    override fun subscribeFootballMatch(body: JsonObject): String? =
            if (useTTnet()) {
                ttNetApiService?.subscribeFootballMatch(HostConfig.apiVersion, body)?.a()?.e()
            } else {
                executeCall(apiService?.subscribeFootballMatch(HostConfig.apiVersion, body.toString()), null)
            }

    override fun unSubscribeFootballMatch(body: JsonObject): String? =
            if (useTTnet()) {
                ttNetApiService?.unSubscribeFootballMatch(HostConfig.apiVersion, body)?.a()?.e()
            } else {
                executeCall(apiService?.unSubscribeFootballMatch(HostConfig.apiVersion, body.toString()), null)
            }

    override fun getFootballTeamInfo(params: Map<String, Any?>): String? =
            if (useTTnet()) {
                ttNetApiService?.getFootballTeamInfo(HostConfig.apiVersion, params)?.a()?.e()
            } else {
                executeCall(apiService?.getFootballTeamInfo(HostConfig.apiVersion, params), null)
            }

    override fun getFootballLeagueInfo(params: Map<String, Any?>): String? =
            if (useTTnet()) {
                ttNetApiService?.getFootballLeagueInfo(HostConfig.apiVersion, params)?.a()?.e()
            } else {
                executeCall(apiService?.getFootballLeagueInfo(HostConfig.apiVersion, params), null)
            }

    override fun getLeagueRanks(params: Map<String, Any?>): String? =
        if (useTTnet()) {
            ttNetApiService?.getLeagueRanks(HostConfig.apiVersion, params)?.a()?.e()
        } else {
            executeCall(apiService?.getLeagueRanks(HostConfig.apiVersion, params), null)
        }

    override fun getTeamRanks(params: Map<String, Any?>): String? =
        if (useTTnet()) {
            ttNetApiService?.getTeamRanks(HostConfig.apiVersion, params)?.a()?.e()
        } else {
            executeCall(apiService?.getTeamRanks(HostConfig.apiVersion, params), null)
        }

    /**
     * fetchByParams maps to getCandidateList on both services, which is the candidate_list
     * endpoint.
     */
    override fun fetchByParams(params: Map<String, Any?>): String? =
        if (useTTnet()) {
            ttNetApiService?.getCandidateList(HostConfig.apiVersion, params)?.a()?.e()
        } else {
            executeCall(apiService?.getCandidateList(HostConfig.apiVersion, params), null)
        }

    /**
     * Competition follow and unfollow follow the same pattern as the match subscribe pair above,
     * but go to the competition/follow and competition/unfollow paths.
     */
    override fun postCompetitionFollow(body: JsonObject): String? =
        if (useTTnet()) {
            ttNetApiService?.postCompetitionFollow(HostConfig.apiVersion, body)?.a()?.e()
        } else {
            executeCall(apiService?.postCompetitionFollow(HostConfig.apiVersion, body.toString()), null)
        }

    override fun postCompetitionUnFollow(body: JsonObject): String? =
        if (useTTnet()) {
            ttNetApiService?.postCompetitionUnFollow(HostConfig.apiVersion, body)?.a()?.e()
        } else {
            executeCall(apiService?.postCompetitionUnFollow(HostConfig.apiVersion, body.toString()), null)
        }
}
