package com.bytedance.i18n.servicecache

/**
 * Loads a service through [ServiceManager]: the first registered implementation, cached.
 */
object ClaymoreServiceLoader {
    @JvmStatic
    fun <T : Any> load(clazz: Class<T>): T = ServiceManager.getService(clazz)
}

/** The first registered implementation of this service interface. */
fun <T : Any> Class<T>.loadFirst(): T = ServiceManager.getService(this)
