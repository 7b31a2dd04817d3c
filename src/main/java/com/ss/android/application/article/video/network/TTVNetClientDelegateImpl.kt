/*
 * Implements the video player's network delegate on top of the app's HttpClient service. Each
 * startTask launches a coroutine that issues a GET and hands the listener a parsed JSONObject, a
 * parse failure or an HTTP failure. The newest call is kept in request so that cancel can act on
 * it, and starting another task replaces that reference.
 */
package com.ss.android.application.article.video.network

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.retrofit2.Call
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.ttvideo.wrapper.net.NetDelegate
import com.ss.android.ttvideo.wrapper.net.onHttpFail
import com.ss.android.ttvideo.wrapper.net.onParseResFail
import com.ss.android.ttvideo.wrapper.net.onSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class TTVNetClientDelegateImpl : NetDelegate {
    var request: Call<String>? = null
    /**
     * Acts only on the latest call stored by startTask, and only when both of its checks return
     * false; if no task has started, nothing happens.
     */
    override fun cancel() {
        request?.let {
            if (!it.b() && !it.f()) {
                it.e()
            }
        }
    }

    override fun startTask(
        urlString: String?,
        headers: Map<String, String>?,
        listener: NetDelegate.ResultCallback
    ) {
        // A new scope is made per task, so the work is tied to no lifecycle, and the listener is
        // called on a dispatcher thread.
        CoroutineScope(ThreadPools.apiDispatcher).launch {
            try {
                val httpClient = ServiceManager.getService(HttpClient::class.java)
                // A null urlString makes !! throw, and the outer catch reports that through
                // onHttpFail.
                val call = httpClient.enqueueGet(urlString!!, headers)
                // Stored before the body is fetched so that cancel can reach a call that is still
                // running.
                request = call

                // A missing call or body becomes an exception that goes to onHttpFail.
                val body = call?.a()?.e() ?: throw Exception("TTNet is not available")
                // Only JSONException goes to onParseResFail. Other exceptions, including ones thrown
                // from onSuccess, reach onHttpFail.
                try {
                    val result = JSONObject(body)
                    listener.onSuccess(result)
                } catch (e: JSONException) {
                    listener.onParseResFail(e)
                }
            } catch (e: Exception) {
                listener.onHttpFail(e)
            }
        }
    }

    /**
     * Same flow as the variant above, but it always passes null headers.
     */
    override fun startTask(urlString: String?, listener: NetDelegate.ResultCallback) {
        CoroutineScope(ThreadPools.apiDispatcher).launch {
            try {
                val httpClient = ServiceManager.getService(HttpClient::class.java)
                val call = httpClient.enqueueGet(urlString!!, null)
                request = call
                val body = call?.a()?.e() ?: throw Exception("TTNet is not available")
                try {
                    val json = JSONObject(body)
                    listener.onSuccess(json)
                } catch (e: JSONException) {
                    listener.onParseResFail(e)
                }
            } catch (e: Exception) {
                listener.onHttpFail(e)
            }
        }
    }
}
