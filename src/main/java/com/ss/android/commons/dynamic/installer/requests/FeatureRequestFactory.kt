package com.ss.android.commons.dynamic.installer.requests

import com.ss.android.commons.dynamic.installer.requests.builder.ActivityFeatureRequest

/** Builds the request that installs one feature. */
object FeatureRequestFactory {
    @JvmStatic
    fun create(featureName: String): ActivityFeatureRequest = ActivityFeatureRequest(featureName)
}
