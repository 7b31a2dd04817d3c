/*
 * Change-notification callback with a nested listener whose onChanged does nothing.
 */
package com.ss.android.application.article.subscribe

interface SubscribeListener {
    fun onChanged()
    class NoOpSubscribeListener : SubscribeListener {
        override fun onChanged() {
        }
    }
}
