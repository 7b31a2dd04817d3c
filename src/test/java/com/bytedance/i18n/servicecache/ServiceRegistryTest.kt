package com.bytedance.i18n.servicecache

import com.google.gson.Gson
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.ConfigParams
import com.ss.android.framework.setting.SharedPrefProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
        // the stores open their files through the shared-pref helper, set up at start as the main process
        SharePrefHelper.getInstance().setConfig(
            ConfigParams.Builder().setContext(RuntimeEnvironment.getApplication()).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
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
