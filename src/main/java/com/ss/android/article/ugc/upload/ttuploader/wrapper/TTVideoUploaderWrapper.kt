/*
 * Wraps a TTVideoUploader as an UploadTask for one video. prepare stores the upload info and
 * copies host, user key, DNS and poster settings into the uploader. start then checks the file and
 * cookie and launches a coroutine that fetches an authorization string before configuring and
 * starting the real upload. Results arrive asynchronously through the TTVideoUploaderListener, so
 * the Boolean from start only says whether the upload was launched. prepare must run before start,
 * because start reads the lateinit uploadInfo.
 */
package com.ss.android.article.ugc.upload.ttuploader.wrapper

import android.content.Context
import com.bytedance.i18n.AsyncStringProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.ugc.config.UgcAppInfo
import com.ss.android.article.ugc.debug.Code304Stage
import com.ss.android.article.ugc.debug.UGCProcessStage
import com.ss.android.article.ugc.debug.UgcDebugHelper
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.ttuploader.UploadInfoProvider
import com.ss.android.article.ugc.upload.ttuploader.UploadTask
import com.ss.android.article.ugc.upload.ttuploader.UploaderConfigManager
import com.ss.android.article.ugc.upload.ttuploader.auth.AuthErrorCallback
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.getStackTraceString
import com.ss.ttuploader.TTVideoInfo
import com.ss.ttuploader.TTVideoUploader
import com.ss.ttuploader.f
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class TTVideoUploaderWrapper(
    val listener: TTVideoUploaderListener
) : UploadTask<UgcVideoUploadInfo>, f {

    /**
     * Receives every outcome of the wrapper; onError, inherited from AuthErrorCallback, is called
     * when fetching the authorization string throws.
     */
    interface TTVideoUploaderListener : AuthErrorCallback {
        fun onFailure(errorCode: String, msg: String)

        /** The upload's state: 0 done, 1 progress, 2 failed. */
        fun onNotify(code: Int, progress: Long, info: TTVideoInfo?)

        /** A log line of the uploader. */
        fun onMessage(code: Int, extra: Int, info: String)
    }

    /**
     * Set by prepare and read by start and the auth coroutine; reading it before prepare throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uploadInfo: UgcVideoUploadInfo

    /**
     * Kept so pause and stop can cancel a pending authorization fetch before it starts the
     * uploader.
     */
    private var authJob: Job? = null

    /**
     * Created once with the wrapper; if construction throws anything, the error is logged and the
     * field stays null, so prepare does nothing and start reports no_uploader.
     */
    private val uploader: TTVideoUploader? = try {
        TTVideoUploader()
    } catch (e: Throwable) {
        ErrorReporter.logError(RuntimeException("error creating uploader", e))
        null
    }

    override fun prepare(context: Context, uploadInfo: UgcVideoUploadInfo) {

        this.uploadInfo = uploadInfo

        uploader?.let {

            it.setFileUploadDomain(UploaderConfigManager.getFileHost(context))
            it.setVideoUploadDomain(UploaderConfigManager.getVideoHost(context))
            it.setUserKey(UploaderConfigManager.getUserKey(context))
            it.setEnableExternDNS(
                if (UploaderConfigManager.isExternDnsEnabled(context)) 1 else 0
            )
            // The poster value is coverTimeStamp divided by 1000, so 2500 becomes 2.5.
            it.setPoster(uploadInfo.coverTimeStamp.toFloat() / 1000)
            // Registers this wrapper so the uploader's callbacks land in the two a overrides
            // below.
            it.setListener(this)
        }
    }

    override fun start(context: Context, needDebugInject: Boolean): Boolean {

        if (needDebugInject) {
            UgcDebugHelper.configure {
                setStage(Code304Stage)
                setProcessStage(UGCProcessStage.Start)
            }
        }

        // Yields the first failing check as a reason, or null when the path names an existing,
        // readable regular file.
        val invalidFileReason =
            File(uploadInfo.videoPath).let { f ->
                when {
                    !f.exists() -> "file not exists: ${f.path}"
                    !f.isFile -> "file is not file: ${f.path}"
                    !f.canRead() -> "file cannot read: ${f.path}"
                    else -> null
                }
            }

        if (invalidFileReason != null) {
            onFailure("invalid_file", invalidFileReason)
            return false
        }

        if (uploader == null) {
            onFailure("no_uploader", "no uploader when start")
            return false
        }

        uploader.setPathName(uploadInfo.videoPath)

        // Without a cookie from UploadInfoProvider the start is refused with no_cookie before any
        // network work.
        ServiceManager.getService(UploadInfoProvider::class.java).getCookie2(context)?.let { cookie2 ->
            uploader.setUploadCookie(cookie2)

        } ?: run {

            UgcDependencies.get().getLogger().aLogE("ugc_upload_server", "tt_image: no_cookie for ${UgcAppInfo.describe(context)}")
            onFailure("no_cookie", "no cookie for ${UgcAppInfo.describe(context)}")
            return false
        }

        // Authorization is fetched off the caller's thread; start returns true right after
        // launching, and all later failures go through the listener.
        authJob = CoroutineScope(ThreadPools.getCommonDispatcher()).launch {

            val auth = try {
                ServiceManager.getService(AsyncStringProvider::class.java).fetchString()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                UgcDependencies.get().getLogger().aLogE("ugc_upload_server", "tt_video: auth_fail\n${e.getStackTraceString()}")
                listener.onError(e)
                null
            }

            // A failed fetch yields null, and isActive skips the upload when the job was cancelled
            // while the fetch was running.
            if (auth != null && isActive) {

                val traceId = uploadInfo.extJSON
                    ?.let { JSONObject(it).optString("trace_id") }

                startUploader(context, auth, traceId)
            }
        }

        return true
    }

    private fun onFailure(errorCode: String, msg: String) {
        listener.onFailure(errorCode, msg)
    }

    override fun pause() {
        authJob?.cancel()
        uploader?.stop()
    }

    override fun stop() {
        authJob?.cancel()
        uploader?.close()
    }

    /**
     * Its Boolean result is not used by the auth coroutine, so each failure here reaches the
     * caller only through onFailure.
     */
    private fun startUploader(context: Context, auth: String?, traceId: String?): Boolean {

        if (uploader == null) {
            onFailure("no_uploader", "no uploader when start 2")
            return false
        }

        val appContext = context.applicationContext

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            onFailure("no_network", "no network when start")
            UgcDependencies.get().getLogger().aLogE("ugc_upload_server", "tt_video: no_network")
            return false
        }

        // index of the network-specific upload settings
        val networkType = if (NetworkUtils.isWifi(appContext)) 0 else if (NetworkUtils.isMobile(appContext)) 1 else 2

        // Each setting is read for the network index above: Wi-Fi gives 0, mobile without Wi-Fi
        // gives 1, anything else 2.
        with(UploaderConfigManager) {
            uploader.setFileRetryCount(getFileRetryCount(appContext, networkType))
            uploader.setSliceReTryCount(getSliceRetryCount(appContext, networkType))
            uploader.setSliceSize(getSliceSize(appContext, networkType))
            uploader.setSocketNum(getSocketCount(appContext, networkType))
            uploader.setSliceTimeout(getSliceTimeout(appContext, networkType))
            uploader.setMaxFailTime(getMaxTcpFailTime(appContext, networkType))
        }

        uploader.setAuthorization(auth)

        traceId?.let {
            uploader.setTraceIDConfig(mapOf(69 to it))
        }

        uploader.start()
        return true
    }

    /**
     * Forwards uploader log messages, passing an empty string when info is null.
     */
    override fun a(what: Int, code: Int, info: String?) {
        listener.onMessage(what, code, info ?: "")
    }

    /**
     * For codes 0 and 2 the video events are reported through UploadInfoProvider before the
     * listener is told; other codes are only forwarded.
     */
    override fun a(type: Int, value: Long, info: TTVideoInfo?) {

        if (type == 0 || type == 2) {

            ServiceManager.getService(UploadInfoProvider::class.java).reportVideoEvents()
        }

        listener.onNotify(type, value, info)
    }
}
