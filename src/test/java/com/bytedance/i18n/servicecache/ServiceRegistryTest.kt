package com.bytedance.i18n.servicecache

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Every service interface of the business part that the program registers resolves through ServiceManager to
 * an instance of it once the program has started: the registration names a class that is built and implements
 * the interface.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceRegistryTest {

    @Test
    fun everyBusinessRegistrationResolvesToAnInstanceOfItsInterface() {
        val dir = File("src/main/resources/META-INF/services")
        val names = dir.list()!!.filter { it.startsWith("com.bytedance.i18n.") }.sorted()
        assertTrue(names.isNotEmpty())
        val broken = names.mapNotNull { name ->
            runCatching {
                val service = Class.forName(name)
                check(service.isInstance(ServiceManager.getService(service))) { "not an instance" }
            }.exceptionOrNull()?.let { "$name: $it" }
        }
        assertTrue(broken.joinToString("\n"), broken.isEmpty())
    }
}
