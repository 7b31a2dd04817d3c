/*
 * Contract for a logger that accepts plain string messages and exposes a tag string.
 */
package com.bytedance.i18n.ugc.recorder

interface RecorderLogger {

    fun log(log: String)

    fun getTag(): String
}
