package com.ss.android.application.article.feed

import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.network.threadpool.freeTheBackgroundPool
import java.util.Collections

/**
 * Plays the app's server for the feed tests (TTNet's interceptor setting): every list request (the stream,
 * favorites, history, liked) gets [items]; a request whose URL holds a key of [answers] gets its body; anything else
 * gets a failure. The list requests' URLs are kept.
 */
class StreamServer(private val items: String = THREE_ITEMS, private val answers: Map<String, String> = emptyMap()) {
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())

    private val answer = a_2 { chain ->
        val url = chain.a().b()
        val list = LIST.containsMatchIn(url)
        if (list) requests.add(url)
        val body = if (list) """{"message":"success","data":{"has_more":true,"items":[$items]}}"""
            else answers.entries.firstOrNull { url.contains(it.key) }?.value ?: """{"message":"error"}"""
        w.a(body, Response(url, 200, "OK", emptyList(), null))
    }

    /** Runs [block] with this server answering; the app's own setting comes back afterwards. */
    fun <T> serve(block: () -> T): T = servedBy(answer) {
        freeTheBackgroundPool()
        block()
    }

    companion object {
        private val LIST = Regex("/api/\\d+/(stream|favorites|history|liked)(\\?|$)")

        fun item(id: Long, title: String, source: String, time: Long) =
            """{"cell_type":0,"group_id":$id,"item_id":$id,"title":"$title","source":"$source","behot_time":$time}"""

        val THREE_ITEMS = listOf(item(5001, "Harbour bridge reopens", "City Desk", 1700000100),
            item(5002, "Rain expected all week", "Weather Desk", 1700000090),
            item(5003, "Local team wins final", "Sports Desk", 1700000080)).joinToString(",")

        val TITLES = listOf("Harbour bridge reopens", "Rain expected all week", "Local team wins final")
    }
}
