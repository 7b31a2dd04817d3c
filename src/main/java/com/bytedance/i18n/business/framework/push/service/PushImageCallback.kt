package com.bytedance.i18n.business.framework.push.service

import com.ss.android.application.app.notify.model.PushMessageModel

/**
 * 图片下载完成之后的回调
 *
 */
interface PushImageCallback {

    /**
     * 需要下载的push消息中的图片url
     * 一个消息可能携带多个图片，提供这个接口来定义url的获取，表明可以支持多个图片的情况
     *
     * @param model push消息
     * @return      携带的图片url列表
     */
    fun getImageUrls(model: PushMessageModel): MutableList<String>?

    /**
     * 当push消息中的所有图片都处理完之后所调用的回调
     * 所有图片最终的下载结果封装在了PushImageFetcher中选择使用
     *
     * @param fetcher 接口PushImageFetcher用来获取最终的图片下载结果
     */
    fun onImageFetched(fetcher: PushImageFetcher)

}
