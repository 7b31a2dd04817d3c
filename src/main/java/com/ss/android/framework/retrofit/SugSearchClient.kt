/*
 * Fetches general search suggestions for a params map, sending the request either through TTNet or
 * through a Retrofit service built from retrofitBuilder. useTTnet picks the route on each call.
 * Both services are created once, when the client is constructed.
 */
package com.ss.android.framework.retrofit

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.ParamsEncoder
import com.bytedance.ttnet_wrapper.TTNetClient
import com.ss.android.application.article.opinion.sug.service.ISugSearchApiService
import com.ss.android.application.article.opinion.sug.service.ISugSearchApiServiceForTTNet

class SugSearchClient : BaseApiClient(), ParamsEncoder {

    private var sugSearchApi: ISugSearchApiService? = retrofitBuilder.build().create(ISugSearchApiService::class.java)

    private var sugSearchApiForTTNet: ISugSearchApiServiceForTTNet? = TTNetClient.getServiceCreator().createService(HostConfig.httpsIHost, ISugSearchApiServiceForTTNet::class.java)

    override fun fetchByParams(params: Map<String, Any>): String? {
        return if (useTTnet()) {
            // A null service or a null result anywhere in this chain gives a null return.
            sugSearchApiForTTNet?.getGeneralSearch(HostConfig.apiVersion, params)?.a()?.e()
        } else {
            // A null sugSearchApi passes null on to executeCall.
            executeCall(sugSearchApi?.getGeneralSearch(HostConfig.apiVersion, params), null)
        }
    }
}
