/*
 * Declares how callers obtain impression objects: a container built from a context, key, index and
 * event parameters, plus accessors for a group, a sender and a repository.
 */
package com.bytedance.i18n.android.impression.service

import android.content.Context
import com.ss.android.buzz.impression.BuzzImpressionBase
import com.ss.android.framework.impression.ImpressionContainer
import com.ss.android.framework.impression.ImpressionRepository
import com.ss.android.framework.impression.ImpressionSender
import com.ss.android.framework.statistic.helper.EventParamHelper

interface ImpressionService {

    fun createImpression(context: Context, key: String, index: Int, helper: EventParamHelper): ImpressionContainer

    fun getImpressionGroup(): BuzzImpressionBase

    fun getImpressionRecorder(): ImpressionSender

    fun getImpressionDelegate(): ImpressionRepository
}
