/*
 * Uploads a set of local image files through a TTImageUploader and passes its progress and errors
 * to an UploadCallback. prepare must run first: it stores uploadInfo and configures the uploader.
 * start then checks the files and the cookie, and launches a coroutine that fetches an
 * authorization string. When that string arrives, startUploader applies tuning that depends on the
 * network and starts the upload. The uploader calls onNotify, which maps the reported file index
 * back to a path. pause and stop cancel the pending auth fetch, then stop or close the uploader.
 */
package com.ss.android.article.ugc.upload.ttuploader.wrapper

import android.content.Context
import com.bytedance.i18n.AsyncStringProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.ugc.config.UgcAppInfo
import com.ss.android.article.ugc.debug.Code304Stage
import com.ss.android.article.ugc.debug.UGCProcessStage
import com.ss.android.article.ugc.debug.UGCStageStatus
import com.ss.android.article.ugc.debug.UgcDebugHelper
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.upload.ttuploader.UploadInfoProvider
import com.ss.android.article.ugc.upload.ttuploader.UploadTask
import com.ss.android.article.ugc.upload.ttuploader.UploaderConfigManager
import com.ss.android.article.ugc.upload.ttuploader.auth.AuthErrorCallback
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.getStackTraceString
import com.ss.android.utils.kit.Logger
import com.ss.ttuploader.TTImageInfo
import com.ss.ttuploader.TTImageUploader
import com.ss.ttuploader.TTImageUploaderListener
import java.io.File
import java.util.TreeMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * uploadType 1 and 2 both construct the uploader with argument 1. In prepare they also choose the
 * "md5" or "encryption" process action. Any other value uses the default constructor and sets no
 * action.
 */
class TTImageUploaderWrapper(
    val listener: UploadCallback,
    private val uploadType: Int = 0
) : UploadTask<UgcImageUploadInfo>, TTImageUploaderListener {

    /**
     * Only prepare assigns this. Calling start before prepare throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uploadInfo: UgcImageUploadInfo
    private set

    /**
     * Both pause and stop cancel this job, so an auth result that arrives late cannot start a
     * paused or stopped upload.
     */
    private var authJob: Job? = null

    /**
     * A constructor failure is reported and leaves this null. Each later use checks for null, and
     * start and startUploader report "no_uploader" in that case.
     */
    private var uploader: TTImageUploader? = try {
        if (1 == uploadType || 2 == uploadType) {
            TTImageUploader(1)
        } else {
            TTImageUploader()
        }
    } catch (throwable: Throwable) {
        ErrorReporter.logError(RuntimeException("error creating uploader", throwable))
        null
    }

    private fun reportError(errorCode: String, message: String) {
        listener.onUploadError(errorCode, message)
    }

    /**
     * Returning true only means the auth fetch was launched. The upload itself starts later on the
     * dispatcher, and failures after that point reach the listener through onError or
     * onUploadError.
     */
    override fun start(context: Context, trackStart: Boolean): Boolean {
        if (trackStart) {
            UgcDebugHelper.configure {
                setStage(Code304Stage)
                setProcessStage(UGCProcessStage.Start)
            }
        }

        // Only items without an image URI contribute a path. toSet removes duplicate paths but
        // keeps their first order, so two items sharing one path upload once. The array order
        // defines the file index that onNotify later maps back.
        uploadFilePaths = uploadInfo.imageItems
            .mapNotNull {
                if (!it.hasImageUri()) {
                    it.filePath
                } else {
                    null
                }
            }
            .toSet()
            .toTypedArray()

        // An empty result covers both an empty item list and a list whose items all carry image
        // URIs.
        if (uploadFilePaths.isEmpty()) {
            reportError("invalid_file", "image files empty")
            return false
        }

        // The first invalid file aborts the whole start before the uploader is touched.
        uploadFilePaths.forEach {
            val message = it.validateFile()
            if (message != null) {
                reportError("invalid_file", message)
                UgcDebugHelper.configure {
                    setStage(Code304Stage)
                    setProcessStage(UGCProcessStage.End)
                    setStatus(UGCStageStatus.Fail)
                    setMessage("inf")
                    setDetail("invalid file")
                }
                return false
            }
        }

        val uploader = this.uploader
        if (uploader == null) {
            reportError("no_uploader", "no uploader when start")
            UgcDebugHelper.configure {
                setStage(Code304Stage)
                setProcessStage(UGCProcessStage.End)
                setStatus(UGCStageStatus.Fail)
                setMessage("up")
                setDetail("no uploader when start")
            }
            return false
        }

        val cookie = ServiceManager.getService(UploadInfoProvider::class.java)
            .getCookie2(context)

        if (cookie == null) {
            UgcDependencies.get().getLogger().aLogE("ugc_upload_server", "tt_image: no_cookie for ${UgcAppInfo.describe(context)}")
            reportError("no_cookie", "no cookie for ${UgcAppInfo.describe(context)}")
            UgcDebugHelper.configure {
                setStage(Code304Stage)
                setProcessStage(UGCProcessStage.End)
                setStatus(UGCStageStatus.Fail)
                setMessage("coo")
                setDetail("No cookie")
            }
            return false
        }

        // The cookie is applied synchronously, before the auth coroutine launches.
        uploader.setUploadCookie(cookie)
        authJob = GlobalScope.launch(ThreadPools.getCommonDispatcher()) {
            val auth = try {
                ServiceManager.getService(AsyncStringProvider::class.java).fetchString()
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                UgcDependencies.get().getLogger().aLogE("ugc_upload_server", "tt_image: auth_fail\n${ex.getStackTraceString()}")
                UgcDebugHelper.configure {
                    setStage(Code304Stage)
                    setProcessStage(UGCProcessStage.End)
                    setStatus(UGCStageStatus.Fail)
                    setMessage("au")
                    setDetail("Auth fail")
                }
                // Auth failures go to onError rather than reportError. auth becomes null, so the
                // upload is not started.
                listener.onError(ex)
                null
            }
            // isActive skips the start when the job was cancelled while the auth fetch was in
            // flight.
            if (auth != null && isActive) {
                uploader.setFilePath(uploadFilePaths.size, uploadFilePaths)
                // traceId is null only when extJSON is null.
                val traceId = uploadInfo.extJSON?.let { JSONObject(it).optString("trace_id") }
                // The Boolean result is ignored here, because startUploader reports its own
                // failures through reportError.
                startUploader(context, auth, traceId)
            }
        }

        return true
    }

    override fun prepare(context: Context, uploadInfo: UgcImageUploadInfo) {
        this.uploadInfo = uploadInfo

        uploader?.apply {
            if (1 == uploadType) {
                setProcessAction("md5")
            } else if (2 == uploadType) {
                // This config map is set only for uploadType 2, together with the encryption
                // action.
                setConfig(TreeMap<String, Any>().apply {
                    put("can_demotion", "true")
                    put("copies", "cipher_v2")
                })
                setProcessAction("encryption")
            }
            setFileUploadDomain(UploaderConfigManager.getFileHost(context))
            setImageUploadDomain(UploaderConfigManager.getVideoHost(context))
            setUserKey(UploaderConfigManager.getUserKey(context))
            // Registering the wrapper as listener is what routes uploader events into onNotify.
            setListener(this@TTImageUploaderWrapper)
        }
    }

    /**
     * pause stops the uploader, while stop closes it. Both cancel the auth job first.
     */
    override fun pause() {
        authJob?.cancel()
        uploader?.stop()
    }

    override fun stop() {
        authJob?.cancel()
        uploader?.close()
    }

    private fun startUploader(context: Context, authorization: String, traceId: String?): Boolean {
        val uploader = this.uploader
        if (uploader == null) {
            reportError("no_uploader", "no uploader when start 2")
            UgcDebugHelper.configure {
                setStage(Code304Stage)
                setProcessStage(UGCProcessStage.End)
                setStatus(UGCStageStatus.Fail)
                setMessage("up2")
                setDetail("no uploader when start 2")
            }
            return false
        }

        val appContext = context.applicationContext
        // connectType is 0 on Wi-Fi, 1 on fast mobile and 2 on other mobile networks. For example,
        // a slow cellular link passes 2 to every UploaderConfigManager getter below. With no
        // network at all, the start fails before any tuning is set.
        val connectType = if (NetworkUtils.isNetworkAvailable(appContext)) {
            if (NetworkUtils.isWifi(appContext)) {
                0
            } else if (NetworkUtils.isFastMobile(appContext)) {
                1
            } else {
                2
            }
        } else {
            UgcDependencies.get().getLogger().aLogE("ugc_upload_server", "tt: no_network")
            UgcDebugHelper.configure {
                setStage(Code304Stage)
                setProcessStage(UGCProcessStage.End)
                setStatus(UGCStageStatus.Fail)
                setMessage("net")
                setDetail("no network when start")
            }
            reportError("no_network", "no network when start")
            return false
        }
        // All tuning values and the authorization are set before uploader.start().
        uploader.setFileRetryCount(UploaderConfigManager.getFileRetryCount(appContext, connectType))
        uploader.setSliceReTryCount(UploaderConfigManager.getSliceRetryCount(appContext, connectType))
        uploader.setSliceSize(UploaderConfigManager.getSliceSize(appContext, connectType))
        uploader.setSocketNum(UploaderConfigManager.getSocketCount(appContext, connectType))
        uploader.setSliceTimeout(UploaderConfigManager.getSliceTimeout(appContext, connectType))
        uploader.setMaxFailTime(UploaderConfigManager.getMaxTcpFailTime(appContext, connectType))

        uploader.setAuthorization(authorization)

        if (traceId != null) {
            // The trace id is passed under key 69 only when one was found.
            uploader.setTraceIDConfig(mapOf(69 to traceId))
        }

        uploader.start()
        Logger.log("image_tt_uploader", "START")
        return true
    }

    override fun onNotify(what: Int, parameter: Long, info: TTImageInfo?) {
        // The index must fall within uploadFilePaths. For example, with 3 paths an mFileIndex of 3
        // or -1 gives a null path. When info is present, such an index is also logged as an error,
        // but the notification is still forwarded.
        val filePath = if (info == null || info.mFileIndex < 0 || info.mFileIndex >= uploadFilePaths.size) {
            if (info != null) {
                ErrorReporter.logError(IllegalArgumentException("what: $what, parameter: $parameter, index: ${info.mFileIndex}; progress: ${info.mProgress}; uri: ${info.mImageUri}"))
            }
            null
        } else {
            uploadFilePaths[info.mFileIndex]
        }

        // Only event codes 3 and 4 trigger reportImageEvents.
        if (what == 3 || what == 4) {
            ServiceManager.getService(UploadInfoProvider::class.java).reportImageEvents()
        }

        // Every notification reaches the listener, including those whose path could not be
        // resolved.
        listener.onUploadNotify(what, parameter, info, filePath)
    }

    /**
     * Extends AuthErrorCallback, which is the interface through which start delivers auth failures
     * via onError.
     */
    interface UploadCallback : AuthErrorCallback {
        fun onUploadNotify(what: Int, parameter: Long, info: TTImageInfo?, filePath: String?)
        fun onUploadError(errorCode: String, message: String)
    }

    /**
     * Assigned in start and read by onNotify to turn a file index into a path, so reading it
     * before start throws.
     */
    lateinit var uploadFilePaths: Array<String>
    private set

    /**
     * Checks existence, then whether the path is a regular file, then readability. It returns the
     * message for the first check that fails, or null when the file passes all three.
     */
    private fun String.validateFile(): String? {
        val file = File(this)
        if (!file.exists()) {
            return "file not exist: ${file.path}"
        }
        if (!file.isFile) {
            return "file is not file: ${file.path}"
        }
        if (!file.canRead()) {
            return "file cannot read: ${file.path}"
        }
        return null
    }

}
