/*
 * Declares queries for enabled, paused, started and tracking state, along with reset, flush, an
 * extra JSON object and a config JSON object.
 */
package com.bytedance.i18n.business.framework.legacy.service.statistic

import org.json.JSONObject

interface StatisticSwitch {

    fun setEnabled(enabled: Boolean)

    fun getExtra(): JSONObject

    fun isTracking(): Boolean

    fun isPaused(): Boolean
    fun reset()
    fun flush()

    fun isStarted(): Boolean


    companion object

    /**
     * An abstract property, so every implementor must supply it.
     */
    val config: JSONObject
}
