/*
 * Gson model whose effectiveDelay returns delay_duration only when enable_delay is true, and
 * otherwise 0.
 */
package com.ss.android.application.article.opinion

import com.google.gson.annotations.SerializedName

class OpinionDelayConfig {
    @SerializedName("delay_duration")
    private var delayDuration: Int = 0
    @SerializedName("enable_delay")
    private var enableDelay: Boolean = false

    /**
     * For example, delay_duration 500 with enable_delay false gives 0.
     */
    val effectiveDelay: Int
        get() = if (enableDelay) {
            delayDuration
        } else {
            0
        }
}
