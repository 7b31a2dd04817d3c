/*
 * Calls InviteModuleImpl.inviteByContact with a RecordingContext whose latch opens on the first
 * callback. The null-data case is read at once; the other two cases wait up to ten seconds for an
 * answer. The refused-upload case configures SharePrefHelper and empties the stored invited set,
 * so a leftover value cannot satisfy the final check. It also swaps in
 * ContactUtilsTest.RecordingClient with a fixed error body. The client read beforehand is handed
 * back in finally, whether or not the wait succeeds.
 */
package com.ss.android.buzz.bridge.module.ug.impl

import android.app.Activity
import android.webkit.WebView
import com.bytedance.common.utility.NetworkClient
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.google.gson.Gson
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.util.ContactUtilsTest.RecordingClient
import com.ss.android.framework.ConfigParams
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import com.ss.android.network.AbsNetworkClient
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * ug.inviteByContact answers the page with a failure when it sends no contacts or a list that
 * does not parse; nothing is uploaded then. Contacts count as invited only when the server takes
 * the upload.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InviteModuleImplTest {

    /**
     * answered starts at 1, so await returns true as soon as any answer has arrived. Later answers
     * only add to results.
     */
    private class RecordingContext : BridgeContext {
        val results = mutableListOf<BridgeResult>()
        val answered = CountDownLatch(1)
        override fun callback(result: BridgeResult) {
            results.add(result)
            answered.countDown()
        }
        override fun getActivity(): Activity? = null
        override fun getWebView(): WebView? = null
        override fun getCallBackId(): String = "cb1"
    }

    @Test
    fun missingDataIsAFailure() {
        val context = RecordingContext()

        // With null data the failure is already in results when the call returns, so no wait is
        // needed.
        InviteModuleImpl().inviteByContact(context, null, null)

        assertEquals(1, context.results.size)
        assertEquals(BridgeResult.CODE_FAILURE, context.results[0].code)
        assertEquals("data is null !", context.results[0].message)
    }

    @Test
    fun contactsThatDoNotParseAreAFailure() {
        val context = RecordingContext()

        // This JSON parses but has no contact array, and it still counts as a failure. The answer
        // is awaited because it may arrive after the call returns.
        InviteModuleImpl().inviteByContact(context, "{\"people\": []}", "diwali_h5")

        assertTrue(context.answered.await(10, TimeUnit.SECONDS))
        assertEquals(BridgeResult.CODE_FAILURE, context.results[0].code)
    }

    @Test
    fun contactsAreNotMarkedInvitedWhenTheServerRefusesTheUpload() {
        val app = RuntimeEnvironment.getApplication()
        SharePrefHelper.getInstance().setConfig(
            ConfigParams.Builder().setContext(app).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
        // The invited set starts empty, so finding 111 afterwards could only come from this
        // upload.
        BuzzSPModel.diwaliContactInvited.value = emptySet()
        val previousClient = NetworkClient.getDefault()
        // The client answers every request with message error and error_message busy. The page
        // receives that as the message "error message : busy".
        AbsNetworkClient.setNetworkClient(RecordingClient("{\"message\":\"error\",\"error_message\":\"busy\"}"))
        val context = RecordingContext()
        try {
            InviteModuleImpl().inviteByContact(context,
                "{\"contact\":[{\"id\":\"7\",\"name\":\"Ann\",\"phoneNumber\":\"111\"}]}", "diwali_h5")

            assertTrue(context.answered.await(10, TimeUnit.SECONDS))
        } finally {
            NetworkClient.setDefault(previousClient)
        }
        assertEquals(BridgeResult.CODE_FAILURE, context.results[0].code)
        assertEquals("error message : busy", context.results[0].message)
        // 111 is the only number in the upload. A refused upload must leave it out of the invited
        // set.
        assertFalse(BuzzSPModel.diwaliContactInvited.value.contains("111"))
    }
}
