/*
 * Declares one request call and a nested implementation of it. The call takes a request type, a
 * URL, two directories, a name and a key, reports through an IndexedCallback, and returns a
 * Boolean. It also takes optional headers, an optional request handler and optional data and
 * action arrays.
 */
package com.bytedance.i18n.business.framework.legacy.service.indexed

import com.bytedance.ttnet_wrapper.apiclient.ApiHooks.RequestHandler
import org.apache.http.message.BasicNameValuePair

interface HttpRequester {
    @Throws(Exception::class)
    fun executeRequest(
        requestType: Int,
        url: String,
        dir: String,
        alt_dir: String,
        name: String,
        publisher: IndexedCallback<String?>,
        key: String,
        requester: RequestHandler?,
        headers: List<BasicNameValuePair>?,
        dataPair: Array<String?>?,
        actionPair: IntArray?,
    ): Boolean

    class NoOpHttpRequester : HttpRequester {
        override fun executeRequest(
            requestType: Int,
            url: String,
            dir: String,
            alt_dir: String,
            name: String,
            publisher: IndexedCallback<String?>,
            key: String,
            requester: RequestHandler?,
            headers: List<BasicNameValuePair>?,
            dataPair: Array<String?>?,
            actionPair: IntArray?,
        ): Boolean {
            // Returns false without using any argument, so the publisher callback is never called.
            return false
        }
    }
}
