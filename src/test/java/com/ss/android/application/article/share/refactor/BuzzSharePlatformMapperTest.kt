/*
 * Checks how panel share actions map to share platforms, both through the extension functions and
 * through BuzzSharePlatformMapper directly.
 */
package com.ss.android.application.article.share.refactor

import com.ss.i18n.share.service.PollenSharePlatform
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which share platform each share action of the panel goes to. */
class BuzzSharePlatformMapperTest {

    @Test
    fun whatsAppStatusAndApkGoToWhatsAppWhileContactsKeepTheirOwnPlatform() {
        assertEquals(PollenSharePlatform.WHATSAPP, BuzzShareAction.WHATSAPP_STATUS.toPollenPlatform())
        // The same mapping is reached through the mapper object, and through toPollenSharePlatform
        // on the next line.
        assertEquals(PollenSharePlatform.WHATSAPP, BuzzSharePlatformMapper.toPollenPlatform(BuzzShareAction.WHATSAPP_APK))
        assertEquals(PollenSharePlatform.WHATSAPP_CONTACT, BuzzShareAction.WHATSAPP_CONTACT.toPollenSharePlatform())
    }

    @Test
    fun everyActionHasAPlatformOfTheSameName() {
        // WHATSAPP_ variants are skipped because they may map to a differently named platform, as
        // WHATSAPP_STATUS and WHATSAPP_APK do above. Every other action must map to the platform
        // with its own name.
        BuzzShareAction.values()
            .filter { !it.name.startsWith("WHATSAPP_") }
            .forEach { assertEquals(it.name, it.toTargetPlatform().name) }
    }
}
