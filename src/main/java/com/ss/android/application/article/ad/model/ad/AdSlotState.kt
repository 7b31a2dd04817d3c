/*
 * Mutable holder for a slot's clickability, timestamp, title and target ad source, exposed as
 * plain Java fields.
 */
package com.ss.android.application.article.ad.model.ad

class AdSlotState {

    @JvmField
    var clickable: Boolean = false
    @JvmField
    var timestamp: Long = 0
    @JvmField
    var title: String? = null

    @JvmField
    var target: AdSource? = null

    companion object
}
