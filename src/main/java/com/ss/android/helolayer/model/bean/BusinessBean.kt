package com.ss.android.helolayer.model.bean

import com.google.gson.annotations.SerializedName

/**
 * description : 当层空间配置对应的业务数据
 */
data class BusinessBean(
    /**
     * 不同业务对应的具体业务配置
     */
    @SerializedName("config")
    val businessConfig: BusinessConfigBean? = null,

    /**
     * 不同业务对应的具体业务数据
     */
    @SerializedName("data")
    val businessData: Any? = null
)
