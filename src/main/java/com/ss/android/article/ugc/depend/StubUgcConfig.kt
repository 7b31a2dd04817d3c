/*
 * Internal UgcHostConfig stub returning empty strings and a fixed API version, while
 * getNetworkClient always throws IllegalStateException.
 */
package com.ss.android.article.ugc.depend

internal class StubUgcConfig : UgcHostConfig {
    override fun getChannelName(): String = ""
    override fun getApiVersion(): Int = 777
    override fun getDomain(): String = ""
    override fun getNetworkClient(): UgcHostConfig.NetworkClient {
        throw IllegalStateException("Not supported")
    }
}
