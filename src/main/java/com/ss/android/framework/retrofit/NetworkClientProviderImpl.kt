/*
 * Provides the network client by building a new ApiHttpClient on each call; no instance is cached
 * or shared.
 */
package com.ss.android.framework.retrofit

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetworkClientProvider
import com.ss.android.network.AbsNetworkClient

class NetworkClientProviderImpl : NetworkClientProvider {
    override fun getNetworkClient(): AbsNetworkClient {
        return ApiHttpClient()
    }
}
