/*
 * Fetches the block list and sends block or unblock requests on the API dispatcher, then turns
 * each JSON reply into model objects. Both calls check connectivity first, record the bare
 * endpoint URL in a shared set, build the request with ParamBuilder, and unwrap a BaseResp
 * envelope, where a 403 permission status or a false success flag becomes an exception. Failures
 * surface differently: the list load returns a BlockResult.Error, while blockUser returns null.
 * isUrlRequested reads the shared set, which is filled before any request runs, so it reports
 * attempts rather than successes.
 */
package com.ss.android.buzz.block

import android.content.Context
import com.bytedance.common.utility.NetworkClient
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.buzz.block.model.BlockActionResult
import com.ss.android.buzz.block.model.BlockResult
import com.ss.android.buzz.block.model.BlockUserList
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import java.util.Collections

object BuzzBlockManager {
    /**
     * Read once, on first use of the object; apiHost and timeout are placed into every endpoint
     * path.
     */
    private val settings = ServiceManager.getService(ConfigProvider::class.java).getConfig()
    private val networkClient: NetworkClient = NetworkClient.getDefault()
    /**
     * Synchronized because the async blocks add to it from dispatcher threads while callers may
     * read it from other threads; it holds URLs without query parameters.
     */
    private val requestedUrls: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())

    fun isUrlRequested(url: String): Boolean =
            requestedUrls.contains(url)

    /**
     * The result is untyped: null when offline, a BlockUserList on success, or a BlockResult.Error
     * wrapping whatever was thrown, so callers must check the runtime type.
     */
    fun loadBlockListAsync(mContext: Context,
                           lastId: Long, count: Int): Deferred<Any?> =
            GlobalScope.async(ThreadPools.apiDispatcher) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    // no network
                    return@async null
                }

                val url = "${settings.apiHost}/api/${settings.timeout}/block/get_list"
                // Recorded only after the network check passes, and before the parameters are
                // attached and the request runs, so a request that later fails still counts.
                requestedUrls.add(url)
                ParamBuilder(url).run {
                    addParam("last_id", lastId)
                    addParam("count", count)

                    return@async try {
                        networkClient.get(build()).let {
                            val gson = GsonProvider.getDefaultGson()
                            // The anonymous TypeToken keeps the generic BlockUserList type that
                            // Gson needs; a reply that is not JSON throws here and ends up in the
                            // catch below.
                            gson.fromJson<BaseResp<BlockUserList>>(it, object : TypeToken<BaseResp<BlockUserList>>() {}.type)
                                    .run {
                                        when {
                                            // Checked before isSuccess, so a 403 is reported as
                                            // forbidden even when the success flag is set.
                                            permissionStatus == 403 -> throw ForbiddenException(permissionStatus)
                                            isSuccess -> data!!
                                            else -> throw ServerRespException(errorCode, null, JsonParser().parse(it), null)
                                        }
                                    }
                        }
                    } catch (e: Exception) {
                        BlockResult.Error(e)
                    }
                }

            }

    /**
     * Suspends until the request finishes and returns null both when offline and on any exception.
     * isToBlock set to true picks the block endpoint, false picks cancel.
     */
    suspend fun blockUser(context: Context, uid: Long, isToBlock: Boolean): BlockActionResult? =
            GlobalScope.async(ThreadPools.apiDispatcher) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    // no network
                    return@async null
                }

                val url = if (isToBlock) "${settings.apiHost}/api/${settings.timeout}/block/block"
                else "${settings.apiHost}/api/${settings.timeout}/block/cancel"
                requestedUrls.add(url)
                ParamBuilder(url).run {
                    val postData = JSONObject().apply {
                        put("user_id", uid)
                    }

                    return@async try {
                        (networkClient as AbsNetworkClient).post(build(), postData.toString(), null).let {
                            val gson = GsonProvider.getDefaultGson()
                            gson.fromJson<BaseResp<BlockActionResult>>(it, object : TypeToken<BaseResp<BlockActionResult>>() {}.type)
                                    .run {
                                        when {
                                            permissionStatus == 403 -> throw ForbiddenException(permissionStatus)
                                            isSuccess -> data!!
                                            else -> throw ServerRespException(errorCode, null, JsonParser().parse(it), null)
                                        }
                                    }
                        }
                    } catch (e: Exception) {
                        null
                    }
                }

            }.await()
}
