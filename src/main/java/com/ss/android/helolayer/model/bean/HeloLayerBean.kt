package com.ss.android.helolayer.model.bean

import com.google.gson.annotations.SerializedName

/**
 * description : Helo层配置对应的映射实体
 */
data class HeloLayerBean(
    @SerializedName("layer_id")
    val layerId: Int? = null,

    @SerializedName("layer_version")
    val layerVersion: Int? = null,

    @SerializedName("layer_type")
    val layerType: Int? = null,

    @SerializedName("config")
    val layerConfig: HeloLayerViewConfigBean? = null,

    @SerializedName("business")
    val business: BusinessBean? = null
)
