/*
 * A statistic event whose tag name is the string passed at construction.
 */
package com.ss.android.buzz.share

import com.ss.android.framework.statistic.model.StatisticEvent2

class ShareTagEvent(@Transient private val mTagName: String) : StatisticEvent2() {
    override fun getTagName(): String = mTagName

}
