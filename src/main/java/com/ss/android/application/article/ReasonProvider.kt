/*
 * Contract that produces the dislike options for an ad source, taking a nullable context and
 * source.
 */
package com.ss.android.application.article

import android.content.Context
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.framework.statistic.model.DislikeOptions

interface ReasonProvider {
    fun getReasons(context: Context?, adSource: AdSource?): MutableList<DislikeOptions.DislikeOption>
}
