/*
 * Attribution event tagged rd_install_conversion_failure whose optional error message is
 * serialized under the error_msg key.
 */
package com.ss.android.article.pagenewark.init.attribution

import com.google.gson.annotations.SerializedName

class InstallConversionFailureEvent(errorMsg: String? = null) : AttributionEvent() {
    @SerializedName(value = "error_msg")
    private var errorMsg: String? = errorMsg
    override fun getTagName(): String? {
        return "rd_install_conversion_failure"
    }
}
