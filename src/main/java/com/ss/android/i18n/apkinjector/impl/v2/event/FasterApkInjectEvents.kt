/*
 * Declares a statistics event, tagged faster_apk_inject_event, whose state and optional reason
 * (empty by default) are serialized by Gson under the keys state and reason.
 */
package com.ss.android.i18n.apkinjector.impl.v2.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class FasterApkInjectEvents {

    class InjectEvent(
        @SerializedName("state")
        private val state: String,
        @SerializedName("reason")
        private val reason: String = ""
    ) : StatisticEvent2() {
        override fun getTagName(): String = "faster_apk_inject_event"
    }

    companion object {

    }
}
