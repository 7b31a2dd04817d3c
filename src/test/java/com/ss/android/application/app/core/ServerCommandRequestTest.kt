package com.ss.android.application.app.core

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Asking the server for a command after a share: the request goes to the API's versioned
 * service/command path with the command type and the action's source.
 */
@RunWith(RobolectricTestRunner::class)
class ServerCommandRequestTest {
    private val previous = TTNetManager.INSTANCE.config

    @After
    fun restore() = TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), previous)

    @Test
    fun aShareAsksTheServiceCommandPath() {
        val server = AnsweringServer(emptyMap())
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(server))
        // An earlier share in this JVM may have started the five-minute wait.
        ServerCommandRequest::class.java.getDeclaredField("lastRequestTime").apply { isAccessible = true }.setLong(null, 0L)

        ServerCommandRequest.requestServerCommand(1, "share")

        idleUntil { server.requests.isNotEmpty() }
        assertTrue(server.requests.toString(), server.requests.any {
            it.startsWith("${HostConfig.httpsIHost}/api/2/service/command?") && it.contains("command_type=1") && it.contains("action_source=share")
        })
    }
}
