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
        // Play services keeps the first read of the app's version meta-data for the whole run, and an earlier test's
        // leftover background work may have read it after its package was gone: skip that manifest check, as
        // LocationProviderTest does (the location provider checks Play services when it is made).
        com.google.android.gms.common.GooglePlayServicesUtilLight.enableUsingApkIndependentContext()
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
