/*
 * Declares a single hook that yields some Class object to callers.
 */
package com.ss.android.application.article.ad.gateway

interface ActivityProvider {
    fun getTargetClass(): Class<*>
}
