/*
 * Maps each publish-info class to the store, handler factory and result processor that serve it,
 * and each upload-info class to its upload interceptor. The init block fills these maps once per
 * instance, and callers reach the shared instance through inst to look up the entry for a task's
 * info class. Publish types that share a factory also share its handler logic: the poll type
 * reuses the image factory.
 */
package com.ss.android.article.ugc.publish

import com.ss.android.article.ugc.publish.images.ImageUploadDao
import com.ss.android.article.ugc.publish.images.ImageUploadTaskFactory
import com.ss.android.article.ugc.publish.images.ImagesPublisher
import com.ss.android.article.ugc.publish.poll.PollCacheStore
import com.ss.android.article.ugc.publish.poll.PollPublisher
import com.ss.android.article.ugc.publish.video.UgcVideoTaskFactory
import com.ss.android.article.ugc.publish.video.UgcVideoUploadDbManager
import com.ss.android.article.ugc.publish.video.VideoPublishModel
import com.ss.android.article.ugc.upload.db.table.UploadTaskStore
import com.ss.android.article.ugc.upload.handler.UgcHandlerFactory
import com.ss.android.article.ugc.upload.processor.PublishProcessor
import com.ss.android.article.ugc.upload.interceptor.UgcUploadInterceptor
import com.ss.android.article.ugc.upload.interceptor.image.UgcImageUploadInterceptor
import com.ss.android.article.ugc.upload.interceptor.video.UgcVideoUploadInterceptor
import com.ss.android.article.ugc.upload.publishinfo.UgcImagesPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPollPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPublishInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcVideoPublishInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcImageUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcUploadInfo
import com.ss.android.article.ugc.upload.uploadinfo.UgcVideoUploadInfo
import kotlin.reflect.KClass

/**
 * 上传器的类型适配器
 * 类型映射关系：{描述类} -> {解析器}
 */
class UgcPublishTypeAdapter {

    /**
     * Persisted task stores, kept private; callers reach them only as a list through
     * getAllPublishers.
     */
    private val publishers = mutableMapOf<KClass<out UgcPublishInfo>, UploadTaskStore>()
    /**
     * Keyed by upload-info class, while the other three maps are keyed by publish-info class.
     */
    val uploadInterceptors = mutableMapOf<KClass<out UgcUploadInfo>, UgcUploadInterceptor>()
    val taskFactories = mutableMapOf<KClass<out UgcPublishInfo>, UgcHandlerFactory>()
    val resultParsers = mutableMapOf<KClass<out UgcPublishInfo>, PublishProcessor>()

    init {
        // 在这里注册上传器

        val videoHandlerFactory = UgcVideoTaskFactory()
        val imageHandlerFactory = ImageUploadTaskFactory()
        register(UgcVideoPublishInfo::class, UgcVideoUploadDbManager(), videoHandlerFactory, VideoPublishModel())
        register(UgcImagesPublishInfo::class, ImageUploadDao(), imageHandlerFactory, ImagesPublisher())
        // Poll publishing reuses the image factory, so a poll task gets a handler only when its
        // upload info is UgcImageUploadInfo.
        register(UgcPollPublishInfo::class, PollCacheStore(), imageHandlerFactory, PollPublisher())

        uploadInterceptors[UgcVideoUploadInfo::class] = UgcVideoUploadInterceptor()
        uploadInterceptors[UgcImageUploadInfo::class] = UgcImageUploadInterceptor()
    }

    /**
     * A null argument leaves that map without an entry for infoClass; registering the same class
     * twice replaces the earlier entries.
     */
    private fun register(
            infoClass: KClass<out UgcPublishInfo>,
            store: UploadTaskStore?,
            handlerFactory: UgcHandlerFactory?,
            processor: PublishProcessor?
    ) {
        store?.let {
            publishers[infoClass] = it
        }

        handlerFactory?.let {
            taskFactories[infoClass] = it
        }
        processor?.let {
            resultParsers[infoClass] = it
        }
    }

    /**
     * Builds a new list on each call, so changing the returned list does not alter the registry.
     */
    fun getAllPublishers() = publishers.values.toMutableList()

    companion object {
        // Created on first access; Kotlin's default lazy mode synchronizes that first creation.
        val inst by lazy { UgcPublishTypeAdapter() }
    }

}
