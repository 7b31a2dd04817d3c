/*
 * Gson maps cell_type and list_style here; PreloadCardHelper prefers a nonzero cellType, otherwise
 * it uses listStyle.
 */
package com.ss.android.application.app.core.launch.preload

import com.google.gson.annotations.SerializedName

/**
 * 冷启动时预加载的数据实体
 */
data class PreloadCardBean(

    @SerializedName("cell_type")
    val cellType: Int,

    @SerializedName("list_style")
    val listStyle : Int
) {
    /**
     * The text uses the label BootPreloadCardBean.
     */
    override fun toString(): String {
        return "BootPreloadCardBean(cellType=$cellType, listStyle=$listStyle)"
    }
}
