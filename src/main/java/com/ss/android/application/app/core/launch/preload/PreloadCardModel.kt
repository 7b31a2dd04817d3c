/*
 * Gson-mapped wrapper for the boot_preload_cards list; PreloadCardHelper can turn each entry into
 * a card type.
 */
package com.ss.android.application.app.core.launch.preload

import com.google.gson.annotations.SerializedName

/**
 * 冷启动时预加载的数据
 */
data class PreloadCardModel(

        /**
         * 预加载的cell类型
         */
        @SerializedName("boot_preload_cards")
        val bootPreloadCardBeans: List<PreloadCardBean>
) {
    override fun toString(): String {
        return "BootPreloadCardModel(bootPreloadCardBeans=$bootPreloadCardBeans)"
    }
}
