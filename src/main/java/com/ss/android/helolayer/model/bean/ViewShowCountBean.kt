package com.ss.android.helolayer.model.bean

import com.google.gson.annotations.SerializedName

/**
 * description : Helo各个弹框展示次数Bean
 */
data class ViewShowCountBean(
    @SerializedName("layer_type")
    val layerType: Int? = null,

    @SerializedName("show_count")
    var showCount: Int = 0
)
