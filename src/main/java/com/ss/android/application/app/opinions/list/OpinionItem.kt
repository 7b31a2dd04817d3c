/*
 * A plain holder for one opinion entry, with each field defaulting to zero, false or null.
 */
package com.ss.android.application.app.opinions.list

import com.ss.android.application.article.article.Article

open class OpinionItem(
        val itemId: Long = 0,
        val selected: Boolean = false,
        val position: Int = 0,
        val article: Article? = null
)
