/*
 * Top-level function, called from Java as ArticleStateBroadcaster.broadcastState, that forwards
 * its arguments to the registered ArticleStateListener service.
 */
@file:JvmName("ArticleStateBroadcaster")

package com.ss.android.application.detailcallback

import com.bytedance.i18n.servicecache.ServiceManager

fun broadcastState(enabled: Boolean, duration: Long) {
    ServiceManager.getService(ArticleStateListener::class.java).updateState(enabled, duration)
}
