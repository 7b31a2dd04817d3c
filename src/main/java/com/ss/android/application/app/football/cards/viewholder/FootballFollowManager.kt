/*
 * Fetches the football leagues that can be followed, with their teams, from FootballApi and keeps
 * them in process-wide collections for the follow UI. loadData parses the response off the main
 * thread and merges teams with equal ids into one shared instance. Only then does it put the
 * results into leagueNames, subscribeMap and subscribedIds on the main dispatcher. setSubscribed
 * edits those same shared instances, so it only has an effect after a successful load. The caller
 * learns the outcome through the NetworkListener passed to loadData.
 */
package com.ss.android.application.app.football.cards.viewholder

import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.ss.android.application.app.football.entity.FootballTeamItemModel
import com.ss.android.application.app.football.myfavor.model.FootballFavorSelectModel
import com.ss.android.application.app.football.service.FootballApi
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkListener
import com.ss.android.uilib.base.contextJob
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads and caches the football leagues and teams that can be followed.
 */
object FootballFollowManager {

    /**
     * League names in response order; each one is also a key of subscribeMap.
     */
    val leagueNames = mutableListOf<String>()
    val subscribeMap = HashMap<String, ArrayList<FootballTeamItemModel>>()
    /**
     * Numeric ids of subscribed teams; a load adds to this set without clearing it first.
     */
    val subscribedIds = HashSet<Long>()
    val statusMap = HashMap<String, Boolean>()

    fun loadData(context: Context?, callback: NetworkListener) {
        CoroutineScope(contextJob(context) + ThreadPools.fastMainDispatcher).launch {
            // Both collections are emptied before the request, so readers see no leagues while a
            // load is running.
            leagueNames.clear()
            subscribeMap.clear()
            var failed = false
            withContext(ThreadPools.apiDispatcher) {
                try {
                    val strMap = mapOf<String, String>()
                    val newNames = mutableListOf<String>()
                    val newMap = HashMap<String, ArrayList<FootballTeamItemModel>>()
                    val newIds = HashSet<Long>()
                    // A null response leaves the withContext block early with no callback; the
                    // check after it then calls onFinish because leagueNames is empty.
                    val response =
                        ServiceManager.getOrCreate(FootballApi::class.java).fetchByParams(strMap)
                            ?: return@withContext
                    val ret =
                        GsonProvider.getDefaultGson().fromJson<BaseResp<FootballFavorSelectModel>>(
                            response,
                            FavorSelectRespType().type
                        )
                    // A permission status of 403 is raised as ForbiddenException before the
                    // success check; both exceptions land in the catch below.
                    if (ret.permissionStatus == 403) {
                        throw ForbiddenException(ret.permissionStatus)
                    }
                    if (!ret.isSuccess) {
                        throw ServerRespException(ret.errorCode, resp = JsonParser().parse(response))
                    }
                    // Items without a league name are dropped, and each league gets its own copy
                    // of its team list so dedupeTeams can replace entries in place.
                    ret.data!!.items?.forEach {
                        it.league?.name?.run {
                            newNames.add(this)
                            newMap[this] = ArrayList(it.teamsList)
                        }
                    }
                    dedupeTeams(newMap)
                    newMap.forEach {
                        it.value.forEach { item ->
                            if (item.hasSubscribe) {
                                item.id?.toLongOrNull()?.let { it1 ->
                                    newIds.add(it1)
                                }
                            }
                        }
                    }
                    // Shared state is only written here, after all parsing has succeeded, so a
                    // parse failure leaves the collections empty rather than half filled.
                    withContext(ThreadPools.fastMainDispatcher) {
                        leagueNames.clear()
                        leagueNames.addAll(newNames)
                        subscribeMap.clear()
                        subscribeMap.putAll(newMap)
                        subscribedIds.addAll(newIds)
                    }
                    // onStart is the success signal and runs on the API dispatcher thread, not on
                    // the main thread.
                    callback.onStart()
                } catch (e: Exception) {
                    ErrorReporter.logError(e)
                    failed = true
                    callback.onFinish()
                }
            }
            // A success with no leagues gets onStart followed by onFinish, and a cancelled scope
            // also gets onFinish. Failures already got onFinish in the catch, so the failed flag
            // prevents a second call.
            if (!failed && (leagueNames.isEmpty() || !isActive)) {
                callback.onFinish()
            }
        }
    }

    /**
     * Updates the flag on every team with a matching id and keeps subscribedIds in step; an id
     * with no team in subscribeMap changes nothing. dedupeTeams makes duplicates share one object,
     * so every league showing that team sees the change.
     */
    fun setSubscribed(subscriberId: Long, subscribed: Boolean) {
        subscribeMap.forEach {
            it.value.forEach { teamItem ->
                teamItem.id?.toLongOrNull()?.let { subId ->
                    if (subId == subscriberId) {
                        if (subscribed) {
                            subscribedIds.add(subId)
                        } else {
                            subscribedIds.remove(subId)
                        }
                        teamItem.hasSubscribe = subscribed
                    }
                }

            }
        }
    }

    // Replaces repeated teams with the first instance that has the same id
    private fun dedupeTeams(map: Map<String, ArrayList<FootballTeamItemModel>>) {
        // Keyed by the raw id string; teams with a null id are left untouched. The first instance
        // is the first one met in the map's iteration order, which for a HashMap is not league
        // order. Example: if league A [x(id 7)] is visited before league B [y(id 7), z], B becomes
        // [x, z].
        val dedupeMap = mutableMapOf<String, FootballTeamItemModel>()
        map.values.forEach { list ->
            for (i in 0 until list.size) {
                val item = list[i]
                item.id?.let {
                    if (dedupeMap.containsKey(it)) {
                        dedupeMap[it]?.run {
                            list[i] = this
                        }
                    } else {
                        dedupeMap[it] = item
                    }
                }
            }
        }
    }

}
