/*
 * RecorderInfo whose getTag always returns an empty string and that holds no state.
 */
package com.bytedance.i18n.ugc.recorder

class EmptyRecorderInfo: RecorderInfo {
    override fun getTag(): String {
        return ""
    }
}
