/*
 * Sends a subscribe or unsubscribe request for one football match and turns the reply into a
 * StatusResponse. subscribeFootballMatch suspends the caller while the work runs on
 * ThreadPools.apiDispatcher. The work builds a JSON body with the numeric id, calls the
 * FootballApi service, parses the reply with Gson through a TypeToken subclass, and checks the
 * permission and success flags. Failures along the way are reported and swallowed, so callers get
 * a default StatusResponse instead of an exception.
 */
package com.ss.android.application.app.football.cards.viewholder

import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.football.service.FootballApi
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class FootballMatchCardRepository {

    /**
     * Subclassing TypeToken keeps the generic argument BaseResp<StatusResponse> available at
     * runtime, so Gson can build the nested data type.
     */
    private class SubscribeResponseType : TypeToken<BaseResp<StatusResponse>>()
    private class UnsubscribeResponseType : TypeToken<BaseResp<StatusResponse>>()

    suspend fun subscribeFootballMatch(
        isToSubscribe: Boolean,
        matchId: String?
    ): StatusResponse {
        return CoroutineScope(ThreadPools.apiDispatcher).async {
            val requestJson: JsonObject = JsonObject().apply {
                // Stays 0 when matchId is null or not a valid Long. For example, "12a" makes
                // toLong throw, the empty catch keeps idLong at 0, and the request goes out with
                // id 0.
                var idLong: Long = 0
                try {
                    matchId?.let {
                        idLong = it.toLong()
                    }
                } catch (e: Exception) {
                }
                addProperty("id", idLong)
            }
            val defaultResp = StatusResponse()
            try {
                if (isToSubscribe) {
                    // A null reply skips this block and falls through to the default response. A
                    // 403 permission status or a false isSuccess is thrown only to be caught
                    // below, so it also ends as the default response, and so does a null data on
                    // success.
                    ServiceManager.getService(FootballApi::class.java).subscribeFootballMatch(requestJson)?.let {
                        val resp: BaseResp<StatusResponse> =
                            GsonProvider.getDefaultGson().fromJson(
                                it,
                                SubscribeResponseType().type
                            )
                        if (resp.permissionStatus == 403)
                            throw ForbiddenException(resp.permissionStatus)
                        if (!resp.isSuccess)
                            throw ServerRespException(
                                resp.errorCode,
                                null,
                                JsonParser().parse(it),
                                null
                            )
                        else
                            return@async resp.data!!
                    }
                } else {
                    ServiceManager.getService(FootballApi::class.java).unSubscribeFootballMatch(requestJson)?.let {
                        val resp: BaseResp<StatusResponse> =
                            GsonProvider.getDefaultGson().fromJson(
                                it,
                                UnsubscribeResponseType().type
                            )
                        if (resp.permissionStatus == 403)
                            throw ForbiddenException(resp.permissionStatus)
                        if (!resp.isSuccess)
                            throw ServerRespException(
                                resp.errorCode,
                                null,
                                JsonParser().parse(it),
                                null
                            )
                        else
                            return@async resp.data!!
                    }
                }
            } catch (e: Exception) {
                // Catches the exceptions thrown above as well as network and parsing failures,
                // reports them, and lets the method return defaultResp.
                ThrowableReporter.reportSafely(e)
            }
            return@async defaultResp
        }.await()
    }

}
