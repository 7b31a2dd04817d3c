/*
 * Describes the device and app as JSON, posts it to the collection endpoint and reports the
 * outcome. Callers first set a config and a device id, then call reset; reset queues collect on a
 * shared single-thread executor, so collections run one at a time and off the caller's thread.
 * collect calls upload, which builds the body with deviceInfo and returns the server's token. The
 * token, or null after an HTTP or JSON failure, becomes an onEvent call on the config and a
 * callback to the listener. The fields are volatile because setters write them on caller threads
 * while the executor reads them.
 */
package com.bytedance.common.antifraud

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends the device's description to the collection endpoint each time the device id is reset, and
 * hands the token of the answer to the listener.
 */
class AntiFraudServiceImpl private constructor(private val context: Context) : AntiFraudService {

    @Volatile
    private var deviceId: String? = null
    @Volatile
    private var config: AntiFraudConfig? = null
    @Volatile
    private var listener: AntiFraudListener? = null
    /**
     * Set by the first collect run; since collect runs only on the single-thread executor, only
     * that run sees first = true.
     */
    @Volatile
    private var collected = false

    override fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }

    override fun getDeviceId(): String? = deviceId

    /** Collects again for the current device id; nothing happens before a config and an id are set. */
    override fun reset() {
        // Config and id are read once here, so the queued task uses the values of this call even
        // if the setters run again before it starts.
        val config = config ?: return
        val deviceId = deviceId
        // A null or empty id queues nothing, so no event or listener callback follows.
        if (deviceId.isNullOrEmpty()) {
            return
        }
        executor.execute { collect(config, deviceId) }
    }

    override fun setConfig(config: AntiFraudConfig?) {
        this.config = config
    }

    override fun setListener(listener: AntiFraudListener?) {
        this.listener = listener
    }

    private fun collect(config: AntiFraudConfig, deviceId: String) {
        // On the first run collected is false, so first is true; every later run of this instance
        // gets false.
        val first = !collected
        collected = true
        // An HTTP or JSON failure is logged and turns into a null token, so the event and listener
        // still fire, with success 0.
        val token = try {
            upload(config, deviceId)
        } catch (e: IOException) {
            Log.w(TAG, "collection failed", e)
            null
        } catch (e: JSONException) {
            Log.w(TAG, "collection answer unreadable", e)
            null
        }
        val event = JSONObject()
        // A run that gets a token on its first try sends {"success":1,"first":1}; a later failed
        // run sends {"success":0,"first":0}.
        event.put("success", if (token != null) 1 else 0)
        event.put("first", if (first) 1 else 0)
        config.onEvent("rd_antifraud_collection", event)
        // The listener is read after the upload, so one set while a collection is running still
        // gets its result.
        listener?.onAntiFraudResult(first, token != null, token)
    }

    private fun upload(config: AntiFraudConfig, deviceId: String): String? {
        // With app id 1234 and device id abc the query becomes "?aid=1234&device_id=abc", appended
        // to the endpoint.
        val request = Request.Builder()
            .url(COLLECTION_URL + "?aid=" + config.getAppId() + "&device_id=" + deviceId)
            .post(RequestBody.create(JSON, deviceInfo(config, deviceId).toString()))
            .build()
        // use closes the response on every path, including the throw and the early returns.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                // Any non-2xx status becomes an IOException, which collect catches.
                throw IOException("collection answered ${response.code()}")
            }
            val body = response.body()?.string() ?: return null
            // optString gives "" for a missing token, and takeIf maps "" to null, so no token
            // counts as failure; a body that is not JSON throws JSONException.
            return JSONObject(body).optString("token").takeIf { it.isNotEmpty() }
        }
    }

    private fun deviceInfo(config: AntiFraudConfig, deviceId: String): JSONObject {
        val metrics = context.resources.displayMetrics
        val json = JSONObject()
        json.put("device_id", deviceId)
        json.put("aid", config.getAppId())
        // A null key or channel is sent as "", so the JSON keeps both keys.
        json.put("app_key", config.getAppKey() ?: "")
        json.put("channel", config.getChannel() ?: "")
        json.put("package", context.packageName)
        json.put("device_brand", Build.BRAND)
        json.put("device_model", Build.MODEL)
        json.put("os_version", Build.VERSION.RELEASE)
        json.put("os_api", Build.VERSION.SDK_INT)
        json.put("language", Locale.getDefault().language)
        json.put("timezone", TimeZone.getDefault().id)
        // A 1080 by 2340 screen is sent as "1080*2340".
        json.put("resolution", "${metrics.widthPixels}*${metrics.heightPixels}")
        json.put("dpi", metrics.densityDpi)
        return json
    }

    companion object {
        private const val TAG = "AntiFraudService"
        private const val COLLECTION_URL = "https://api.example/rc/device_info/v1/collection/"
        private val JSON = MediaType.parse("application/json; charset=utf-8")
        /**
         * The client is built on the first upload, on the executor thread.
         */
        private val client by lazy { OkHttpClient() }
        private val executor = Executors.newSingleThreadExecutor()

        @Volatile
        private var instance: AntiFraudServiceImpl? = null

        @JvmStatic
        fun getInstance(context: Context): AntiFraudServiceImpl =
            instance ?: synchronized(this) {
                // The application context is kept when there is one, so the singleton does not
                // hold the context of whichever caller came first.
                instance ?: AntiFraudServiceImpl(context.applicationContext ?: context).also { instance = it }
            }
    }
}
