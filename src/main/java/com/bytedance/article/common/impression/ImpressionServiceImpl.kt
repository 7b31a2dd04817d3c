/*
 * Implements ImpressionService by mapping each requested role to a class from the framework
 * impression package: the group to ImpressionReporter, the recorder to DefaultImpressionSender,
 * the delegate to ImpressionManager3, and created containers to ImpressionListAdapter. It adds no
 * logic of its own.
 */
package com.bytedance.article.common.impression

import android.content.Context
import com.bytedance.i18n.android.impression.service.ImpressionService
import com.ss.android.buzz.impression.BuzzImpressionBase
import com.ss.android.framework.impression.DefaultImpressionSender
import com.ss.android.framework.impression.ImpressionContainer
import com.ss.android.framework.impression.ImpressionListAdapter
import com.ss.android.framework.impression.ImpressionManager3
import com.ss.android.framework.impression.ImpressionRepository
import com.ss.android.framework.impression.ImpressionReporter
import com.ss.android.framework.impression.ImpressionSender
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * Each method builds a new object per call, except the delegate, which is the shared
 * ImpressionManager3 instance.
 */
class ImpressionServiceImpl : ImpressionService {
    override fun getImpressionGroup(): BuzzImpressionBase {
        return ImpressionReporter()
    }

    override fun getImpressionRecorder(): ImpressionSender {
        return DefaultImpressionSender()
    }

    override fun getImpressionDelegate(): ImpressionRepository {
        return ImpressionManager3.getInstance()
    }

    /**
     * The four arguments pass unchanged, in the same order, to the ImpressionListAdapter
     * constructor.
     */
    override fun createImpression(context: Context, key: String, position: Int, helper: EventParamHelper): ImpressionContainer {
        return ImpressionListAdapter(context, key, position, helper)
    }
}
