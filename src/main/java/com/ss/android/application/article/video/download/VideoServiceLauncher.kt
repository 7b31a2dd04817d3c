/*
 * Starts and binds VideoDownloadService for an activity. When PermissionHelper.hasPermissions(5)
 * is false, it first requests those permissions. The service is started before it is bound, so
 * unbinding the connection alone does not stop it. On denial, the service is never bound, so the
 * caller's onServiceConnected never runs. Instead, a failure statistic is sent and a
 * DownloadCancelEvent is posted on the default EventBus.
 */
package com.ss.android.application.article.video.download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.bean.playback.DownloadCancelEvent
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.utils.NetworkUtils
import org.greenrobot.eventbus.EventBus

object VideoServiceLauncher {
    fun bindVideoService(activity: Activity?, connection: ServiceConnection?) {
        // A null activity or null connection returns silently, so the caller never gets a
        // connection callback.
        if (activity == null || connection == null) return
        bindWithPermission(activity, connection)
    }


    private fun bindWithPermission(activity: Activity?, connection: ServiceConnection?) {
        if (activity == null || connection == null) return
        // The application context is captured for the network lookup and the statistics send in
        // onDenied.
        val context = activity.applicationContext
        if (!PermissionHelper.hasPermissions(5)) {
            PermissionHelper.requestPermissions(
                activity,
                object : PermissionCallback {
                    override fun onGranted() {
                        val intent = Intent(activity, VideoDownloadService::class.java)
                        // If startService throws IllegalStateException, bindService is skipped and
                        // the exception is swallowed, so no connection callback follows.
                        try {
                            activity.startService(intent)
                            activity.bindService(
                                intent,
                                connection,
                                Context.BIND_AUTO_CREATE
                            )
                        } catch (e: IllegalStateException) {
                            // ignored
                        }
                    }

                    override fun onDenied(permission: List<String>) {
                        // The event records result "fail", fail_result "permission_deny" and the
                        // current network access type.
                        val rtDownloadResult = BuzzEvents.RtDownloadResult(EventParamHelper(javaClass.name))
                        val map = HashMap<String, Any>()
                        map["result"] = "fail"
                        map["network"] = NetworkUtils.getNetworkAccessType(context)
                        map["fail_result"] = "permission_deny"
                        rtDownloadResult.combineMapV3(map)
                        StatisticSender.send(context, rtDownloadResult)
                        // Posts the cancel reason to any subscribers of the default EventBus.
                        EventBus.getDefault().post(DownloadCancelEvent("permission_deny"))
                    }
                },
                5
            )
        } else {
            // Permission is already held, so the service is started and bound at once, with the
            // same swallowed IllegalStateException.
            val intent = Intent(activity, VideoDownloadService::class.java)
            try {
                activity.startService(intent)
                activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            } catch (e: IllegalStateException) {
                // ignored
            }
        }
    }
}
