/*
 * Answers the editAvatarAndUserName bridge call asynchronously. execute keeps the callback and
 * subscribes this handler to the default EventBus. The first InfoPair event after that is turned
 * into the reply, and then the subscription ends.
 */
package com.ss.android.buzz.magic.impl.avatar

import android.content.Context
import com.ss.android.buzz.info.InfoPair
import com.ss.android.buzz.magic.JsResult
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 修改头像,设置昵称
 */
@JsBridgeMethod(name = "editAvatarAndUserName")
class AvatarEditHandler : JsBridgeHandler {
    /**
     * Holds the callback from the most recent execute. A second call before any event replaces it,
     * so only the latest caller gets the reply.
     */
    private var callback: JsResultCallback? = null
    override fun execute(
        context: Context,
        params: JSONObject,
        eventParamHelper: EventParamHelper,
        callback: JsResultCallback
    ) {
        super.execute(context, params, eventParamHelper, callback)
        this.callback = callback
        // 注册监听
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check stops repeated execute calls from registering the same
            // subscriber twice, which EventBus does not allow.
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAccountInfo(event: InfoPair) {
        val jsResultData = JSONObject()
        jsResultData.put("user_name", event.value)
        jsResultData.put("avatar_url", event.key)

        // The reply is sent before unregistering, so each execute produces at most one reply.
        // Later InfoPair events are ignored until execute subscribes again.
        callback?.onResult(JsResult.Factory.success(jsResultData))
        // 取消注册监听
        EventBus.getDefault().unregister(this)
    }

}
