/*
 * Formats a trace step and its cause as "[trace,caseBy]" for share trace chains.
 */
package com.bytedance.i18n.business.share.event

class ShareTrace(private val trace: String, private val caseBy: String) {
    override fun toString(): String {
        return "[$trace,$caseBy]"
    }
}
