/*
 * A NearbyService that provides nothing: city, items and fallback are all null.
 */
package com.ss.android.topbuzz.feature.contract

import android.content.Context
import android.location.Location
import com.ss.android.application.article.nearby.model.NearbyPostEntranceItem
import com.ss.android.application.article.nearby.data.NearbyPostResponse

class NullNearbyService : NearbyService {
    override fun getCityName(): String? {
        return null
    }

    /**
     * The callback is never invoked, so a caller waiting for a NearbyPostResponse from this
     * service gets none.
     */
    override fun requestNearby(context: Context, locationOption: Location?, resultCallBack: Function1<NearbyPostResponse, Unit>) {
    }

    override fun getNearbyItems(): List<NearbyPostEntranceItem>? {
        return null
    }

    /**
     * Having no fallback, it ends any chain of fallbacks.
     */
    override fun getFallback(): NearbyService? {
        return null
    }
}
