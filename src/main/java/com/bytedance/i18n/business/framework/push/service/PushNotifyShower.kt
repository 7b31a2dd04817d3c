package com.bytedance.i18n.business.framework.push.service

import android.content.Context
import com.ss.android.application.app.notify.model.PushMessageModel

/**
 * All arguments are non-null; image urls come from callback.getImageUrls, which may return null.
 */
interface PushNotifyShower {
    /**
     * 用来展示Push通知
     *
     * @param context context对象
     * @param model   下载的push消息的数据
     * @param callback 自定义的push消息中图片下载结果回调
     */
    fun show(context: Context, model: PushMessageModel, callback: PushImageCallback)

}
