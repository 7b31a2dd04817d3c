package com.ss.android.helolayer.model.bean

import com.google.gson.annotations.SerializedName

/**
 * description : Helo当层业务配置
 */
data class BusinessConfigBean(
    /**
     * 安装后间隔多久展示
     */
    @SerializedName("show_after_install_interval")
    val showAfterInstallInterval: Long? = null,

    /**
     * 刷新的时间间隔
     */
    @SerializedName("refresh_time_interval")
    val refreshTimeInterval: Long? = null,

    /**
     * 每启动多少次刷新一次
     */
    @SerializedName("refresh_launch_interval")
    val refreshLaunchInterval: Int? = null,

    /**
     * 最多可展示次数
     */
    @SerializedName("show_max_times")
    val showMaxTimes: Int? = null,

    /**
     * 至少多少次启动后展示
     */
    @SerializedName("show_after_launch_times")
    val showAfterLaunchTimes: Int? = null,

    /**
     * 停留展示时长
     */
    @SerializedName("show_stay_time")
    val showStayTime: Long? = null
)
