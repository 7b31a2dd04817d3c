package com.ss.android.application.ugc

import android.app.Application
import android.hardware.Camera
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.toast.ToastUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Recording a UGC video with the camera: the registered launch handler lets the camera open
 * only on a device that has one; without a camera it refuses and says so in a toast.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoCameraUgcHandlerTest {

    private val handler get() = ServiceManager.getService(UgcLaunchHandler::class.java) as VideoCameraUgcHandler

    @Before
    fun setUp() {
        ToastUtils.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun aDeviceWithoutCameraIsRefusedWithAToast() {
        assertFalse(handler.canUseCamera())
        ShadowLooper.idleMainLooper()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_available_camera),
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDeviceWithABackCameraMayRecord() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        assertTrue(handler.canUseCamera())
    }
}
