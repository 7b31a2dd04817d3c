/*
 * Fetches the channel URL list for a video from NetClient. The callback overload launches on the
 * fast main dispatcher, awaits the suspend overload and hands the result to the callback there.
 * The suspend overload runs the request on the API dispatcher. A video that is not natively
 * encrypted, a null reply or a thrown Exception each yield an empty list.
 */
package com.ss.android.application.article.video.utils

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.video.VideoModel
import com.ss.android.application.article.video.bitrate.VideoUrlInfo
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ConfigProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoHelper {
    private val service = ServiceManager.getService(ConfigProvider::class.java).getConfig()
    private val networkClient: AbsNetworkClient = AbsNetworkClient.getDefault()

    fun fetchVideoInfo(video: VideoModel, callback: VideoInfoCallback) {
        CoroutineScope(ThreadPools.fastMainDispatcher).launch {
            val videoInfo = fetchVideoInfo(video)
            callback.onResult(videoInfo)
        }
    }

    suspend fun fetchVideoInfo(video: VideoModel): List<VideoUrlInfo> = withContext(ThreadPools.apiDispatcher) {
        // Videos that are not natively encrypted skip the network call entirely.
        if (!video.isNativeEncrypt) return@withContext emptyList<VideoUrlInfo>()
        try {
            ServiceManager.getService(NetClient::class.java).fetchVideoChannels(video.id)
                ?: emptyList<VideoUrlInfo>()
        } catch (throwable: Exception) {
            emptyList<VideoUrlInfo>()
        }
    }
}
