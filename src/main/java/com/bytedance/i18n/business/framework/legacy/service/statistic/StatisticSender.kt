/*
 * Declares an on/off switch for a statistics sender, with setters for a JSON header and a session
 * id.
 */
package com.bytedance.i18n.business.framework.legacy.service.statistic

import org.json.JSONObject

interface StatisticSender {

    fun setEnabled(status: Boolean)
    fun isEnabled(): Boolean
    /**
     * set header
     */
    fun setHeader(jsonObject: JSONObject)

    /**
     * set session id
     */
    fun setSessionId(session: String)
}
