/*
 * Builds, once at construction, the proxies for flutter-side gateway requests: a Retrofit proxy
 * from the inherited retrofitBuilder every time, and a TTNetWrapper proxy against
 * HostConfig.httpsIHost only when that factory reports itself available. Both are private and
 * GatewayApiContract is empty, so the class exposes no request methods.
 */
package com.ss.android.commons.business.dynamic.flutter.business.gateways.api

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.ttnet_wrapper.TTNetWrapper
import com.ss.android.commons.business.dynamic.flutter.business.gateways.api.service.IGatewayApi
import com.ss.android.commons.business.dynamic.flutter.business.gateways.api.service.IGetewayApiForTTNet
import com.ss.android.framework.retrofit.BaseApiClient

/**
 * All network requests for flutter business
 */
class GatewayApiClient : BaseApiClient(), GatewayApiContract {
    private val gatewayApi: IGatewayApi

    /**
     * Stays null when the TTNet factory was unavailable at construction; nothing shown assigns it
     * later.
     */
    private var gatewayApiForTTNet: IGetewayApiForTTNet? = null

    init {
        gatewayApi = retrofitBuilder.build().create(IGatewayApi::class.java)

        if(TTNetWrapper.instance.apiFactory().isAvailable()) {
            // 用于flutter层的邮箱注册流程中
            gatewayApiForTTNet = TTNetWrapper.instance.apiFactory().createApi(HostConfig.httpsIHost, IGetewayApiForTTNet::class.java)
        }
    }

}
