/*
 * Calls VideoDownloadHelper.startDownload from a plain activity under a chosen network type. It
 * checks whether the download service was started or a confirming dialog was shown. Before each
 * test, storage permissions are granted on the application PermissionHelper checks, and
 * shouldAskNetwork is set to true. The network type is set through the shadow ConnectivityManager.
 * Started services are read off the activity's shadow.
 */
package com.ss.android.application.article.video

import android.app.Activity
import android.content.ComponentName
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Saving a video: the detail page's save button starts the download service at once on
 * Wi-Fi and asks first on mobile data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoDownloadHelperTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The connection does nothing. The tests look only at what startDownload starts or shows, not
     * at binding.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    @Before
    fun grantStorage() {
        // What the start does (AppStartInitializer): the permission checks ask this application.
        PermissionHelper.application = activity.application
        // Both storage permissions are granted so that the network type alone decides between
        // starting and asking.
        shadowOf(activity.application).grantPermissions(
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
        )
        // Set before every test so that each one starts from the same value.
        VideoDownloadHelper.shouldAskNetwork = true
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one, with subtype
     * 0.
     */
    private fun network(type: Int) {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. Returns null
     * when none matches.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    // Only the download service counts: a program started by an earlier test may still start others.
    private fun startedService() = generateSequence { shadowOf(activity).nextStartedService }
        .firstOrNull { it.component?.className == VideoDownloadService::class.java.name }

    @Test
    fun wifiDownloadStartsTheServiceAtOnce() {
        network(ConnectivityManager.TYPE_WIFI)
        VideoDownloadHelper.startDownload(activity, connection)
        // On Wi-Fi the service must already be started when startDownload returns, with nothing
        // shown first.
        assertEquals(VideoDownloadService::class.java.name, startedService()?.component?.className)
    }

    @Test
    fun mobileDownloadAsksFirst() {
        network(ConnectivityManager.TYPE_MOBILE)
        VideoDownloadHelper.startDownload(activity, connection)
        // On mobile data no download service has been started yet.
        assertNull(startedService())
        // getLatestDialog returns the most recently shown dialog. It must exist and hold the
        // download label, found by text in its window's view tree.
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        // The label is read from the app's resources, so the check does not depend on one locale's
        // text.
        val download = activity.getString(R.string.video_download_download)
        assertNotNull(findText(dialog.window!!.decorView, download))
    }
}
