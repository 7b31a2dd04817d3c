/*
 * Checks two duties of WhatsAppShareHandler. isSupported answers by platform and by whether the
 * WhatsApp package is installed. createHelper turns a WhatsApp model into a
 * WhatsAppWplanShareAction. One handler instance serves both tests.
 */
package com.ss.android.application.article.share.refactor.article.whatsapp

import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import com.ss.i18n.android.whatsapp.model.WhatsAppPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Sharing to WhatsApp: the share screen offers the WhatsApp helper for the two WhatsApp
 * platforms once WhatsApp is installed, and it runs the wplan share action for a WhatsApp model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WhatsAppShareHandlerTest {

    private val handler = WhatsAppShareHandler()

    @Test
    fun offeredForTheWhatsAppPlatformsOnlyOnceWhatsAppIsInstalled() {
        val context = RuntimeEnvironment.getApplication()
        // With no package installed in the Robolectric package manager, even the WhatsApp platform
        // is refused.
        assertFalse(handler.isSupported(PollenSharePlatform.WHATSAPP, context))

        // Registering a package named com.whatsapp in the shadow package manager is the only
        // change between the refused and the accepted checks.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })

        assertTrue(handler.isSupported(PollenSharePlatform.WHATSAPP, context))
        assertTrue(handler.isSupported(PollenSharePlatform.WHATSAPP_CONTACT, context))
        // Installation alone is not enough: a platform other than the two WhatsApp ones stays
        // unsupported.
        assertFalse(handler.isSupported(PollenSharePlatform.FACEBOOK, context))
    }

    @Test
    fun aWhatsAppModelGetsTheWplanShareAction() {
        // The activity is built but not set up. createHelper is only expected to pick the helper
        // type for the model.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val model = WhatsAppPollenModel(
            "hello", false, false, PollenSharePlatform.WHATSAPP, "", arrayListOf(), ShareContentType.TEXT, null
        )
        assertTrue(handler.createHelper(model, activity) is WhatsAppWplanShareAction)
    }
}
