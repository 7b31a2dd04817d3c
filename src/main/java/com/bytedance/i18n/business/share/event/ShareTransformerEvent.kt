/*
 * A statistic event tagged rd_share_transformer. Gson writes its two fields as share_transformer
 * and cause_by, and the params map is merged in at construction.
 */
package com.bytedance.i18n.business.share.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class ShareTransformerEvent(@SerializedName("share_transformer") private val shareTransformer: String,
                            @SerializedName("cause_by") private val causeBy: String,
                            params: Map<String, Any>) : StatisticEvent2() {
    init {
        combineMapV3(params)
    }

    override fun getTagName() = "rd_share_transformer"
}
