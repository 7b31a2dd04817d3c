/*
 * Finds template records whose expire time has passed, removes the cache entries linked to each,
 * then deletes those records from the template store. run returns early, without calling
 * listener.finish, for any request that is not a CacheRequest; otherwise it calls listener.finish
 * on both the empty and the non-empty path.
 */
package com.bytedance.news.preload.cache

/**
 * 根据模板缓存有效时长检测有无过期模板，有的话把关联的缓存也删除
 */

internal class CacheSyncTask(action: PreloadRequest, dispatcher: CacheLoader, private val cache: SourceCache) : PreloadTask(action, dispatcher) {

    override fun run() {
        if (request !is CacheRequest) return
        val action: PreloadRequest = request
        action.retryCount = 5
        val templateDatas = TemplateStore.getStore(PreloadManager.getInstance()!!.context)
        .getDao().queryExpired(System.currentTimeMillis())
        if (templateDatas.isEmpty()) {
            listener.finish(request)
            return
        }
        for (template in templateDatas) {
            val templateId = template.templateId
            val templateTag = template.templateTag
            val templateKey = template.templateKey
            val requestKey = template.requestKey

            // Each template owns two cache entries: one keyed by id, tag and key combined, and one
            // keyed by its request key.
            cache.remove(SimpleCacheKey(CacheKeyUtils.buildKey(templateId, templateTag, templateKey)))
            cache.remove(SimpleCacheKey(requestKey))
        }
        TemplateStore.getStore(PreloadManager.getInstance()!!.context).getDao().deleteAll(templateDatas)
        listener.finish(request)
    }
}
