/*
 * Single accessor that returns an AbsNetworkClient.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient

import com.ss.android.network.AbsNetworkClient

interface NetworkClientProvider {
    fun getNetworkClient(): AbsNetworkClient
}
