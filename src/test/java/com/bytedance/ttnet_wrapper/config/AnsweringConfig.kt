package com.bytedance.ttnet_wrapper.config

import com.bytedance.retrofit2.c.a_2

/** A TTNet config whose one interceptor answers every request in place of the app's server (for TTNetManager.init). */
fun answeringConfig(server: a_2): TTNetClientConfig = object : TTNetClientConfig {
    override fun getInterceptorConfig() = object : InterceptorConfig {
        override fun getInterceptors() = listOf(server)
        override fun getSecondaryInterceptors() = listOf(server)
    }
    override fun getApiConfig() = null
    override fun getRequestHandler() = null
    override fun getApiMonitor() = null
    override fun getHostProvider() = null
    override fun getAppContext() = null
    override fun getTTNetService() = null
    override fun isEnabled() = true
}
