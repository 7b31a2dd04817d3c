/*
 * Drives CouponServiceImpl.handleSchema with a lottery link against a canned server whose alert
 * points at a local PNG, then waits for the dialog. It clicks the action, then the close icon, and
 * checks the callbacks in order: show, click, then close alone.
 */
package com.bytedance.i18n.business.coupon

import android.app.Dialog
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.i18n.business.coupon.service.CouponCallback
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The lottery card fetched for a coupon link: a click on its action is reported as a click, and
 * closing it with its close icon as a close alone.
 */
@RunWith(RobolectricTestRunner::class)
class CouponServiceImplTest {

    @Test
    fun theActionReportsAClickAndTheCloseIconOnlyAClose() {
        freeTheBackgroundPool()
        // A 4×4 PNG in a temporary file gives the alert an image URL that loads without the
        // network.
        val image = File.createTempFile("lottery", ".png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The lottery_alert_detail request is answered with an alert carrying that file's URI, the
        // action text and an activity id.
        val server = AnsweringServer(mapOf("lottery_alert_detail" to
            """{"message":"success","data":{"alert":{"image_url":"${Uri.fromFile(image)}","action_text":"Go","activity_id":5}}}"""))
        val calls = mutableListOf<String>()
        // The activity and the call run inside servedBy, so the request made while handling the
        // link is answered by this server.
        servedBy(server) {
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            CouponServiceImpl().handleSchema(activity, Uri.parse("sslocal://lottery"), object : CouponCallback {
                override fun onShow() { calls += "show" }
                override fun onClick() { calls += "click" }
                override fun onClose() { calls += "close" }
            }, null)
            // The dialog shows only after the fetch and the image load, so the test idles until it
            // is showing; by then onShow has been called.
            idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        }
        val dialog: Dialog = ShadowDialog.getLatestDialog()

        dialog.findViewById<View>(R.id.lottery_action).performClick()
        // The click is reported at once, with no close before it.
        assertEquals(listOf("show", "click"), calls)

        dialog.findViewById<View>(R.id.lottery_close).performClick()
        // The close arrives later than the click, so the test waits for it before comparing.
        idleUntil { "close" in calls }
        assertEquals(listOf("show", "click", "close"), calls)
    }
}
