/*
 * Contract for obtaining share text asynchronously for an optional URL and channel. The returned
 * Deferred may complete with null.
 */
package com.ss.android.application.share.stub

import com.ss.android.framework.statistic.helper.EventParamHelper
import kotlinx.coroutines.Deferred

interface ShareTextProvider {
    fun fetchShareText(url: String?, channel: String?, eventParamHelper: EventParamHelper): Deferred<String?>
}
