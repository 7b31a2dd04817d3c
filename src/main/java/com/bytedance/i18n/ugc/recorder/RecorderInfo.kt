/*
 * Contract with a single member, getTag, which returns a string tag.
 */
package com.bytedance.i18n.ugc.recorder

interface RecorderInfo {
    fun getTag(): String
}
