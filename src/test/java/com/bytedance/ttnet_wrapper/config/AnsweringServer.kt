package com.bytedance.ttnet_wrapper.config

import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import okio.Buffer
import java.util.Collections

/**
 * Plays the app's server (for [answeringConfig]): a request whose URL contains a key of [answers] gets that key's
 * body, any other a bare success; [requests] keeps each request's URL and the body it sent.
 */
class AnsweringServer(private val answers: Map<String, String>) : a_2 {
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    override fun a(chain: a_2.a_3): w<*> {
        val request = chain.a()
        val url = request.b()
        requests.add(url + " " + Buffer().also { request.d()?.a(it.outputStream()) }.readUtf8())
        val body = answers.entries.firstOrNull { url.contains(it.key) }?.value ?: """{"message":"success","data":{}}"""
        return w.a(body, Response(url, 200, "OK", emptyList(), null))
    }
}
