package com.ss.android.application.app.browser

import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import android.widget.EditText
import com.bytedance.sdk.bridge.js.BridgeRegistry
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.app.search.view.SearchActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * On the started program: a page opened by sslocal://webview calls the app
 * through window.NativeBridge and through its message queue (bytedance://dispatch_message/), as
 * its script would.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserPageBridgesTest {

    private lateinit var activity: BrowserActivity
    private lateinit var webView: WebView

    @Before
    fun openThePage() {
        freeTheBackgroundPool()
        val app = RuntimeEnvironment.getApplication()
        // Encoded so that the page URL's own ':' and '/' characters stay inside the outer link's
        // url parameter.
        val page = Uri.encode("https://pages.example.test/event")
        // openSchema must report that it handled the link. The launched intent is then read from
        // the shadow and built here, not run by the system.
        assertTrue(SchemaRouter.getInstance().openSchema(app, "sslocal://webview?url=$page", null))
        val intent = shadowOf(app).nextStartedActivity
        activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BrowserFragment>().first()
        webView = fragment.webView
    }

    /** The page's message through window.NativeBridge; returns the answer that the page gets. */
    private fun callThroughNativeBridge(message: String): JSONObject {
        val receiver = shadowOf(webView).getJavascriptInterface(BridgeRegistry.JS_OBJECT_NAME) as BridgeRegistry.MessageReceiver
        receiver.postMessage(message)
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(webView).lastEvaluatedJavascript
        // The reply comes as a script call wrapping a JSON object. The object is cut out between
        // the first '(' after the handler's name and the last ')' of the script, so for
        // name({"__callback_id":"e1"}) the result is {"__callback_id":"e1"}.
        return JSONObject(js.substring(js.indexOf('(', js.indexOf("_handleMessageFromToutiao")) + 1, js.lastIndexOf(')')))
    }

    /** The page queues its calls, tells the app, and hands the queue over when the app fetches it. */
    private fun callThroughTheQueue(vararg calls: JSONObject) {
        val client = shadowOf(webView).webViewClient
        // The first URL only signals that calls are waiting. The client must claim it and ask the
        // page for the queue by evaluating ToutiaoJSBridge._fetchQueue().
        assertTrue(client.shouldOverrideUrlLoading(webView, "bytedance://dispatch_message/"))
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("ToutiaoJSBridge._fetchQueue()"))
        // The page's answer is the JSON array of calls, Base64-encoded without line breaks and
        // appended after SCENE_FETCHQUEUE&.
        val queue = Base64.encodeToString(JSONArray(calls.toList()).toString().toByteArray(), Base64.NO_WRAP)
        assertTrue(client.shouldOverrideUrlLoading(webView, "bytedance://private/setresult/SCENE_FETCHQUEUE&$queue"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waits for a matching entry, then checks again, so the return value is the state after the
     * wait.
     */
    private fun logged(event: String, value: String): Boolean {
        idleUntil { ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("event $event") && value in it.msg } }
        return ShadowLog.getLogsForTag("AppLog").any { it.msg.startsWith("event $event") && value in it.msg }
    }

    @Test
    fun aPagesTrackEventReachesTheEventLog() {
        val answer = callThroughNativeBridge(
            """{"func":"app.trackEvent","params":{"event_name":"rt_page_banner","properties":"{\"position\":\"web_banner\"}","version":"3"},"__callback_id":"e1"}"""
        )

        assertEquals(BridgeResult.CODE_SUCCESS, answer.getJSONObject("__params").getInt("code"))
        assertTrue(ShadowLog.getLogsForTag("AppLog").toString(), logged("rt_page_banner", "web_banner"))
    }

    @Test
    fun aQueuedTrackEventReachesTheEventLog() {
        val params = JSONObject().put("event_name", "rt_queue_banner").put("properties", "{\"position\":\"queued_banner\"}").put("version", 3)
        // In the queued form the function is named track_event, and the entry is marked with
        // __msg_type "call".
        callThroughTheQueue(JSONObject().put("__msg_type", "call").put("func", "track_event").put("params", params).put("__callback_id", "q1"))

        assertTrue(ShadowLog.getLogsForTag("AppLog").toString(), logged("rt_queue_banner", "queued_banner"))
    }

    @Test
    fun thePageGetsItsTokenHeader() {
        val answer = callThroughNativeBridge("""{"func":"device.getTokenHeader","params":{},"__callback_id":"t1"}""")

        // The reply must return the page's own callback id so that the script can match the answer
        // to its call.
        assertEquals("t1", answer.getString("__callback_id"))
        val result = answer.getJSONObject("__params")
        assertEquals(BridgeResult.CODE_SUCCESS, result.getInt("code"))
        assertTrue(result.has("data"))
    }

    @Test
    fun openSearchOpensTheSearchPageWithTheWordInItsBox() {
        callThroughTheQueue(
            JSONObject().put("__msg_type", "call").put("func", "openSearch").put("params", JSONObject().put("hint", "derby")).put("__callback_id", "s1")
        )

        // The search page is taken from the browser activity's started intents and built
        // separately, and its input box must then hold the hint that was passed in.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        val search = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("derby", search.findViewById<EditText>(R.id.search_input).text.toString())
    }
}
