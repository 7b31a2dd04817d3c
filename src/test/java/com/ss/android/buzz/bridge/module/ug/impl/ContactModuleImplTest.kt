/*
 * Runs ContactModuleImpl.getContact against a fake contacts provider registered under
 * ContactsContract.AUTHORITY. The contact permissions are granted and SharePrefHelper is
 * configured so that BuzzSPModel values can be stored. Answers go to RecordingContext, whose
 * getActivity is always null. What counts as the current activity is controlled through AppData's
 * onActivityResumed and onActivityPaused: the success test resumes the test's activity, and the
 * error test pauses whatever is current. tearDown pauses the test's activity so that AppData does
 * not carry it into a later test.
 */
package com.ss.android.buzz.bridge.module.ug.impl

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.webkit.WebView
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.google.gson.Gson
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.permission.PermissionHelper
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.framework.ConfigParams
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * ug.getContact answers the page with the phone's contacts (numbers joined per person) and marks
 * those already invited; without a current activity it answers with an error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContactModuleImplTest {

    /**
     * Every query gets the same three rows, whatever the uri, selection or sort: Ann twice with
     * different numbers, and Bob once. MatrixCursor takes the projection as its column names, and
     * addRow needs one value per column. So these rows fit only a three-column projection, and
     * their values are placed in the projection's order.
     */
    class PhoneContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                addRow(arrayOf("1", "Ann", "111 22"))
                addRow(arrayOf("1", "Ann", "333"))
                addRow(arrayOf("2", "Bob", "444"))
            }
        /**
         * The write operations and getType are inert: only query is used by the tests.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /**
     * Every callback is kept in order under the callback id cb1. getActivity is always null here.
     */
    private class RecordingContext : BridgeContext {
        val results = mutableListOf<BridgeResult>()
        override fun callback(result: BridgeResult) {
            results.add(result)
        }
        override fun getActivity(): Activity? = null
        override fun getWebView(): WebView? = null
        override fun getCallBackId(): String = "cb1"
    }

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // SharePrefHelper is configured with the application and a Gson before any test writes
        // BuzzSPModel.diwaliContactInvited.
        SharePrefHelper.getInstance().setConfig(
            ConfigParams.Builder().setContext(app).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
        PermissionHelper.application = app
        // READ_CONTACTS and GET_ACCOUNTS are granted on the shadow application, so permission
        // checks for them pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS)
        // Registering under ContactsContract.AUTHORITY sends every contacts uri query to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // Pausing the test's activity after each test stops AppData from still reporting it as
        // current in the next test.
        AppData.getInstance().onActivityPaused(activity)
    }

    @Test
    fun contactsAreAnsweredWithTheirInvitedMark() {
        AppData.getInstance().onActivityResumed(activity)
        // Bob's number 444 is stored as already invited before the call, so only the second
        // contact should carry the mark.
        BuzzSPModel.diwaliContactInvited.value = setOf("444")
        val context = RecordingContext()

        ContactModuleImpl().getContact(context)

        assertEquals(1, context.results.size)
        assertEquals(BridgeResult.CODE_SUCCESS, context.results[0].code)
        val contacts = context.results[0].data!!.getJSONArray("contact")
        assertEquals(2, contacts.length())
        assertEquals("Ann", contacts.getJSONObject(0).getString("name"))
        // Ann's two rows share id 1 and are merged into one entry. Her numbers "111 22" and "333"
        // become "11122;333": the space is dropped and the numbers are joined by a semicolon. Bob
        // stays a separate entry, giving two contacts in row order.
        assertEquals("11122;333", contacts.getJSONObject(0).getString("phoneNumber"))
        assertFalse(contacts.getJSONObject(0).getBoolean("isInvited"))
        // Bob, the second entry, is invited because 444 is in the stored set. Ann's numbers are
        // not in it.
        assertTrue(contacts.getJSONObject(1).getBoolean("isInvited"))
    }

    @Test
    fun noCurrentActivityIsAnError() {
        // AppData outlives a test: an activity that an earlier test left resumed is paused too.
        AppData.getInstance().run { onActivityPaused(getCurrentActivity()) }
        val context = RecordingContext()

        ContactModuleImpl().getContact(context)

        assertEquals(1, context.results.size)
        assertEquals(BridgeResult.CODE_ERROR, context.results[0].code)
        // The error message names the missing current activity, not the null getActivity of the
        // context.
        assertEquals("currentActivity is null", context.results[0].message)
    }
}
