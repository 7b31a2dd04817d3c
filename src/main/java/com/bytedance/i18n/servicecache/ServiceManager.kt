package com.bytedance.i18n.servicecache

import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Modifier
import java.net.JarURLConnection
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
    private val registry = ConcurrentHashMap<String, List<String>>()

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

    /**
     * Reads every registration file under META-INF/services (folders and jars of the class path) ahead of the
     * first lookups, so that those lookups read no file; no implementation is made here.
     */
    @JvmStatic
    fun preloadRegistry() {
        val loader = ServiceManager::class.java.classLoader ?: return
        val found = HashMap<String, LinkedHashSet<String>>()
        val dirs = loader.getResources(PREFIX.trimEnd('/'))
        while (dirs.hasMoreElements()) {
            val url = dirs.nextElement()
            when (url.protocol) {
                "file" -> File(url.toURI()).listFiles()?.filter { it.isFile }?.forEach { file ->
                    file.inputStream().use { readNames(it, found.getOrPut(file.name) { LinkedHashSet() }) }
                }
                "jar" -> (url.openConnection() as JarURLConnection).jarFile.let { jar ->
                    jar.entries().toList().filter { !it.isDirectory && it.name.startsWith(PREFIX) }.forEach { entry ->
                        jar.getInputStream(entry).use {
                            readNames(it, found.getOrPut(entry.name.removePrefix(PREFIX)) { LinkedHashSet() })
                        }
                    }
                }
            }
        }
        found.forEach { (service, names) -> registry.putIfAbsent(service, names.toList()) }
    }

    private fun registeredNames(loader: ClassLoader, clazz: Class<*>): List<String> {
        registry[clazz.name]?.let { return it }
        val names = LinkedHashSet<String>()
        val urls = loader.getResources(PREFIX + clazz.name)
        while (urls.hasMoreElements()) {
            urls.nextElement().openStream().use { readNames(it, names) }
        }
        return names.toList()
    }

    private fun readNames(stream: InputStream, names: MutableSet<String>) {
        BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).lineSequence()
            .map { it.substringBefore('#').trim() }
            .filterTo(names) { it.isNotEmpty() }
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
