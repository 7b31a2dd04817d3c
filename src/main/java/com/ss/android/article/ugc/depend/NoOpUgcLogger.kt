/*
 * UgcLogger whose every method has an empty body, so logs, exceptions and events are silently
 * dropped.
 */
package com.ss.android.article.ugc.depend

import org.json.JSONObject

internal class NoOpUgcLogger : UgcLogger {
    /**
     * Parameter names differ from UgcLogger's, so named arguments through the interface type use
     * its names, and its default values still apply.
     */
    override fun aLogD(tag: String, msg: String, throwable: Throwable?) {}
    override fun aLogI(tag: String, msg: String, throwable: Throwable?) {}
    override fun aLogW(tag: String, msg: String, throwable: Throwable?) {}
    override fun aLogE(tag: String, msg: String, throwable: Throwable?) {}
    override fun logException(e: Throwable) {}
    override fun sendEvent(logType: String, message: JSONObject) {}
    override fun sendEventWithBuilder(tag: String, builderAction: ((JSONObject) -> Unit)?) {}
    override fun sendEventV3(
        tagName: String,
        commonParams: Map<String, Any?>?,
        specificParams: JSONObject?,
        highPriority: Boolean
    ) {}
}
