/*
 * Wraps an OkHttpClient so that each call's request carries a new NetworkResult tag, stamped with
 * its creation time, for later timing reads.
 */
package com.ss.android.framework.retrofit.okhttp

import com.bytedance.i18n.business.framework.legacy.service.network.okhttp.NetworkResult
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

class CallFactory(private val client: OkHttpClient) : Call.Factory {
    override fun newCall(request: Request): Call {
        val result = NetworkResult()
        result.extra.startTime = System.currentTimeMillis()
        val req = request.newBuilder().tag(result).build()
        return client.newCall(req)
    }
}
