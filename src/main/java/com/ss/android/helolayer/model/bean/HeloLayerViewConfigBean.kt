/*
 * Gson-mapped layer display config holding priority, force-show and ignore-limit flags; all three
 * fields are private, read only through getters, and isIgnoreLimit fulfils ShowCondition.
 */
package com.ss.android.helolayer.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.helolayer.model.ShowCondition

/**
 * description : Helo当层配置实体
 */
data class HeloLayerViewConfigBean(
    /**
     * 弹框优先级
     */
    @SerializedName("priority")
    private val priority: Int = 0,

    /**
     * 强制展示
     */
    @SerializedName("force_show")
    private val forceDisplay: Boolean = false,

    /**
     * 忽略最大展示次数限制
     */
    @SerializedName("ignore_max_show_number")
    private val ignoreLimit: Boolean = false
) : ShowCondition {
    /**
     * 获取优先级
     */
    fun getPriority(): Int {
        return this.priority
    }

    /**
     * 获取是否强插状态
     */
    fun isForceDisplay(): Boolean {
        return this.forceDisplay
    }

    /**
     * Returns the ignore_max_show_number flag, false by default when built without it.
     */
    override fun isIgnoreLimit(): Boolean = ignoreLimit
}
