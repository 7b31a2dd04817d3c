package com.ss.android.application.article.category

import android.location.Location
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import rx.Observable

/**
 * The city list of the local channel's city picker (the network client's city list request), a page at a
 * time: offset and limit page the list, and the last known location (when there is one) lets the server
 * put the cities near the user on top. Emits the response body (an ApiResponse of the cities, states and
 * top cities) once subscribed; fails when the request fails.
 */
object LocalCityApi {
    fun fetchCities(offset: Int, limit: Int, location: Location?): Observable<String> = Observable.fromCallable {
        val params = linkedMapOf<String, Any>("offset" to offset, "limit" to limit)
        if (location != null) {
            params["longitude"] = location.longitude
            params["latitude"] = location.latitude
        }
        ServiceManager.getService(NetClient::class.java).downloadParams(params)
    }
}
