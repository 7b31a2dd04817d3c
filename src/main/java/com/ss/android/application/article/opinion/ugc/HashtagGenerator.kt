/*
 * Makes sure each hashtag span in a post's rich text has a forum id, creating the forum on the
 * server for any hashtag span that lacks one. checkAndGenerateHashtag scans the spans and starts
 * one request per qualifying span on the API dispatcher. It then awaits the requests in list
 * order. generateHashTagAsync posts the tag name and writes the returned forum id back into the
 * span it was given, so the caller's list is changed in place. The result is false at the first
 * request found to have failed.
 */
package com.ss.android.application.article.opinion.ugc

import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.depend.UgcHostConfig
import com.ss.android.buzz.RichSpan.RichSpanItem
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object HashtagGenerator {
    suspend fun checkAndGenerateHashtag(text: String, list: MutableList<RichSpanItem>?): Boolean {
        // A null span list means no forum is needed, so it counts as success.
        list ?: return true
        val deferredList = ArrayList<Deferred<Boolean>>()
        for (spanItem in list) {
            // spans of type 2 that have no forum id yet
            if (spanItem.type == 2) {
                // A null forum id is treated as 0, so both missing and non-positive ids lead to a
                // request.
                if ((spanItem.forumId ?: 0L) <= 0L) {
                    // The tag name is the slice of text the span covers: start 5 and length 4 take
                    // characters 5 through 8.
                    val hashTagName = text.subSequence(spanItem.start, spanItem.start + spanItem.length)
                    deferredList += generateHashTagAsync(hashTagName, spanItem)
                }
            }
        }
        // Every request is started before any is awaited, so they run concurrently.
        for (deferred in deferredList) {
            if (!deferred.await()) {
                return false
            }
        }
        return true
    }

    private fun generateHashTagAsync(hashtagName: CharSequence, spanItem: RichSpanItem)
        : Deferred<Boolean> = GlobalScope.async(ThreadPools.apiDispatcher) {
        // A name not starting with '#' needs no forum and reports success without a request.
        if (!hashtagName.startsWith('#')) {
            return@async true
        }
        try {
            var postForumResult: PostForumResult? = null
            val hostConfig : UgcHostConfig = UgcDependencies.get().getSettings()
            val url = "https://i.${hostConfig.getDomain()}/api/${hostConfig.getApiVersion()}/ugc/post_forum"
            val param = GsonProvider.getDefaultGson().
                toJson(HashtagRequest(hashtagName.removePrefix("#").toString(), ""))
            val resp = hostConfig.getNetworkClient().
                post(url, param)
            val respBean: BaseResp<PostForumResult> =
                GsonProvider.getDefaultGson().fromJson(resp, object :
                    TypeToken<BaseResp<PostForumResult>>() {}.type)

            when {
                // A 403 permission status is checked before isSuccess; the ForbiddenException is
                // caught below, logged, and gives false.
                respBean.permissionStatus == 403 ->
                    throw ForbiddenException(respBean.permissionStatus)
                respBean.isSuccess -> {
                    postForumResult = respBean.data!!
                }
                else -> {
                    throw ServerRespException(respBean.errorCode, resp = JsonParser().parse(resp))
                }
            }
            // The span gets its id only when the forum result reports success; otherwise control
            // falls through to false.
            if (postForumResult.success) {
                spanItem.forumId = postForumResult.forumId
                return@async true
            }
        } catch (e: Exception) {
            ErrorReporter.logError(e)
        }
        return@async false
    }
}
