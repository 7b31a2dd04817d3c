/*
 * Loads a football match's details by id and publishes them through LiveData.
 * onLoadFootballMatchDetailInfo launches a coroutine on the main dispatcher. That coroutine awaits
 * getMatchDetailInfo, which requests the match on the API dispatcher and parses the JSON reply
 * into an ApiResponse. The resulting FootballMatchDetail goes to detailLiveData whether the call
 * worked or not. Request and parse failures are recorded inside that object rather than thrown.
 * Coroutines launched here are children of viewModelJob, which onCleared cancels.
 */
package com.ss.android.application.app.football.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel
import com.ss.android.application.app.football.service.FootballApi
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FootballMatchDetailViewModel : ViewModel() {
    /**
     * With a SupervisorJob, one failed coroutine does not cancel the others in viewModelScope.
     */
    private val viewModelJob = SupervisorJob()
    private val viewModelScope = CoroutineScope(viewModelJob + ThreadPools.fastMainDispatcher)

    override fun onCleared() {
        super.onCleared()
        viewModelJob.cancel()
    }

    val detailLiveData = MutableLiveData<FootballMatchDetail>()
    val loadResultLiveData = MutableLiveData<Boolean>()

    /**
     * Stays null until subscribeLiveSafely first creates it.
     */
    private var subscribeLiveData: MutableLiveData<Boolean>? = null

    /** Whether the reminder of the match is on (the user follows it); made on first use. */
    fun subscribeLiveSafely(): MutableLiveData<Boolean> =
        subscribeLiveData ?: MutableLiveData<Boolean>().also { subscribeLiveData = it }

    fun onLoadFootballMatchDetailInfo(matchId: String) {
        viewModelScope.launch {
            // postValue hands the result to observers on the main thread, whatever thread this
            // runs on.
            detailLiveData.postValue(FootballMatchDetailViewModel.getMatchDetailInfo(matchId))
        }
    }

    companion object {
        /**
         * Always returns a FootballMatchDetail: errors are stored in it, not thrown to the caller.
         */
        suspend fun getMatchDetailInfo(matchId: String): FootballMatchDetail {
            // A fresh scope is made for each call, so the request is not a child of the caller's
            // job, and cancelling the caller stops only the wait.
            return CoroutineScope(ThreadPools.apiDispatcher)
                .async {
                    val params: HashMap<String, String> = HashMap()
                    params["id"] = matchId
                    val matchDetail = FootballMatchDetail()
                    try {
                        // If the service returns null, neither setMatchInfo nor setSuccess is
                        // called, and the object keeps its defaults.
                        ServiceManager.getService(FootballApi::class.java).getMatchDetailInfo(params)?.let {
                            val response =
                                GsonProvider.getGson().fromJson<ApiResponse<FootballMatchFeedCardItemModel>>(
                                    it,
                                    MatchDetailInfoTypeToken().type
                                )
                            matchDetail.setMatchInfo(response.data)
                            // Success depends only on data being present: a reply of {"data":null}
                            // gives false.
                            matchDetail.setSuccess(response.data != null)
                        }
                    } catch (e: Exception) {
                        // An exception from the request or the parsing is reported, and its
                        // message is stored, possibly null.
                        ThrowableReporter.reportSafely(e)
                        matchDetail.setErrorMessage(e.message)
                    }
                    matchDetail
                }.await()
        }

        /**
         * This subclass keeps the full generic type, so Gson can rebuild
         * ApiResponse<FootballMatchFeedCardItemModel> and not a raw map.
         */
        private class MatchDetailInfoTypeToken : TypeToken<ApiResponse<FootballMatchFeedCardItemModel>>()
    }
}
