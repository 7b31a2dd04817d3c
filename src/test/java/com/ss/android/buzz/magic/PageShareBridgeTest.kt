/*
 * Builds a HostActivity with a WebView and a HeloJsBridge, then plays a page's call by
 * Base64-encoding a queue of one call and passing it to interceptUri. TTNet is re-initialised with
 * server as its interceptor, and a JDK HttpServer on a free loopback port serves the mp4 and the
 * png and returns 404 for any other path. Both record what they receive in served. What the page
 * was told is read from the WebView's last evaluated script, and started activities are read from
 * the shadows. idleUntil runs queued work until its condition holds. tearDown destroys any
 * download service, stops the file server and restores the TTNet config read when the test object
 * was built.
 */
package com.ss.android.buzz.magic

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.util.Base64
import android.webkit.WebView
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.article.share.installShareApp
import com.ss.android.application.article.video.VideoDownloadService
import com.ss.android.application.social.CacheDirs
import com.ss.android.framework.image.manager.ImageDownloadHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.utils.file.forgetTheFoldersOfEarlierApplications
import com.ss.i18n.share.view.PollenActivity
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.Collections

/**
 * A web page's share2Whatsapp, saveVideo and saveImage, called the way a page calls
 * them: its message queue handed to the app browser's HeloJsBridge. The app's server and the video's
 * host are answered here: the server by TTNet's interceptor, the files by a server on the loopback.
 */
@RunWith(RobolectricTestRunner::class)
class PageShareBridgeTest {

    class HostActivity : AbsActivity()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read before setUp replaces it, so tearDown can put it back.
     */
    private val previousConfig = TTNetManager.INSTANCE.config
    /**
     * Written from the file server's own thread and from the interceptor while the test thread
     * reads it, hence the synchronized list.
     */
    private val served = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Port 0 lets the system choose a free port, which is read back through files.address.port to
     * build the urls.
     */
    private val files = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * toByte keeps the low 8 bits, so the mp4 bytes run 0 to 255 and repeat; for example, index
     * 300 becomes 44. Only byte-for-byte equality with the saved file is checked, never the file
     * format.
     */
    private val mp4 = ByteArray(4096) { it.toByte() }
    /**
     * Holds back the mp4 response until the test has moved the clock forward.
     */
    private val mp4MaySend = CountDownLatch(1)
    private val png = ByteArray(512) { (it * 7).toByte() }

    /**
     * The string from chain.a().b() is recorded in served for every request. It is matched against
     * /video/get_download_url, which is the only case whose body names the mp4 on the loopback
     * server. Every other request gets an empty success body, always with status 200.
     */
    private val server = a_2 { chain ->
        val url = chain.a().b()
        served.add(url)
        val body = if (url.contains("/video/get_download_url")) {
            """{"message":"success","data":{"video_share_download_url":"http://127.0.0.1:${files.address.port}/v/clip.mp4"}}"""
        } else {
            """{"message":"success","data":{}}"""
        }
        w.a(body, Response(url, 200, "OK", emptyList(), null))
    }

    private lateinit var host: HostActivity
    private var downloads: ServiceController<VideoDownloadService>? = null
    private lateinit var webView: WebView
    private lateinit var bridge: HeloJsBridge

    @Before
    fun setUp() {
        // served.add runs before the await, so the test sees the mp4 request arrive while its
        // bytes are still held back, for up to 10 s.
        files.createContext("/") { exchange ->
            served.add(exchange.requestURI.path)
            if (exchange.requestURI.path == "/v/clip.mp4") {
                mp4MaySend.await(10, TimeUnit.SECONDS)
                exchange.sendResponseHeaders(200, mp4.size.toLong())
                exchange.responseBody.write(mp4)
            } else if (exchange.requestURI.path == "/p/pic.png") {
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.write(png)
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1)
            }
            exchange.close()
        }
        files.start()
        TTNetManager.INSTANCE.init(app, answeringConfig(server))
        freeTheBackgroundPool()
        // The user has let the app write to the device's storage.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        // setup takes the activity through create, start and resume before the bridge is built on
        // it.
        host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        webView = WebView(host)
        bridge = HeloJsBridge(host, webView, null)
    }

    @After
    fun tearDown() {
        // The download service listens on the app-wide EventBus until it is destroyed.
        downloads?.destroy()
        files.stop(0)
        TTNetManager.INSTANCE.init(app, previousConfig)
    }

    /** What the page's bridge script hands the app: its queue of calls, Base64 in a bytedance:// url. */
    private fun pageCalls(func: String, params: JSONObject, callbackId: String? = "1") {
        // JSONObject.put with a null value removes the key, so callbackId = null sends the call
        // without a __callback_id.
        val queue = JSONArray().put(JSONObject().put("__msg_type", "call").put("__callback_id", callbackId)
            .put("func", func).put("params", params))
        // NO_WRAP keeps line breaks out of the Base64, so it stays one uri segment after the &.
        val encoded = Base64.encodeToString(queue.toString().toByteArray(), Base64.NO_WRAP)
        bridge.interceptUri(Uri.parse("bytedance://private/setresult/SCENE_FETCHQUEUE&$encoded"))
    }

    /**
     * The page's answer is the last script evaluated on the WebView. Tests look in it for
     * SaveResult and for the result and key fields.
     */
    private fun pageGot(): String? = shadowOf(webView).lastEvaluatedJavascript

    /** Opens the share screen that the page's call starts and returns what it sends. */
    private fun sentByTheShareScreen(): Intent {
        // nextStartedActivity consumes the intent it returns, so it is kept in open inside the
        // loop and checked after the loop.
        var open: Intent? = null
        idleUntil {
            open = shadowOf(host).nextStartedActivity
            open != null
        }
        assertEquals(PollenActivity::class.java.name, open!!.component?.className)
        // The share screen is built from the very intent the host started, so it gets the page's
        // parameters. What it then starts for a result is what was sent.
        val pollen = Robolectric.buildActivity(PollenActivity::class.java, open).setup().get()
        var sent: Intent? = null
        idleUntil {
            sent = shadowOf(pollen).nextStartedActivityForResult?.intent
            sent != null
        }
        assertNotNull("nothing was sent", sent)
        return sent!!
    }

    @Test
    fun share2WhatsappSendsThePagesTextToWhatsApp() {
        installShareApp("com.whatsapp")
        pageCalls("share2Whatsapp", JSONObject().put("type", 3).put("content", "Read this https://news.example/a/1").put("key", "s1"))

        val sent = sentByTheShareScreen()
        assertEquals("com.whatsapp", sent.`package`)
        assertEquals("Read this https://news.example/a/1", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theLoadingShownWhileTheShareIsMadeGoesOnceWhatsAppIsOpened() {
        installShareApp("com.whatsapp")
        pageCalls("share2Whatsapp", JSONObject().put("type", 3).put("content", "Read this").put("key", "s6"))
        // peekNextStartedActivity leaves the intent in place for sentByTheShareScreen to take.
        idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        // The loading dialog is present while the share screen starts. It must be gone after the
        // send and one more idle of the main looper.
        assertNotNull(host.supportFragmentManager.findFragmentByTag("LoadingDialog"))

        sentByTheShareScreen()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(host.supportFragmentManager.findFragmentByTag("LoadingDialog"))
    }

    @Test
    fun share2WhatsappWithAPictureSendsTheServedPicture() {
        installShareApp("com.whatsapp")
        forgetTheFoldersOfEarlierApplications()
        // As on a device, the shared Pictures folder (where the picture is saved) lies on the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        ImageDownloadHelper.from(app).setDefaultPictureDownloadDir("")
        val picture = "http://127.0.0.1:${files.address.port}/p/pic.png"
        pageCalls("share2Whatsapp", JSONObject().put("type", 0).put("content", "A picture").put("img_url", picture).put("key", "s3"))

        val sent = sentByTheShareScreen()
        assertEquals("com.whatsapp", sent.`package`)
        // The picture must have been fetched from the file server, not taken from anywhere else.
        assertTrue(served.toString(), "/p/pic.png" in served)
        val stream = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        assertNotNull(sent.extras?.keySet().toString(), stream)
        // The file is found under Pictures by the last path segment of the shared stream uri, and
        // must hold exactly the served png bytes.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), stream!!.lastPathSegment!!)
        assertTrue(png.contentEquals(saved.readBytes()))
    }

    @Test
    fun share2WhatsappWithoutWhatsAppSaysItIsNotInstalled() {
        pageCalls("share2Whatsapp", JSONObject().put("type", 3).put("content", "Read this").put("key", "s2"))

        // The toast is read without idling the looper, so it has been shown by the time
        // interceptUri returns, and no activity has been started.
        assertEquals(app.getString(R.string.buzz_not_install_whatsapp), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun aCallWithoutCallbackIdIsStillRun() {
        // A page that wants no answer sends its call without a __callback_id.
        pageCalls("share2Whatsapp", JSONObject().put("type", 3).put("content", "Read this").put("key", "s5"), callbackId = null)

        assertEquals(app.getString(R.string.buzz_not_install_whatsapp), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun saveVideoFetchesTheServedMp4IntoStorageAndAnswersThePage() {
        // What Android hands a client that binds the download service: the service's binder.
        downloads = Robolectric.buildService(VideoDownloadService::class.java).create()
        val service = downloads!!.get()
        // Binding to the download service's component is answered with this created instance's
        // binder, so the client talks to the service the test later destroys.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VideoDownloadService::class.java), service.onBind(null))

        pageCalls("saveVideo", JSONObject().put("video_id", "v77").put("key", "k4"))
        // The mp4 request stays held on mp4MaySend until this point, so the clock advance falls
        // between the start of the download and its bytes.
        idleUntil { "/v/clip.mp4" in served }
        // Time passes while the mp4 arrives (the service reports the download's speed per elapsed ms).
        ShadowSystemClock.advanceBy(Duration.ofMillis(200))
        mp4MaySend.countDown()
        idleUntil { pageGot()?.contains("SaveResult") == true }

        // For this call the page is told result 1 with key k4. The server must also have been
        // asked for get_download_url with video_id=v77.
        assertTrue(pageGot(), pageGot()!!.contains("\"result\":1,\"key\":\"k4\""))
        assertTrue(served.toString(), served.any { it.contains("/api/2/video/get_download_url") && it.contains("video_id=v77") })
        assertTrue(served.toString(), "/v/clip.mp4" in served)
        // The file is named after the video id, v77.mp4, inside the directory that
        // CacheDirs.getCacheDirectory(app, true) returns.
        val saved = File(CacheDirs.getCacheDirectory(app, true), "v77.mp4")
        assertTrue(mp4.contentEquals(saved.readBytes()))
        // The finished download goes on to tell the media scanner of the file.
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE && it.data == Uri.fromFile(saved)
        })
    }

    @Test
    fun saveImageOfAMissingImageAnswersFailure() {
        // /gone.png falls to the file server's 404 branch, and the page is told result 0 for key
        // k3.
        pageCalls("saveImage", JSONObject().put("url", "http://127.0.0.1:${files.address.port}/gone.png").put("key", "k3"))
        idleUntil { pageGot()?.contains("SaveResult") == true }

        assertTrue(pageGot(), pageGot()!!.contains("\"result\":0,\"key\":\"k3\""))
        assertTrue(served.toString(), "/gone.png" in served)
    }
}
