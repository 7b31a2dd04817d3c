package com.ss.android.buzz.util

import android.content.Context
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ApiConfig
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One-click APK share: the phone's contacts are uploaded as invites from the given position. Needs
 * the contacts permission already granted.
 */
object ApkShareUtil {

    /**
     * The callback runs on the main thread: success with "success", else the server's error code,
     * "no_contacts" when the phone has none, or the exception's name.
     */
    fun share(
        context: Context,
        client: AbsNetworkClient,
        apiConfig: ApiConfig,
        callback: ShareCallback,
        position: String
    ) {
        val appContext = context.applicationContext
        GlobalScope.launch(ThreadPools.getApiDispatcher()) {
            val (success, errorCode) = try {
                val contacts = ContactUtils.getContacts(appContext)
                if (contacts.isEmpty()) {
                    false to "no_contacts"
                } else {
                    val body = ContactUtils.uploadContacts(contacts, client, apiConfig, true, position).await()
                    val resp = GsonProvider.getDefaultGson().fromJson(body, BaseResp::class.java)
                    resp.isSuccess to resp.errorCode
                }
            } catch (e: Exception) {
                false to e.javaClass.simpleName
            }
            withContext(ThreadPools.getFastMainDispatcher()) {
                callback.onResult(success, errorCode)
            }
        }
    }
}
