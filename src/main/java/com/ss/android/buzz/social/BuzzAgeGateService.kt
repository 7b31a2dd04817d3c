/*
 * Handles the age gate in three steps: checking whether it has been passed, showing a dialog to
 * collect the user's answer, and sending a birthday to the server. Whether the gate has been
 * passed is read from a stored preference. The dialog is attached to whatever activity is current.
 * The birthday is posted on the API dispatcher in a fire-and-forget coroutine.
 */
package com.ss.android.buzz.social

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.application.social.account.IAgeGateService
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamBuilder
import com.ss.android.utils.network.BaseResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class BuzzAgeGateService : IAgeGateService {
    override fun isAuthorized(): Boolean {
        // Reads the stored flag as it is; no network call is made here.
        return BuzzSPModel.loginAgeGateShow.value
    }

    override fun authorize(
        eventParamHelper: EventParamHelper?,
        cancelCallBack: () -> Unit,
        callback: (String) -> Unit,
        layoutStyle: Int
    ) {
        (AppData.getInstance().currentActivity as? FragmentActivity)?.let {
            // Reached only when the current activity is a FragmentActivity; otherwise authorize
            // returns silently and neither callback ever fires.
            BuzzAgeGateDialogFragment().apply {
                arguments = Bundle().apply {
                    // With a null helper the arguments bundle stays empty.
                    eventParamHelper?.writeToBundle(this)
                }
                setCallback { callback(it) }
                setCancelCallback(cancelCallBack)
                setDialogType(layoutStyle)
            }.show(it.supportFragmentManager, "AgeGateDialog")
        }
    }


    override fun postBirthDay(birthday: String) {
        // A new scope is made on every call and not kept, so the request cannot be cancelled and
        // outlives the caller.
        val scope = CoroutineScope(ThreadPools.getApiDispatcher())
        scope.launch {
            val helper = ParamBuilder(
                "${HostConfig.httpsIHost}/api/${HostConfig.apiVersion}/community/update_user_info"
            )
            val json = JSONObject()
            json.put("birthday", birthday)
            try {
                val response = AbsNetworkClient.getDefault()
                    .post(helper.toString(), json.toString(), null)
                // The parsed response is discarded, and any exception ends the coroutine quietly,
                // so callers never learn whether the birthday was saved.
                GsonProvider.get().fromJson(response, BaseResp::class.java)
            } catch (e: Exception) {
                return@launch
            }
        }
    }
}
