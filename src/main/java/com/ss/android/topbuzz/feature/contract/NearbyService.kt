/*
 * Describes nearby-post data: a city name, the entrance items, an optional fallback service, and a
 * request that delivers its NearbyPostResponse through a callback.
 */
package com.ss.android.topbuzz.feature.contract

import android.content.Context
import android.location.Location
import com.ss.android.application.article.nearby.model.NearbyPostEntranceItem
import com.ss.android.application.article.nearby.data.NearbyPostResponse

interface NearbyService {

    fun getCityName(): String?

    fun requestNearby(context: Context, locationOption: Location?, resultCallBack: (NearbyPostResponse) -> Unit)

    /**
     * Null and an empty list are both allowed as answers.
     */
    fun getNearbyItems(): List<NearbyPostEntranceItem>?

    fun getFallback(): NearbyService?
}
