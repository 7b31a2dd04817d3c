/*
 * Takes the pendant setting from the web page, stores it in AccountDataManager, and posts an
 * InfoMarker on the default EventBus to announce the change. This method itself sends no reply
 * through the callback.
 */
package com.ss.android.buzz.magic.impl.avatar

import android.content.Context
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.buzz.info.InfoMarker
import com.ss.android.buzz.magic.JsResultCallback
import com.ss.android.buzz.magic.a.JsBridgeHandler
import com.ss.android.buzz.magic.a.JsBridgeMethod
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 从H5上读取头像框配置，并使用配置图片作为原生侧的头像框
 */
@JsBridgeMethod(name = "updateAvatarPendant")
class AvatarPendantHandler: JsBridgeHandler {
    override fun execute(
        context: Context,
        params: JSONObject,
        eventParamHelper: EventParamHelper,
        callback: JsResultCallback
    ) {
        super.execute(context, params, eventParamHelper, callback)
        // 解析头像框
        val pendant = params.optString("pendant","")
        // 保存头像框
        AccountDataManager.getInstance().setPendant(pendant)
        // A missing pendant key is stored as an empty string. The marker is posted only after
        // saving, so a subscriber that reads AccountDataManager on this event sees the new value.
        InfoMarker().let {
            EventBus.getDefault().post(it)
        }
    }
}
