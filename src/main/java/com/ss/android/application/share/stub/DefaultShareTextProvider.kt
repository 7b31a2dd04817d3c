package com.ss.android.application.share.stub

import com.ss.android.framework.statistic.helper.EventParamHelper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CompletableDeferred

class DefaultShareTextProvider: ShareTextProvider {
    override fun fetchShareText(url: String?, channel: String?, eventHelper: EventParamHelper): Deferred<String?> {
        // Ignores url, channel and helper; the result is an already completed empty string.
        return CompletableDeferred("")
    }
}
