/*
 * Watches the external Pictures/Screenshots folder for files whose writing has finished, and sends
 * a screenshot event tagged with the activity's class name. startObserving watches only if storage
 * read permission was granted when the object was built, or if the SDK is older than Jelly Bean.
 * stopObserving ends the watch. Events arrive on the FileObserver thread and are posted to the
 * main looper before they are reported.
 */
package com.ss.android.common.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.FileObserver
import android.os.Handler
import androidx.core.app.ActivityCompat
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender

class ScreenshotObserver(private val activity: Activity)
    : FileObserver(SCREENSHOT_DIR, FileObserver.CLOSE_WRITE) {

    private var lastPath: String? = null

    companion object {
        private val SCREENSHOT_DIR = Environment.getExternalStorageDirectory().toString() +
                "/Pictures/Screenshots/"
    }

    private val handler = Handler(activity.mainLooper)

    @Volatile
    private var hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ||
            ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED

    override fun onEvent(event: Int, path: String?) {
        // A path is reported only when it differs from the last one, ignoring case, so repeated
        // writes to the same file are reported once.
        if (event == FileObserver.CLOSE_WRITE && path != null
                && !path.equals(lastPath, ignoreCase = true)) {
            lastPath = path
            handler.post {
                reportScreenshot()
            }
        }
    }

    fun startObserving() {
        if (hasPermission) {
            startWatching()
        }
    }

    fun stopObserving() {
        stopWatching()
    }

    private fun reportScreenshot() {
        StatisticSender.send(activity.application,
                EventUtils.ScreenshotDetectorEvent().apply {
                    mSimpleClassName = activity.javaClass.simpleName
                })
    }
}
