package com.ss.android.topbuzz.feature.impression.api

/**
 * Makes the impression tracker of one feed list (a service: ServiceManager resolves it).
 */
interface ImpressionTrackerProvider {
    /** A new tracker, so no two lists share their counts. */
    fun createTracker(): ImpressionTrackerApi

    fun provide(): ImpressionTrackerApi = createTracker()
}
