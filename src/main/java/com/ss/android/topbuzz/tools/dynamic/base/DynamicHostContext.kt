package com.ss.android.topbuzz.tools.dynamic.base

import android.content.Context
import org.json.JSONObject
import java.util.concurrent.Executor

/**
 * What the host app lends the dynamic-feature tools: its context, the executor their work runs on,
 * and its logging and event reporting.
 */
interface DynamicHostContext {
    fun appContext(): Context

    fun executor(): Executor

    fun logException(tag: String, exception: Exception)

    fun logMessage(tag: String, msg: String)

    fun reportEvent(event: String, param: JSONObject)

    fun reportMonitor(serviceName: String, duration: JSONObject, obj: JSONObject?)
}
