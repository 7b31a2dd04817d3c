/*
 * Fetches the latest APK download info from the configured API host on the API dispatcher and
 * returns it as a Deferred. The response text is parsed into a BaseResp wrapper. A 403 permission
 * status or an unsuccessful response throws an exception that is caught inside, so callers get the
 * ApkInfo data or null, never an exception.
 */
package com.ss.android.common.util.apkdownload

import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ApiConfig
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

internal object ApkDownloadRepo {
    val networkClient: AbsNetworkClient = AbsNetworkClient.getDefault()
    val config: ApiConfig = ServiceManager.getService<ConfigProvider>(ConfigProvider::class.java)
        .getConfig()

    fun getLatestApkInfoAsync(): Deferred<ApkInfo?> = GlobalScope.async(ThreadPools.getApiDispatcher()) {
        // The URL comes from apiHost and timeout. For example, host h with timeout 2 gives
        // h/api/2/file/get_download_url, plus a group_name param set to apk.
        val api = ParamBuilder(
            "${config.apiHost}/api/${config.timeout}/file/get_download_url"
        ).apply {
            addParam("group_name", "apk")
        }

        try {
            val resp = networkClient.get(api.toString()).let { content ->
                GsonProvider.getDefaultGson().fromJson<BaseResp<ApkInfo>>(
                    content,
                    object : TypeToken<BaseResp<ApkInfo>>() {}.type
                ).apply {
                    // The 403 check runs before isSuccess, so a forbidden reply throws
                    // ForbiddenException rather than ServerRespException. Both still end as null
                    // here.
                    if (permissionStatus == 403) {
                        throw ForbiddenException(permissionStatus)
                    }

                    if (!isSuccess) {
                        throw ServerRespException(
                            errorCode, null,
                            JsonParser().parse(content), null
                        )
                    }
                }
            }

            return@async resp.data
        } catch (e: Exception) {
            // any failure yields a null result
        }
        return@async null
    }
}
