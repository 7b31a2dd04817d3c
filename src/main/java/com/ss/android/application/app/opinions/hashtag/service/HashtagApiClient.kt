package com.ss.android.application.app.opinions.hashtag.service

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.ttnet_wrapper.c_2
import com.ss.android.framework.retrofit.BaseApiClient
import kotlin.LazyThreadSafetyMode

class HashtagApiClient private constructor() : BaseApiClient() {
    companion object {
        /**
         * One shared client; the synchronized lazy builds it only once, even when first used from
         * several threads at the same time.
         */
        val instance: HashtagApiClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HashtagApiClient() }
    }

    private val apiService: IHashtagApiService? =
        retrofitBuilder.build().create(IHashtagApiService::class.java)
    private val ttNetApiService: IHashtagApiServiceForTTNet? =
        c_2.a.f().c(HostConfig.httpsIHost, IHashtagApiServiceForTTNet::class.java)


    /**
     * The transport is chosen on every call through useTTnet(). The result is the response
     * body string, or null on the TTNet path when the service or its response is null.
     */
    fun fetchByParams(queryMap: Map<String, Any?>): String? {
        if (useTTnet()) {
            val hashtagDetailInfo = ttNetApiService?.getHashtagDetailInfo(HostConfig.apiVersion, queryMap)
            return hashtagDetailInfo?.a()?.e()
        } else {
            return executeCall(
                apiService?.getHashtagDetailInfo(HostConfig.apiVersion, queryMap),
                null
            )
        }
    }
}
