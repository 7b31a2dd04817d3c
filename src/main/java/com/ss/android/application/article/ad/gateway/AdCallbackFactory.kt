/*
 * Builds an AdLifecycleCallback for a Context; null is an allowed result.
 */
package com.ss.android.application.article.ad.gateway

import android.content.Context

interface AdCallbackFactory {
    fun createCallback(context: Context): AdLifecycleCallback?
}
