package com.ss.android.application.share.stub

import com.ss.android.framework.statistic.helper.EventParamHelper
import kotlinx.coroutines.am
import kotlinx.coroutines.u

class DefaultShareTextProvider: ShareTextProvider {
    override fun fetchShareText(url: String?, channel: String?, eventHelper: EventParamHelper): am<String?> {
        // Ignores url, channel and helper; the result comes from u.a with an empty string.
        return u.a("")
    }
}
