package com.ss.android.application.article.ad.config

import com.google.gson.annotations.SerializedName

/**
 * 广告跟踪配置
 *
 * @property maxRetryTimes 最大重试次数
 * @property syntaxRegex 解析广告跟踪url时需要的正则表达式
 */
class AdTrackingConfig(
    @SerializedName("max_retry_time") val maxRetryTimes: Int = 2,
    @SerializedName("tracking_syntax_regex") val syntaxRegex: String? = null
)
