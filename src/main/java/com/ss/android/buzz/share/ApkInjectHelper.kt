/*
 * Produces a copy of the app's APK with a JSON payload written in by ApkV2Injector and returns it
 * as a content Uri for sharing. getInjectApkAsync runs on the common dispatcher tied to the
 * context's job. In it, getApkPath picks the source APK and records flags in a map, the caller's
 * JSON is merged with the lazily built basic info and that map, and the result is written into the
 * shareapk folder under filesDir. If the payload is empty or injection fails, the plain APK is
 * copied instead. A missing source path or any exception yields null.
 */
package com.ss.android.buzz.share

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.article.mynews.br.R
import com.ss.android.application.app.core.SpipeData
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.common.util.apkdownload.AppDownLoadHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.i18n.apkinjector.InjectInfo
import com.ss.android.i18n.apkinjector.impl.v2.ApkV2Injector
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.contextJob
import com.ss.android.utils.StatusProvider
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.app.AppLocaleManager
import com.ss.android.utils.file.AppFileProvider
import com.ss.android.utils.json.putAll
import com.ss.android.utils.json.putAllJson
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.kit.file.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import org.json.JSONObject
import java.io.File

object ApkInjectHelper{
    /**
     * Built once on first use and then reused for the life of the process, so a later change of
     * user or locale does not show here.
     */
    private val basicInjectInfo: JSONObject by lazy {
        JSONObject().apply {
            put("did", ServiceManager.getService(AppStateManager::class.java).getSessionId())
            put("uid", SpipeData.instance().getUserId())
            put("locale", AppLocaleManager.getInstance().getLocale().toString())
            put("app_version", AppConstants.VERSION_NAME_SHORT)
        }
    }

    class ApkInjectResult(val apkUri: Uri, val extraMap:Map<String,Any?>)

    // Resolves the source apk path and records in the map whether it was downloaded and whether the local apk was used
    suspend fun getApkPath(context: Context, map: MutableMap<String, Any?>, waitToDownload : Boolean): String? {
        /**
         * Stays 0 unless an already downloaded APK is used, even when this call itself waits for
         * the download.
         */
        var isDownload = 0
        val apkPath = if(BuzzSPModel.useBaseApkEnable.value){
            ActivityUtils.getBaseApkPath(context)
        } else {
            val latestApkUrl = AppDownLoadHelper.getLocalApkPath(context)

            when  {
                !latestApkUrl.isNullOrEmpty() -> {
                    isDownload = 1
                    latestApkUrl
                }
                // Without waiting, a preload is requested and the empty local path is returned,
                // which makes the caller give up with null.
                !waitToDownload -> {
                    AppDownLoadHelper(context).preloadApk()
                    latestApkUrl
                }
                else -> AppDownLoadHelper(context).downloadApk(true)
            }
        }
        map["is_download"] = isDownload
        map["use_local_apk"] = if (BuzzSPModel.useBaseApkEnable.value) 1 else 0
        return apkPath
    }

    fun getInjectApkAsync(context: Context, waitToDownload : Boolean, apkInjectInfo : JSONObject
    )
        = CoroutineScope(
            contextJob(context) + ThreadPools.commonDispatcher
    ).async {
        StatisticSender.send(BuzzEvents.ShareApkEntry())
        val map = mutableMapOf<String, Any?>()
        // A null or empty path ends the coroutine with null, after the entry event but before any
        // file work.
        val apkPath = getApkPath(context, map, waitToDownload).takeIf {
            !it.isNullOrEmpty()
        } ?: return@async null
        try {
            val apkSource = apkInjectInfo.optString("apk_source")
            val tempShareFile = buildShareFile(context,apkSource)
            val content = apkInjectInfo.putAllJson(basicInjectInfo).putAll(map)
                .toString()
            if (ServiceManager.getService(StatusProvider::class.java).isAvailable()) {
                Logger.d("ApkInjectHelper", "getInjectContent:" + content)
            }
            StatisticSender.send(BuzzEvents.ApkInjectEvent("start"))
            if(TextUtils.isEmpty(content)){
                StatisticSender.send(BuzzEvents.ApkInjectEvent("failed","content_empty"))
                // The plain APK replaces any earlier share file of the same name, so the recipient
                // still gets a copy, just without the payload.
                File(apkPath).copyTo(tempShareFile, overwrite = true)
            }else {
                val apkInject = ApkV2Injector().inject(
                    InjectInfo(
                        apkPath,
                        tempShareFile.absolutePath,
                        content
                    )
                )

                if(!apkInject ){
                    StatisticSender.send(BuzzEvents.ApkInjectEvent("failed","inject_failed"))
                    File(apkPath).copyTo(tempShareFile, overwrite = true)
                } else {
                    StatisticSender.send(BuzzEvents.ApkInjectEvent("success"))
                }
            }

            if (ServiceManager.getService(StatusProvider::class.java).isAvailable()) {
                // Reads the payload back from the written file, only for debug logging.
                Logger.d(
                    "ApkInjectHelper",
                    ApkV2Injector().extractPayload(tempShareFile.getAbsolutePath())
                )
            }
            // getUriForFile throws when the provider authority does not cover the shareapk folder;
            // that error is caught below and gives null.
            val apkUri = FileProvider.getUriForFile(
                context,
                AppFileProvider.getAuthority(context),
                tempShareFile
            )
            // The returned map holds only is_download and use_local_apk, not the merged payload.
            ApkInjectResult(apkUri, map)
        } catch (e: Exception) {
            null
        }
    }

    private fun buildShareFile(context: Context,apkSource : String?): File {
        // The name comes from this source's entry, else the "default" entry, else the app name. A
        // source missing from the caller's JSON arrives as an empty string, because optString
        // returns that.
        var targetFileName = apkSource?.let {BuzzSPModel.shareApkNameByApkSource.value[apkSource]}
        if(targetFileName == null) {
            targetFileName = BuzzSPModel.shareApkNameByApkSource.value["default"]
        }
        if(targetFileName == null){
            targetFileName = context.getString(R.string.app_name)
        }
        return File("${getShareDirPath(context)}/${targetFileName}.apk")
    }

    private fun getShareDirPath(context: Context) = "${context.filesDir}/shareapk/"

    fun clearShareFiles(context: Context,apkSource : String? = null) {
        try {
            // A non-empty source deletes only its own file, which other sources mapped to the same
            // name may share; otherwise the whole folder is removed.
            if(!apkSource.isNullOrEmpty()){
                val shareFile = buildShareFile(context,apkSource)
                if(shareFile.exists()){
                    shareFile.delete()
                }
            } else {
                FileUtils.deleteDir(getShareDirPath(context))
            }

        } catch (e: Exception) {
            // Clearing the shared apk files is best effort
        }
    }
}
