package com.bytedance.ttnet_wrapper.config

import com.bytedance.retrofit2.c.a_2

/** TTNet's setting with [answer] as its only interceptor: in a test it plays the app's server. */
fun answeringConfig(answer: a_2): TTNetClientConfig = object : TTNetClientConfig {
    override fun getInterceptorConfig() = object : InterceptorConfig {
        override fun getInterceptors() = listOf(answer)
        override fun getSecondaryInterceptors() = listOf(answer)
    }
    override fun getApiConfig() = null
    override fun getRequestHandler() = null
    override fun getApiMonitor() = null
    override fun getHostProvider() = null
    override fun getAppContext() = null
    override fun getTTNetService() = null
    override fun isEnabled() = true
}
