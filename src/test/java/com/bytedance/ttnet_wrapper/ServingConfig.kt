package com.bytedance.ttnet_wrapper

import com.bytedance.retrofit2.a.c
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.config.answeringConfig
import org.robolectric.RuntimeEnvironment

/** The server's answer to request: status 200 with body. */
fun answer(request: c, body: String): w<*> = w.a(body, Response(request.b(), 200, "OK", emptyList(), null))

/** Runs block while server answers the app's requests, then gives TTNet back the setting it had. */
fun <T> servedBy(server: a_2, block: () -> T): T {
    val app = RuntimeEnvironment.getApplication()
    val previous = TTNetManager.INSTANCE.config
    TTNetManager.INSTANCE.init(app, answeringConfig(server))
    try {
        return block()
    } finally {
        TTNetManager.INSTANCE.init(app, previous)
    }
}
