/*
 * A singleton NearbyService that forwards every call unchanged to the implementation
 * ServiceManager returns for NearbyService. Results, nulls and whether the callback ever runs
 * therefore come from that implementation.
 */
package com.ss.android.topbuzz.feature.contract

import android.content.Context
import android.location.Location
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.nearby.model.NearbyPostEntranceItem
import com.ss.android.application.article.nearby.data.NearbyPostResponse

object NearbyServiceProxy : NearbyService {

    /**
     * Looked up once, when the object is first initialized, rather than lazily per member. Any
     * first use of the proxy triggers the ServiceManager lookup.
     */
    private val delegate = ServiceManager.getService(NearbyService::class.java)

    override fun getFallback(): NearbyService? {
        return delegate.getFallback()
    }

    override fun getCityName(): String? {
        return delegate.getCityName()
    }

    override fun getNearbyItems(): List<NearbyPostEntranceItem>? {
        return delegate.getNearbyItems()
    }

    /**
     * The callback is handed on as is, so it runs only if and when the delegate calls it.
     */
    override fun requestNearby(context: Context, locationOption: Location?, resultCallBack: Function1<NearbyPostResponse, Unit>) {
        delegate.requestNearby(context, locationOption, resultCallBack)
    }
}
