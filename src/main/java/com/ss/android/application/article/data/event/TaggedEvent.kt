/*
 * Statistic event whose tag name comes from the constructor; the field is transient, so Java
 * serialization skips it.
 */
package com.ss.android.application.article.data.event

import com.ss.android.framework.statistic.model.StatisticEvent2
import kotlin.jvm.Transient

class TaggedEvent(@Transient private val tagName: String) : StatisticEvent2() {
    override fun getTagName(): String {
        return tagName
    }
}
