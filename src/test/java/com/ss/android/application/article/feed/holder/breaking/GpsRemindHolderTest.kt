/*
 * Runs one end-to-end path through a channel page whose stream starts with a GPS card.
 * AnsweringServer answers the stream and the reverse lookup by URL part, and the location
 * manager's shadow holds a fix. The test opens the channel link, taps the card's allow button,
 * accepts the dialog, grants the permission that was asked for and waits for the toast. The
 * server's recorded requests are checked after servedBy returns, to show that the fix's
 * coordinates were sent.
 */
package com.ss.android.application.article.feed.holder.breaking

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.common.antifraud.functionlality.LocationProvider
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.feed.CategoryActivity
import com.ss.android.application.article.feed.StreamServer
import com.ss.android.application.article.feed.shownTitles
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The local stream's GPS card asks for the user's location; once it is allowed, the device's fix goes to
 * the server's reverse lookup and the served place reaches the card's page, which tells the user the place it follows.
 */
@RunWith(RobolectricTestRunner::class)
class GpsRemindHolderTest {

    @Test
    fun allowingLocationSendsTheFixAndTheServedPlaceReachesTheCard() {
        val app = RuntimeEnvironment.getApplication()
        // The system's location reader keeps the first Application it was asked with: bound afresh to this test's.
        LocationProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The fix is simulated before the page exists, so it is already in place when the grant
        // below leads to a location read.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.0194; longitude = -7.9304; time = System.currentTimeMillis() })
        val card = """{"cell_type":419,"behot_time":1700000110,"gps_card":{"title":"See news near you","buttons":[{"title":"Allow location"}]}}"""
        val server = AnsweringServer(mapOf(
            "/stream" to """{"message":"success","data":{"has_more":false,"items":[$card,
                ${StreamServer.item(5101, "Harbour bridge reopens", "City Desk", 1700000100)},
                ${StreamServer.item(5102, "Rain expected all week", "Weather Desk", 1700000090)}]}}""",
            "/location/reverse" to """{"message":"success","data":{"city":{"name":"Faro"}}}"""))

        servedBy(server) {
            // Called first, as StreamServer.serve also does, before anything sends a request.
            freeTheBackgroundPool()
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            // Done before openSchema, in the same order as openChannel in the stream tests.
            AppData.getInstance().initContext(app)
            SchemaRouter.getInstance().openSchema(host, "sslocal://channel?category=222", null)
            val page = Robolectric.buildActivity(CategoryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val list = page.findViewById<RecyclerView>(R.id.article_list)
            idleUntil { shownTitles(list).size == 2 }
            // The allow button sits in whichever laid-out row holds the GPS card; firstNotNullOf
            // throws if no row has one.
            val allow = (0 until list.childCount).firstNotNullOf { list.getChildAt(it).findViewById<TextView?>(R.id.allow_btn) }
            assertEquals("Allow location", allow.text.toString())

            allow.performClick()
            // The tap first shows a dialog, and its positive button is what leads to the
            // permission request read just below.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            // The request recorded on the page's shadow supplies the request code and permissions,
            // so the result handed back matches what was asked. The grant is also made on the
            // application's shadow so that later permission checks see it.
            val asked = shadowOf(page).lastRequestedPermission
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            // The wait ends only once the served city name shows in the latest toast.
            idleUntil { ShadowToast.getTextOfLatestToast() == "News from Faro" }
        }

        // At least one reverse-lookup request must carry both coordinates of the simulated fix in
        // its URL.
        assertTrue(server.requests.toString(), server.requests.any {
            "/location/reverse" in it && "latitude=37.0194" in it && "longitude=-7.9304" in it })
        assertEquals("News from Faro", ShadowToast.getTextOfLatestToast())
    }
}
