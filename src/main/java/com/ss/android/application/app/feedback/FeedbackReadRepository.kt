/*
 * Reports feedback items to the server as read and then releases the shared FeedbackManager.
 * markNewFeedbacks picks items whose status is not 2, copies their ids into a LongArray and starts
 * a background coroutine. That coroutine sends the ids through submitReadIds and calls
 * releaseRepository only when the server answers with success. The caller gets its Boolean at
 * once, without waiting for the network.
 */
package com.ss.android.application.app.feedback

import com.bytedance.i18n.business.framework.legacy.service.constants.AbsConstants
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.featureflags.ApiResponse
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class FeedbackReadRepository {

    private val store: FeedbackManager? = FeedbackManager.getInstance(
        BaseApplication.getInstance()
    )

    /**
     * Sends the ids of the feedbacks whose status is not 2 to the server to mark them as read.
     *
     * @return True if there are new feedbacks
     */
    fun markNewFeedbacks(feedbackItems: List<FeedbackItem>): Boolean {
        // Example: statuses [2, 0, 1] give two new items, so two ids are sent and the method
        // returns true.
        val newFeedbacks = feedbackItems.filter { it.status != 2 }
        if (!newFeedbacks.isNullOrEmpty()) {
            val newFeedbackArr = LongArray(newFeedbacks.size)
            var index = 0
            for (feedback in newFeedbacks) {
                newFeedbackArr[index] = feedback.id
                ++index
            }
            doReadFeedbackData(newFeedbackArr)
        }
        // The result tells only whether unread items existed, not whether the later request
        // succeeded.
        return newFeedbacks.count() > 0
    }

    private fun doReadFeedbackData(newFeedbackArr: LongArray) {
        GlobalScope.launch(Dispatchers.IO) {
            val apiFuture = async { submitReadIds(newFeedbackArr) }
            val response = apiFuture.await()
            // The result is null for an empty id array and false on any failure; only true leads
            // to the release.
            if (response == true) {
                async { releaseRepository() }
            }
        }
    }

    private fun releaseRepository() {
        store?.release()
    }

    /**
     * Returns null for an empty array and makes no request. Returns true when the parsed response
     * is successful with non-null data, and false otherwise. Exceptions are reported and
     * swallowed, not thrown.
     */
    private fun submitReadIds(ids: LongArray): Boolean? {
        return if (ids.isNotEmpty()) {
            try {
                val jsonObj = JSONObject()
                val jsonArray = JSONArray()
                for (id in ids) {
                    jsonArray.put(id)
                }
                // For ids 3 and 7 the body is {"ids":[3,7]}.
                jsonObj.put("ids", jsonArray)
                val requestBody = jsonObj.toString()
                val response = ServiceManager.getService(HttpClient::class.java)
                    .getWithQuery(AbsConstants.FEEDBACK_SET_VALUE, requestBody)
                val parsedResponse = GsonProvider.getDefaultGson()
                    .fromJson<ApiResponse<Any>>(response, ResponseTypeToken().type)
                if (parsedResponse != null && parsedResponse.data != null && parsedResponse.isSuccess) {
                    true
                } else {
                    ThrowableReporter.reportSafely(
                        RuntimeException("Take it Easy! Awesome response from api:$response")
                    )
                    false
                }
            } catch (e: Exception) {
                ThrowableReporter.reportSafely(e)
                false
            }
        } else null
    }

    /**
     * Keeps the generic ApiResponse<Any> type at runtime so Gson can parse the response.
     */
    class ResponseTypeToken : TypeToken<ApiResponse<Any>>()
}
