package com.bytedance.i18n.business.framework.legacy.service.statistic

import rx.c_2

interface StatisticFlusher {

    /**
     * Values are strings named as JSON, handed out through c_2.
     */
    fun observeJson(): c_2<String>

    fun flush()
}
