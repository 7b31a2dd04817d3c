package com.ss.android.article.ugc.depend

internal class StubUgcConfig : UgcHostConfig {
    override fun getText(): String = ""
    override fun getCode(): Int = 777
    /**
     * This always throws IllegalStateException, so callers must not request state here.
     */
    override fun getState(): UgcHostConfig.NetworkClient {
        throw IllegalStateException("Not supported")
    }
}
