/*
 * Each test builds an activity and a WebView, moves a hand-driven lifecycle owner to RESUMED and
 * attaches the bridge to the WebView with that lifecycle. callFromPage posts a JSON message
 * through the interface registered under BridgeRegistry.JS_OBJECT_NAME and runs the main looper.
 * It then parses the answer out of the last script the WebView evaluated. Modules are registered
 * either for one page's lifecycle through JsBridgeManager or for all pages through BridgeManager.
 * The tests check success answers, refusal codes, and that one page's modules stay hidden from
 * another page.
 */
package com.bytedance.sdk.bridge.js

import android.app.Activity
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bytedance.sdk.bridge.BridgeManager
import com.bytedance.sdk.bridge.annotation.BridgeContextParam
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.i18n.bridge_base.module.CloseActivityModule
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * A page's call through window.NativeBridge reaches the module method of that name, and the answer
 * goes back to the page's callback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class JsBridgeDispatchTest {

    /** A page module of the test: echoes its text, or fails when asked. */
    abstract class EchoModule {
        @BridgeMethod("test.echo")
        abstract fun echo(@BridgeContextParam context: BridgeContext, @BridgeParam("text", required = true) text: String, @BridgeParam("times") times: Int)
    }

    class EchoModuleImpl : EchoModule() {
        override fun echo(context: BridgeContext, text: String, times: Int) {
            // The answer is built from the params: text "ab" with times 2 gives "abab" under the
            // key echo.
            context.callback(BridgeResult.createSuccessResult(JSONObject().put("echo", text.repeat(times)), "success"))
        }
    }

    /**
     * The lifecycle is moved by hand through its registry, so the tests set its state without any
     * activity lifecycle.
     */
    private class PageOwner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    private lateinit var activity: Activity
    private lateinit var webView: WebView
    /**
     * JUnit builds a new test object for each test, so each test gets a fresh owner.
     */
    private val owner = PageOwner()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        webView = WebView(activity)
        // The owner is RESUMED before the bridge is attached and before any module is registered
        // with its lifecycle.
        owner.registry.currentState = Lifecycle.State.RESUMED
        BridgeRegistry.attach(webView, null, owner.lifecycle)
    }

    private fun callFromPage(message: String): JSONObject {
        // The shadow keeps the objects added as JavaScript interfaces; the cast fails if anything
        // else is registered under that name.
        val receiver = shadowOf(webView).getJavascriptInterface(BridgeRegistry.JS_OBJECT_NAME) as BridgeRegistry.MessageReceiver
        receiver.postMessage(message)
        // The answer is evaluated through work on the main looper, so the looper is idled before
        // the script is read.
        ShadowLooper.idleMainLooper()
        val js = shadowOf(webView).lastEvaluatedJavascript
        assertNotNull("the page got no answer", js)
        // Takes the text from the first '(' after _handleMessageFromToutiao up to the last ')';
        // for a script ending in _handleMessageFromToutiao({"a":1}) the slice is {"a":1}.
        return JSONObject(js.substring(js.indexOf('(', js.indexOf("_handleMessageFromToutiao")) + 1, js.lastIndexOf(')')))
    }

    @Test
    fun aCallByNameReachesTheModuleOfThePageAndAnswersItsCallback() {
        JsBridgeManager.instance.register(EchoModuleImpl(), owner.lifecycle)

        // The answer must come back with type callback and the same callback id, cb7, so the page
        // can match it to this call.
        val answer = callFromPage("""{"func":"test.echo","params":{"text":"ab","times":2},"__callback_id":"cb7","__msg_type":"call"}""")

        assertEquals("callback", answer.getString("__msg_type"))
        assertEquals("cb7", answer.getString("__callback_id"))
        val result = answer.getJSONObject("__params")
        assertEquals(BridgeResult.CODE_SUCCESS, result.getInt("code"))
        assertEquals("abab", result.getJSONObject("data").getString("echo"))
    }

    @Test
    fun aProjectModuleRegisteredForEveryPageRuns() {
        // Registered without a lifecycle, unlike the echo module, so the call below reaches it
        // from this page.
        BridgeManager.register(CloseActivityModule())

        val answer = callFromPage("""{"func":"view.closeActivity","params":{},"__callback_id":"t1"}""")

        assertEquals(BridgeResult.CODE_SUCCESS, answer.getJSONObject("__params").getInt("code"))
        // The module works on the activity that holds the WebView.
        assertTrue("the page's activity closes", activity.isFinishing)
    }

    @Test
    fun anUnknownNameAndAMissingRequiredParamAreRefused() {
        JsBridgeManager.instance.register(EchoModuleImpl(), owner.lifecycle)

        // No module has this name, so the answer carries CODE_NO_METHOD.
        val unknown = callFromPage("""{"func":"test.nothing","params":{},"__callback_id":"u1"}""")
        assertEquals(BridgeResult.CODE_NO_METHOD, unknown.getJSONObject("__params").getInt("code"))

        // text is required, so leaving it out gives CODE_PARAMS_ERROR; the callback id still comes
        // back, so the page can match the failure.
        val missing = callFromPage("""{"func":"test.echo","params":{"times":1},"__callback_id":"m1"}""")
        assertEquals(BridgeResult.CODE_PARAMS_ERROR, missing.getJSONObject("__params").getInt("code"))
        assertEquals("m1", missing.getString("__callback_id"))
    }

    @Test
    fun theModulesOfAPageAreNotSeenByOtherPages() {
        JsBridgeManager.instance.register(EchoModuleImpl(), owner.lifecycle)

        // A second owner and WebView attached on their own; the echo module was registered only
        // with the first owner's lifecycle.
        val other = PageOwner().also { it.registry.currentState = Lifecycle.State.RESUMED }
        val view = WebView(activity)
        BridgeRegistry.attach(view, null, other.lifecycle)
        val receiver = shadowOf(view).getJavascriptInterface(BridgeRegistry.JS_OBJECT_NAME) as BridgeRegistry.MessageReceiver
        receiver.postMessage("""{"func":"test.echo","params":{"text":"x"},"__callback_id":"g1"}""")
        ShadowLooper.idleMainLooper()

        // Checks the raw script for the code, so the call counts as unknown on this page.
        assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("\"code\":${BridgeResult.CODE_NO_METHOD}"))
    }
}
