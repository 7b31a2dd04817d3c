/*
 * A statistic event whose tag is the name the caller gives and whose fields come from the params
 * map.
 */
package com.bytedance.i18n.business.share.event

import com.ss.android.framework.statistic.model.StatisticEvent2

class ShareEvent(@Transient private val eventName: String, params: Map<String, Any?>) : StatisticEvent2() {
    init {
        combineMapV3(params)
    }

    override fun getTagName(): String = eventName
}
