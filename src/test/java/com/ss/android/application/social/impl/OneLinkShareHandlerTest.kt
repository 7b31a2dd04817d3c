/*
 * The tests call ModifyProxyPresenterImpl directly with the app icon drawable, a hand-built
 * summary and a SEND intent. They read the outcome from a recording listener and from the extras
 * that the handler wrote into that intent.
 */
package com.ss.android.application.social.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.channel.ShareResultListener
import com.ss.android.application.article.share.helper.TwitterSdk
import com.ss.android.article.mynews.br.R
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import com.ss.android.share.ShareStateListener
import com.ss.android.utils.file.forgetTheFoldersOfEarlierApplications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Sharing in one-link mode: the share module's initializer is the registered TwitterSdk, and its
 * one-link share handler sends an image share with the app icon attached and a video as its link.
 */
@RunWith(RobolectricTestRunner::class)
class OneLinkShareHandlerTest {

    /**
     * Records only the flag passed to onShareComplete; success stays null if the handler never
     * completes, and the assertEquals against true catches that as well.
     */
    private class Result : ShareResultListener {
        var success: Boolean? = null
        override fun onShareStart(summary: IShareSummary?, callback: ShareStateListener?) {}
        override fun onShareFailure(intent: Intent?, callback: ShareStateListener?, e: ShareException?, summary: IShareSummary?) {}
        override fun onShareSuccess(intent: Intent?, summary: IShareSummary?) {}
        override fun onShareComplete(success: Boolean, intent: Intent?, error: String?) {
            this.success = success
        }
    }

    /**
     * Fills the positional constructor with a title, an https link, content and an author, leaving
     * most other fields null, false or zero.
     */
    private fun summary() = IShareSummary(
        1, "detail", null, "A title", "https://example.com/a/1", null, "content", null, null, "share",
        false, false, false, false, false, null, "author", null, null, 0,
        false, null, null, 0, null, 0, null, null, 0L, 0L, null, 0, null
    )

    @Test
    fun shareModuleInitializerIsTheRegisteredSdk() {
        assertTrue(ServiceManager.getService(TwitterSdk::class.java) is ShareModuleInitializer)
    }

    @Test
    fun imageShareCarriesTheAppIcon() {
        forgetTheFoldersOfEarlierApplications()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = Intent(Intent.ACTION_SEND)
        val result = Result()
        // The URL is the image to share; the intent passed here is the one inspected afterwards.
        ModifyProxyPresenterImpl(R.drawable.icon).dispatchShare(result, intent, "https://example.com/i.png",
            activity, summary(), null, null, "default")
        assertEquals(true, result.success)
        // EXTRA_STREAM holds the attached file's Uri; only its presence is checked, not which file
        // it points to.
        assertNotNull(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun videoIsNotDownloadedInOneLinkMode() {
        // canShare returning false for this summary means the handler does not download it.
        assertEquals(false, ModifyProxyPresenterImpl(R.drawable.icon).canShare(summary()))
    }
}
