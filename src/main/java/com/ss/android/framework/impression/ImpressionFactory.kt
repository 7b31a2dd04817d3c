/*
 * Provider whose createTracker returns a new ImpressionTracker on every call, so no tracker is
 * shared between callers.
 */
package com.ss.android.framework.impression

import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerApi
import com.ss.android.topbuzz.feature.impression.api.ImpressionTrackerProvider

class ImpressionFactory : ImpressionTrackerProvider {
    override fun createTracker() : ImpressionTrackerApi {
        return ImpressionTracker()
    }
}
