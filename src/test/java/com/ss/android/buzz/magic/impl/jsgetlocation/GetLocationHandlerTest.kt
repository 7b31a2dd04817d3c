/*
 * Grants fine and coarse location, gives the shadow LocationManager a GPS fix stamped with the
 * current time, and calls GetLocationHandler.execute from a set-up activity with an empty
 * parameter object. The callback stores result.toJson() in an AtomicReference. The test polls that
 * reference through idleUntil, since the answer may come after execute returns. It then checks the
 * success code and both coordinates. The LocationHelper singleton field is cleared by reflection
 * both before and after the test.
 */
package com.ss.android.buzz.magic.impl.jsgetlocation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.ss.android.buzz.magic.JSError
import com.ss.android.buzz.magic.JsResult
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.idleUntil
import com.ss.android.utils.app.LocationHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/**
 * The bridge's getLocation, called from a page: with location allowed, a page that calls getLocation hears the
 * device's fix.
 */
@RunWith(RobolectricTestRunner::class)
class GetLocationHandlerTest {

    /** LocationHelper is a process-wide holder of one Application's last fix: bound afresh to this test's. */
    @Before
    @After
    fun dropTheHeldLocation() {
        // The field is static, so null is passed as the receiver. isAccessible is set so that a
        // non-public field can be written.
        LocationHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun thePageHearsTheFix() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // simulateLocation gives the shadow LocationManager this fix as the GPS provider's
        // location.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.1579; longitude = -8.6291; time = System.currentTimeMillis() })
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An AtomicReference makes the stored answer visible to the test thread even if the
        // callback runs on another thread.
        val answer = AtomicReference<JSONObject>()

        GetLocationHandler().execute(page, JSONObject(), EventParamHelper("web"), object : JsResultCallback {
            override fun onResult(result: JsResult) {
                answer.set(result.toJson())
            }
        })
        idleUntil { answer.get() != null }

        // code must equal JSError.SUCCESS.code, not just be present.
        assertEquals(JSError.SUCCESS.code, answer.get().getInt("code"))
        // The coordinates pass through JSON as doubles, so they are compared within 1e-6 of the
        // simulated fix.
        assertEquals(41.1579, answer.get().getJSONObject("data").getDouble("latitude"), 1e-6)
        assertEquals(-8.6291, answer.get().getJSONObject("data").getDouble("longitude"), 1e-6)
    }
}
