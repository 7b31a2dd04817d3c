/*
 * Implements ImpressionService by returning a new NoopImpressionTracker from every method, because
 * that one class serves as container, group, sender and repository at once; no instance is shared
 * between calls.
 */
package com.bytedance.i18n.android.impression.service.noop

import android.content.Context
import com.bytedance.i18n.android.impression.service.ImpressionService
import com.ss.android.buzz.impression.BuzzImpressionBase
import com.ss.android.framework.impression.ImpressionContainer
import com.ss.android.framework.impression.ImpressionRepository
import com.ss.android.framework.impression.ImpressionSender
import com.ss.android.framework.statistic.helper.EventParamHelper

class NoopImpressionService : ImpressionService {

    override fun createImpression(
        context: Context,
        key: String,
        index: Int,
        helper: EventParamHelper,
    ): ImpressionContainer {
        // The context, key, index and helper are all ignored; each tracker gets the constant 1 for
        // its base constructor, not the caller's index.
        return NoopImpressionTracker(1)
    }

    override fun getImpressionGroup(): BuzzImpressionBase {
        return NoopImpressionTracker(1)
    }

    override fun getImpressionRecorder(): ImpressionSender {
        return NoopImpressionTracker(1)
    }

    override fun getImpressionDelegate(): ImpressionRepository {
        return NoopImpressionTracker(1)
    }

    companion object
}
