/*
 * Exposes two Long timestamps, a show time and an expire time.
 */
package com.ss.android.application.article.ad.model

interface AdTimeWindow {
    val showTime: Long
    val expireTime: Long
}
