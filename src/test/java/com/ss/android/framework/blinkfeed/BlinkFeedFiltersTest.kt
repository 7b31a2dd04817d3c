package com.ss.android.framework.blinkfeed

import com.bytedance.i18n.business.subscribe.service.SubscribeServiceLocator
import com.bytedance.i18n.servicecache.ServiceManager
import com.htc.blinkfeed.plugin.IBlinkFeedProvider
import com.ss.android.application.subscribe.SubscribeSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 92 (vendor feed provider), on the started program: the registered BlinkFeed provider lists
 * one filter per subscribed source (its id, name, description and icon, on by default), and its
 * subscribe link opens the main page's Subscribe tab.
 */
@RunWith(RobolectricTestRunner::class)
class BlinkFeedFiltersTest {

    @Test
    fun eachSubscribedSourceIsOneFilter() {
        val source = SubscribeSource().apply {
            sourceId = 42L
            sourceName = "Derby Daily"
            description = "Sports"
            iconUrl = "https://img.invalid/derby.png"
        }
        SubscribeServiceLocator.getManager().addSource(source)
        val provider = ServiceManager.getService(IBlinkFeedProvider::class.java)

        val filter = provider.filterProvider().listFilters(provider.account()).single { it.id == "42" }

        assertEquals("Derby Daily", filter.label)
        assertEquals("Sports", filter.category)
        assertEquals("https://img.invalid/derby.png", filter.iconUrl)
        assertTrue(filter.isDefaultEnabled)
        assertEquals("sslocal://main?tab=Subscribe&position=category_list", SubscribeIntentProviderImpl.buildSubscribeUri())
    }
}
