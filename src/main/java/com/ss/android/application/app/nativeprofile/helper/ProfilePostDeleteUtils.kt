/*
 * Deletes a post either on the device through the upload service or on the server through a
 * network call, and announces the result as ItemRequest events on the default EventBus. deletePost
 * chooses the path from isLocalPgc. The remote path runs doDeleteRequest in GlobalScope on the API
 * dispatcher, parses the reply with DeleteResponse.parse and posts sticky events, so subscribers
 * that register later still receive them. A successful remote delete also posts a sticky
 * ArticleToggle for the article. Network and parse failures are caught inside, so a caller's only
 * sign of failure is that no event arrives.
 */
package com.ss.android.application.app.nativeprofile.helper

import android.content.Context
import android.text.TextUtils
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.event.ArticleToggle
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.myposts.model.PostDeleteRequest
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.buzz.tracking.ItemRequest
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ProfilePostDeleteUtils {
    companion object {
        fun deletePost(context: Context, article: Article?) {
            // A null article is ignored and no event is posted.
            if (article == null) {
                return
            }

            // Local posts are removed on the device, others through a server request
            if (article.isLocalPgc) {
                deleteItem(context, article.mItemId)
            } else if (!article.isLocalPgc) {
                val request = PostDeleteRequest()
                request.itemId = article.mItemId.toString()
                request.hasRepost = article.mHasRepost
                doDeleteRequest(request, article)
            }
        }

        private fun doDeleteRequest(request: PostDeleteRequest, article: Article) {
            // The launch does not wait, so deletePost returns before the request finishes, and the
            // coroutine belongs to no screen's scope.
            GlobalScope.launch(ThreadPools.getApiDispatcher()) {
                try {
                    val requestBody = GsonProvider.gson.toJson(request.params)
                    val netClient =
                        ServiceManager.getService(NetClient::class.java)
                    val response = netClient.optionsUrl(requestBody)

                    // A null or empty response ends the work without posting anything.
                    if (!TextUtils.isEmpty(response)) {
                        val responseWrapper = DeleteResponse.parse(response)

                        if (responseWrapper != null) {
                            // Code 0 means success. Any other code, including -1 when the field is
                            // absent, gives a failed request that carries the server's tips text.
                            val itemRequest = if (responseWrapper.code == 0) {
                                ItemRequest(responseWrapper.itemId, true)
                            } else {
                                ItemRequest(
                                    responseWrapper.itemId,
                                    false,
                                    responseWrapper.tips
                                )
                            }
                            EventBus.getDefault().postSticky(itemRequest)
                            if (responseWrapper.code == 0) {
                                val event = ArticleToggle(article, true)
                                EventBus.getDefault().postSticky(event)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        fun deleteItem(context: Context, itemId: Long) {
            UgcDependencies.get().getUploadService().updateTaskState(context, itemId, true)
            val itemRequest = ItemRequest(itemId.toString(), true)
            // Unlike the remote path this event is not sticky, so only subscribers registered at
            // the moment of posting receive it.
            EventBus.getDefault().post(itemRequest)
        }
    }

    private class DeleteResponse(val code: Int, val itemId: String, val tips: String) {
        companion object {
            fun parse(response: String): DeleteResponse? {
                try {
                    // Fields are read from the nested data object. A reply that is not JSON, or
                    // that has no data object, throws and gives null, while missing inner fields
                    // fall back to -1 or empty strings.
                    val responseJson = JSONObject(response).getJSONObject("data")
                    val code = responseJson.optInt("code", -1)
                    val itemId = responseJson.optString("item_id")
                    val tips = responseJson.optString("tips")
                    return DeleteResponse(code, itemId, tips)
                } catch (e: Exception) {
                    return null
                }
            }
        }
    }
}
