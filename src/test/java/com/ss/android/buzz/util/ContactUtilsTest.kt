/*
 * A recording client stands in for the network. It keeps the url and body of its single
 * executePostBody call and returns a fixed answer, and every other request method throws.
 * uploadContacts gets one contact, that client, an ApiConfig whose first argument is the host, the
 * invite flag and a position. Its Deferred is awaited inside runBlocking, and the assertions then
 * parse the recorded body as JSON.
 */
package com.ss.android.buzz.util

import android.util.Pair
import com.bytedance.common.utility.network.ForwardHelper
import com.ss.android.buzz.h.ContactInfo
import com.ss.android.network.AbsNetworkClient
import com.ss.android.utils.ApiConfig
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The invite page's contacts go to the api host as one JSON body, and the page gets the server's
 * answer back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContactUtilsTest {

    /**
     * url and body stay null until executePostBody runs; a second call would overwrite them.
     */
    internal class RecordingClient(private val answer: String) : AbsNetworkClient() {
        var url: String? = null
        var body: String? = null

        override fun executePostBody(url: String, content: String, headers: MutableMap<String, String>?): String {
            this.url = url
            body = content
            return answer
        }

        /**
         * Any request sent another way throws UnsupportedOperationException instead of passing
         * unnoticed.
         */
        override fun executeGet(url: String?, headers: MutableMap<String, String>?, forwardHelper: ForwardHelper?) =
            throw UnsupportedOperationException()

        override fun executePostForm(url: String?, params: MutableList<Pair<String, String>>?, headers: MutableMap<String, String>?, forwardHelper: ForwardHelper?) =
            throw UnsupportedOperationException()

        override fun executePostBytes(url: String?, content: ByteArray?, headers: MutableMap<String, String>?, forwardHelper: ForwardHelper?) =
            throw UnsupportedOperationException()

        override fun uploadFile(url: String?, content: String?, contentType: String?, file: File?) =
            throw UnsupportedOperationException()

        override fun uploadFiles(url: String?, fileMap: MutableMap<String, ByteArray>?) =
            throw UnsupportedOperationException()
    }

    @Test
    fun invitedContactsArePostedToTheApiHost() = runBlocking {
        val client = RecordingClient("{\"message\":\"success\"}")
        val contact = ContactInfo().apply {
            id = "7"
            name = "Ann"
            // The mobiles are given as one string split by ";". The body is expected to carry them
            // as a JSON array, ["111", "222"], so index 1 holds "222".
            mobiles = "111;222"
        }

        // The upload path /api/contact/upload is expected to be appended to the ApiConfig host.
        // true is expected in the body as is_invite 1, and "diwali_h5" as position. The client's
        // answer must come back unchanged.
        val answer = ContactUtils.uploadContacts(
            listOf(contact), client, ApiConfig("https://api.host.example", 0, null, null, null, null), true, "diwali_h5"
        ).await()

        assertEquals("{\"message\":\"success\"}", answer)
        assertEquals("https://api.host.example/api/contact/upload", client.url)
        val body = JSONObject(client.body!!)
        assertEquals(1, body.getInt("is_invite"))
        assertEquals("diwali_h5", body.getString("position"))
        val sent = body.getJSONArray("contacts").getJSONObject(0)
        assertEquals("Ann", sent.getString("name"))
        assertEquals(2, sent.getJSONArray("mobiles").length())
        assertEquals("222", sent.getJSONArray("mobiles").getString(1))
    }
}
