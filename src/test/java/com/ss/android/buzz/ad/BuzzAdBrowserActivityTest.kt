package com.ss.android.buzz.ad

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An ad's landing page opens in the ad browser under the title it was started with; once the
 * ad's page has loaded its history is cleared, so Back leaves the landing page.
 */
@RunWith(RobolectricTestRunner::class)
class BuzzAdBrowserActivityTest {

    @Test
    fun landingPageLoadsUnderItsTitleAndBackLeavesIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BuzzAdBrowserActivity::class.java)
            .setData(Uri.parse("https://landing.example.test/offer"))
            .putExtra("title", "Spring offer")
        val activity = Robolectric.buildActivity(BuzzAdBrowserActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Spring offer", activity.findViewById<TextView>(R.id.title).text.toString())
        val fragment = activity.supportFragmentManager.findFragmentByTag("brow_fr") as BuzzAdBrowserFragment
        // Robolectric's WebView fetches nothing: the page's end is reported as the WebView would.
        val webView = fragment.webView!!
        shadowOf(webView).webViewClient.onPageFinished(webView, fragment.url)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.isPageFinished)
        assertTrue(shadowOf(fragment.webView).wasClearHistoryCalled())

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
