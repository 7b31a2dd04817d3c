package com.bytedance.i18n.business.framework.legacy.service.statistic

import rx.Observable

interface StatisticFlusher {

    /**
     * Values are strings named as JSON, handed out through an Observable.
     */
    fun observeJson(): Observable<String>

    fun flush()
}
