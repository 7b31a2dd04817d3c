/*
 * A ReasonProvider that ignores both arguments and returns a new empty mutable list on each call,
 * so no dislike reasons are offered.
 */
package com.ss.android.application.article

import android.content.Context
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.framework.statistic.model.DislikeOptions

class EmptyReasonProvider : ReasonProvider {
    override fun getReasons(context: Context?, adSource: AdSource?): MutableList<DislikeOptions.DislikeOption> {
        return mutableListOf()
    }
}
