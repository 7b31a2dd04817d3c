/*
 * The test edits the list that getCategoryNames returns, so adding or removing "subscribe" there
 * changes what the provider sees. The finally block restores the saved copy so later tests see the
 * tabs unchanged. The expected link is SubscribeIntentProviderImpl.buildSubscribeUri passed
 * through AdsAppBaseActivity.normalizeScheme.
 */
package com.ss.android.framework.blinkfeed

import com.bytedance.i18n.servicecache.ServiceManager
import com.htc.blinkfeed.plugin.IBlinkFeedProvider
import com.ss.android.application.app.schema.AdsAppBaseActivity
import com.ss.android.application.article.category.CategoryManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Vendor feed provider, on the started program: the registered BlinkFeed provider offers
 * the link to the main page's Subscribe tab only while the app has a Subscribe tab.
 */
@RunWith(RobolectricTestRunner::class)
class BlinkFeedFiltersTest {

    @Test
    fun theSubscribeLinkIsOfferedOnlyWithASubscribeTab() {
        val provider = ServiceManager.getService(IBlinkFeedProvider::class.java)
        val tabs = CategoryManager.getInstance(RuntimeEnvironment.getApplication()).getCategoryNames()
        val saved = ArrayList(tabs)
        try {
            // Without the tab, subscribeIntentURI must be null; the provider is asked again after
            // each change.
            tabs.remove("subscribe")
            assertNull(provider.subscribeIntentProvider().subscribeIntentURI)

            tabs.add("subscribe")
            val link = provider.subscribeIntentProvider().subscribeIntentURI
            assertEquals(AdsAppBaseActivity.normalizeScheme(SubscribeIntentProviderImpl.buildSubscribeUri()), link)
            // The link is also the assertion message, so a failure prints it.
            assertTrue(link, link.contains("//main?tab=Subscribe"))
        } finally {
            tabs.clear()
            tabs.addAll(saved)
        }
    }
}
