/*
 * Statistic event whose tag name is fixed at construction; the name field is marked transient so
 * serializers honoring that modifier skip it.
 */
package com.ss.android.application.ugc

import com.ss.android.framework.statistic.model.StatisticEvent2

class UgcTagEvent(@Transient private val mTagName: String) : StatisticEvent2() {
    override fun getTagName(): String {
        return mTagName
    }
}
