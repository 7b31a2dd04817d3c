package com.ss.android.application.app.spipe

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.coremodel.CoreModelItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The account's sign-in platforms (SpipeStorage, used by the account data at start): an account
 * read from the server binds the platforms it lists, with the name there, and its phone number.
 */
@RunWith(RobolectricTestRunner::class)
class PlatformStoreTest {

    @Test
    fun anAccountBindsItsPlatformsAndPhone() {
        val store = ServiceManager.getService(SpipeStorage::class.java)
        store.clear()
        val info = AccountInfo().apply {
            mobile = "+15550100"
            platforms["twitter"] = CoreModelItem("twitter", 0, 0).apply {
                name = "@anna"
                profileUrl = "https://img.example/anna.png"
            }
        }

        val changed = store.updateAccount(false, info, false)

        assertTrue(changed)
        assertTrue(CoreModelItem.TWITTER.isBound)
        assertEquals("@anna", CoreModelItem.TWITTER.nickname)
        assertEquals("https://img.example/anna.png", CoreModelItem.TWITTER.profileUrl)
        assertFalse(CoreModelItem.FACEBOOK.isBound)
        assertTrue(CoreModelItem.PHONE.isBound)
        assertTrue(store.isAllowed("twitter"))
    }
}
