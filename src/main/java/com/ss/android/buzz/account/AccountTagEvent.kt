/*
 * Defines a statistics event whose tag name is fixed at construction.
 */
package com.ss.android.buzz.account

import com.ss.android.framework.statistic.model.StatisticEvent2

class AccountTagEvent(private val mTagName: String) : StatisticEvent2() {
    override fun getTagName(): String {
        return mTagName
    }
}
