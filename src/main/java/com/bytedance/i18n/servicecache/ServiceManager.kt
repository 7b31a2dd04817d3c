package com.bytedance.i18n.servicecache

import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Modifier
import java.util.ServiceConfigurationError
import java.util.concurrent.ConcurrentHashMap

/**
 * Resolves a service interface to the implementations registered in
 * META-INF/services/<interface name> (java.util.ServiceLoader's form: one implementation's full name a line,
 * '#' starts a comment). A Kotlin object resolves to its INSTANCE, any other class is made once with its
 * no-argument constructor. What is resolved is cached, so every caller shares one instance of an implementation.
 */
object ServiceManager {
    private const val PREFIX = "META-INF/services/"

    private val services = ConcurrentHashMap<Class<*>, List<Any>>()
    private val implementations = HashMap<String, Any>()

    /** This object, for the extensions declared on it. */
    @JvmStatic
    val instance: ServiceManager
        get() = this

    /** The first registered implementation of [clazz]; throws when none is registered. */
    @JvmStatic
    fun <T : Any> getService(clazz: Class<T>): T =
        getServiceOrNull(clazz) ?: throw IllegalStateException("No implementation of ${clazz.name} is registered in $PREFIX")

    /** The first registered implementation of [clazz], or null when none is registered. */
    @JvmStatic
    fun <T : Any> getServiceOrNull(clazz: Class<T>): T? = load(clazz).firstOrNull()

    /** Every registered implementation of [clazz], in the order of the registration files. */
    @JvmStatic
    fun <T : Any> iterator(clazz: Class<T>): Iterator<T> = load(clazz).iterator()

    @JvmStatic
    fun <T : Any> getAllService(clazz: Class<T>): List<T> = load(clazz)

    @JvmStatic
    fun <T : Any> loadService(clazz: Class<T>): T = getService(clazz)

    @JvmStatic
    fun <T : Any> getOrCreate(clazz: Class<T>): T = getService(clazz)

    @JvmStatic
    fun <T : Any> findService(clazz: Class<T>): T? = getServiceOrNull(clazz)

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> load(clazz: Class<T>): List<T> {
        services[clazz]?.let { return it as List<T> }
        synchronized(this) {
            services[clazz]?.let { return it as List<T> }
            val loader = clazz.classLoader ?: ServiceManager::class.java.classLoader
            val loaded = registeredNames(loader, clazz).map { clazz.cast(implementation(loader, clazz, it)) }
            services[clazz] = loaded
            return loaded
        }
    }

    private fun registeredNames(loader: ClassLoader, clazz: Class<*>): List<String> {
        val names = LinkedHashSet<String>()
        val urls = loader.getResources(PREFIX + clazz.name)
        while (urls.hasMoreElements()) {
            BufferedReader(InputStreamReader(urls.nextElement().openStream(), Charsets.UTF_8)).use { reader ->
                reader.lineSequence()
                    .map { it.substringBefore('#').trim() }
                    .filterTo(names) { it.isNotEmpty() }
            }
        }
        return names.toList()
    }

    private fun implementation(loader: ClassLoader, service: Class<*>, name: String): Any =
        implementations.getOrPut(name) {
            try {
                val impl = Class.forName(name, true, loader)
                if (!service.isAssignableFrom(impl)) {
                    throw ServiceConfigurationError("${service.name}: $name is not a subtype")
                }
                val holder = impl.declaredFields.firstOrNull {
                    it.name == "INSTANCE" && Modifier.isStatic(it.modifiers) && it.type == impl
                }
                holder?.get(null) ?: impl.getDeclaredConstructor().let {
                    it.isAccessible = true
                    it.newInstance()
                }
            } catch (e: ReflectiveOperationException) {
                throw ServiceConfigurationError("${service.name}: $name could not be made", e)
            }
        }
}
