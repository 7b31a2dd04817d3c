/*
 * Keeps the locally stored posting status in sync with the server and opens the blocking hint when
 * that status forbids posting. Login changes reported through AccountDataManager flow into
 * loginStatus, whose observer forces a refresh on login and resets the store on logout.
 * updateLocalUgcAccountStatus checks the login state and whether the store says an update is due.
 * It then fetches the precheck endpoint on the API dispatcher, writes the result into
 * UgcAccountStatusStore and sends an update event; any failure writes a fallback instead.
 * showInvalidHint reads the stored status, so it reflects the last completed update.
 */
package com.ss.android.application.communitystatus

import android.content.Context
import android.content.Intent
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.agilelogger.ALog
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.buzz.event.send
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

object UgcAccountStatusManager {


    /**
     * 更新账户状态的触发位置
     */
    enum class Position(val value: String) {
        POS_LAUNCH("launch"),                       // 启动
        POS_LOGIN("login"),                         // 登录（包括启动 -> 登录）
        POS_UGC_PUBLISH_CLICK("ugc_publish_click"), // 发布按钮点击
        POS_POST("post")                            // 发布接口
    }

    /**
     * 账户状态阻断弹框触发的阶段
     */
    enum class Stage(val value: String) {
        STAGE_ENTRY("entry"),           // 打开发布页-网关
        STAGE_REPOST("repost"),         // 打开扩散转发页
        STAGE_EDIT("edit"),             // 打开编辑页
        STAGE_POST_PAGE("post_page"),   // 发布页
        STAGE_UPLOAD_CARD("upload_card")// 打开投稿卡片页
    }

    /**
     * 账户状态阻断弹框的用户交互行为
     */
    enum class Action(val value: String) {
        ACTION_CANCEL("cancel"),// 取消
        ACTION_CHECK("check"),  // 查看
        ACTION_SAVE("save")     // 存草稿
    }

    /**
     * The account singleton that supplies isLogin and userId; they are read again on each use.
     */
    private val settingsPipe = AccountDataManager.getInstance()

    // 是否登录，登录状态发生变化会触发重新拉取状态
    var loginStatus: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            ALog.e("ugc_account_status", "Login status changed -> isLogin=$newValue")
            when {
                newValue -> {
                    updateLocalUgcAccountStatus(true, Position.POS_LOGIN)
                }
                else -> {
                    ALog.e("ugc_account_status", "Reset local account status")
                    UgcAccountStatusStore.reset()
                }
            }
        }
    }

    init {
        // Runs when the object is first accessed, so refresh callbacks only arrive after some code
        // touches UgcAccountStatusManager.
        AccountDataManager.getInstance().addListener(StatusRefreshListener)
    }

    /**
     * 更新投稿状态
     * @param forceUpdate 是否需要强制更新（否则会根据结账时间做判断）
     * @param position 触发更新的位置
     */
    fun updateLocalUgcAccountStatus(forceUpdate: Boolean, position: Position) {
        // Skips the update when logged out, or when the call is not forced and the store says no
        // update is due; even a forced call needs a login.
        if (!settingsPipe.isLogin || (!forceUpdate && !UgcAccountStatusStore.shouldUpdate())) {
            ALog.e("ugc_account_status", "do not update because -> isLogin = ${settingsPipe.isLogin} , forceUpdate = $forceUpdate and isOverdue = ${UgcAccountStatusStore.shouldUpdate()}")
            // In the skip event, isLogin and isOverdue are 1 for the reason that caused the skip;
            // for example, a logged-in, unforced call that is not due gives status -1, isLogin 0
            // and isOverdue 1.
            UgcAccountStatusUpdateEvent(
                ugcAccountStatus = -1,
                updatePosition = position.value,
                forceUpdate = forceUpdate.int(),
                isLogin = (!settingsPipe.isLogin).int(),
                isOverdue = (!UgcAccountStatusStore.shouldUpdate()).int(),
                isRequestSuccess = 0
            ).send()
            return
        }

        // Each call launches in its own new scope and returns at once, so the store changes later
        // and overlapping calls each write to it.
        CoroutineScope(ThreadPools.getApiDispatcher()).launch {
            ALog.e("ugc_account_status", "start to update status")
            try {
                val config = ServiceManager.getService(ConfigProvider::class.java).getConfig()
                val url = "${config.apiHost}/api/${config.timeout}/ugc/precheck_post"
                val resp = ServiceManager.getService(HttpClient::class.java).fetchByUrl(url)
                // The TypeToken subclass keeps the generic BaseResp<UgcAccountStatusResp> type, so
                // Gson can parse the nested data.
                val body = GsonProvider.getDefaultGson()
                    .fromJson<BaseResp<UgcAccountStatusResp>>(resp, BaseRespTypeToken().type)

                // A 403 permission status and any unsuccessful body both throw into the catch
                // below, as do network and parse errors.
                if (body.permissionStatus == 403) {
                    throw ForbiddenException(body.permissionStatus)
                }
                if (!body.isSuccess) {
                    throw ServerRespException(body.errorCode, null, com.google.gson.JsonParser().parse(resp))
                }

                // 保存接口返回的状态
                val result = body.data!!
                // The current user id is stored together with the server fields, and the event
                // that follows reports a null status as 0.
                UgcAccountStatusStore.updateStatus(
                    settingsPipe.userId,
                    result.status,
                    result.limitDate,
                    result.limitCountMax,
                    result.limitCountRemaining,
                )

                // 埋点
                UgcAccountStatusUpdateEvent(
                    result.status ?: 0,
                    updatePosition = position.value,
                    forceUpdate = forceUpdate.int(),
                    isLogin = 0,
                    isOverdue = 0,
                    isRequestSuccess = true.int()
                ).send()
            } catch (e: Exception) {
                // Every exception, including the two thrown above, is handled the same way.
                ALog.e("ugc_account_status", e.toString())

                // The store is then updated with only the user id, and the event reports status 0
                // with isRequestSuccess 0.
                ALog.e("ugc_account_status", "update from server failed, use local test data")

                // 接口不可用时的兜底行为
                UgcAccountStatusStore.updateStatus(settingsPipe.userId)

                // 埋点
                UgcAccountStatusUpdateEvent(
                    0,
                    updatePosition = position.value,
                    forceUpdate = forceUpdate.int(),
                    isLogin = 0,
                    isOverdue = 0,
                    isRequestSuccess = false.int()
                ).send()
            }
        }
    }

    /**
     * Opens the hint when the stored status is one that forbids posting (the hint's types 5 to 7);
     * true when it did.
     */
    fun showInvalidHint(context: Context, stage: Stage): Boolean {
        // Reads the stored value right away; an update still running in the background is not
        // awaited.
        val status = UgcAccountStatusStore.getStatus()
        if (status !in 5..7) {
            return false
        }
        // The extra keys match the ones readInvalidArgs reads, and the Stage enum travels as a
        // Serializable.
        context.startActivity(Intent(context, UgcAccountStatusInvalidHintActivity::class.java)
            .putExtra("invalid_type", status).putExtra("stage", stage))
        return true
    }

    private object StatusRefreshListener : AccountRefreshListener {
        override fun onAccountRefresh(forceRefresh: Boolean, type: Int, accountInfo: AccountInfo?) {
            // Every account refresh re-reads the login state; the observable reacts only when the
            // value actually changes.
            loginStatus = settingsPipe.isLogin
        }
    }

    /**
     * Subclassing TypeToken captures the full generic type, so Gson can build the nested data
     * object.
     */
    class BaseRespTypeToken : TypeToken<BaseResp<UgcAccountStatusResp>>()

}
