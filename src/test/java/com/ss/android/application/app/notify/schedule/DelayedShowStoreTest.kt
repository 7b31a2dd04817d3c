/*
 * Gets DelayedMessageManager through ServiceManager as the PushClickReporter and drives it with
 * PushMessageModel objects parsed by Gson. setUp configures SharePrefHelper with the app context
 * before the store is used. The first test holds one message, then reports clicks on a wrong group
 * and on the right one from a background thread. The second writes the show state and then passes
 * -100 to check that the time is kept.
 */
package com.ss.android.application.app.notify.schedule

import android.app.Application
import com.bytedance.i18n.business.framework.push.service.PushClickReporter
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.Gson
import com.ss.android.application.app.notify.model.PushMessageModel
import com.ss.android.framework.ConfigParams
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Delayed show of push messages: a message that came while the screen was off is held back; a
 * click on a push of its group drops it, and the show state keeps its time unless given one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DelayedShowStoreTest {

    @Before
    fun setUp() {
        SharePrefHelper.getInstance().setConfig(
            ConfigParams.Builder().setContext(RuntimeEnvironment.getApplication()).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
    }

    /**
     * group_id ties the held message to the group that a reported click has to match.
     */
    private fun message(id: Int, groupId: Long) =
        Gson().fromJson("""{"id":$id,"group_id":$groupId,"content":"Rain today"}""", PushMessageModel::class.java)

    /** Off the main thread the store compares and drops inline. */
    private fun offMain(block: () -> Unit) = Thread(block).apply { start(); join() }

    @Test
    fun aHeldMessageIsDroppedOnlyByAClickOnItsGroup() {
        val store = ServiceManager.getService(PushClickReporter::class.java)
        // Also checks that the registry hands out DelayedMessageManager for this interface.
        assertTrue(store is DelayedMessageManager)
        // Clears anything an earlier test left held, so the isMessageSaved checks start from an
        // empty store.
        store.resetDelayShow()

        store.addDelayShowMessage(message(5, 50L))
        assertTrue(store.isMessageSaved())
        val held = store.getPendingRecord()!!
        assertEquals(5, held.model.id)
        // The receive time is stamped when the message is added, so it is positive.
        assertTrue(held.messageReceiveTime > 0)

        // A click on group 51 does not match the held group 50, so the message stays saved.
        offMain { store.reportClick(51L) }
        assertTrue(store.isMessageSaved())
        offMain { store.reportClick(50L) }
        assertFalse(store.isMessageSaved())
        // After the drop, getPendingRecord still returns a record, but its model is null.
        assertNull(store.getPendingRecord()!!.model)
    }

    @Test
    fun theShowStateKeepsItsTimeWhenToldMinus100() {
        val store = ServiceManager.getService(PushClickReporter::class.java)
        // Writes both prefs at once: the screen-on time 123000 and the showing flag true.
        store.setDelayState(123_000L, true)
        assertEquals(123_000L, store.getDelayShowScreenOnTimePref().getValue())
        assertTrue(store.getNotifyShowingPref().getValue())

        // With -100 as the time, the stored 123000 is kept while the showing flag still becomes
        // false.
        store.setDelayShowState(-100L, false)
        assertEquals(123_000L, store.getDelayShowScreenOnTimePref().getValue())
        assertFalse(store.getNotifyShowingPref().getValue())
    }
}
