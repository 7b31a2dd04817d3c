package com.bytedance.i18n.servicecache

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Every service interface of the business part that the program registers resolves through ServiceManager to
 * an instance of it: the registration names a class that is built and implements the interface.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServiceRegistryTest {

    @Test
    fun everyBusinessRegistrationResolvesToAnInstanceOfItsInterface() {
        val dir = File(javaClass.classLoader!!.getResource("META-INF/services")!!.toURI())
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
