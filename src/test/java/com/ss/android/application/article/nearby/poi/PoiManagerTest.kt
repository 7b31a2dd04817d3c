package com.ss.android.application.article.nearby.poi

import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.setting.SettingsServiceImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Nearby channel: the nearby feed's point of interest follows where the user is, and the feed's listeners
 * are told of a change once. The place is given through the program's debug location override (a static state of
 * other tests can leave a last known fix in the location helper, so the override makes the place certain).
 */
@RunWith(RobolectricTestRunner::class)
class PoiManagerTest {
    private val heard = mutableListOf<PoiItem?>()
    private val listener = object : PoiItemListener {
        override fun onPoiChanged(item: PoiItem?) {
            heard.add(item)
        }
    }
    private val overrideBefore = AppConstants.useLocationOverride

    @After
    fun tearDown() {
        PoiManager.removeListener(listener)
        AppConstants.useLocationOverride = overrideBefore
    }

    @Test
    fun thePointFollowsTheUsersPlaceAndListenersHearItOnce() {
        val prefs = (ServiceManager.getService(FeatureFlags::class.java) as SettingsServiceImpl).debugPrefs
        prefs.latitude.value = "48.8566"
        prefs.longitude.value = "2.3522"
        AppConstants.useLocationOverride = true
        PoiManager.addListener(listener)

        PoiManager.requestPoi()
        PoiManager.requestPoi()

        val poi = PoiManager.getCurrentPoi()!!
        assertEquals(48.8566, poi.latitude!!, 1e-9)
        assertEquals(2.3522, poi.longitude!!, 1e-9)
        assertEquals(listOf<PoiItem?>(poi), heard)
    }
}
