/*
 * Checks that the UriContextInitializer registered with ServiceManager is an NrMigrationStarter,
 * and that its attach emits one NrMigrationEvent for one version code and nothing for another. A
 * subscriber adds each event handed to its onEvent to the heard list. Between the two attaches the
 * test changes the global AppConstants.APP_VERSION_CODE. tearDown unregisters the subscriber and
 * puts back the version captured when the instance was built, so later tests see neither change.
 */
package com.ss.android.framework.migration.nr

import com.b.a.a_2
import com.b.a.d
import com.bytedance.i18n.business.framework.legacy.service.uri.UriContextInitializer
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The application hands its context to the registered UriContextInitializer; on the two builds
 * that replaced the vendor's old app it announces the migration, on any other build it stays quiet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NrMigrationStarterTest {

    private val heard = mutableListOf<d>()
    private val subscriber = object : a_2.Subscriber {
        override fun onEvent(event: d) {
            heard.add(event)
        }
    }
    /**
     * Read when JUnit builds the test instance, before the test writes the field, so it holds the
     * value to restore.
     */
    private val savedVersion = AppConstants.APP_VERSION_CODE

    @After
    fun tearDown() {
        a_2.a().unregister(subscriber)
        AppConstants.APP_VERSION_CODE = savedVersion
    }

    @Test
    fun migrationBuildAnnouncesTheMigrationOtherBuildsDoNot() {
        a_2.a().register(subscriber)
        val initializer = ServiceManager.getService(UriContextInitializer::class.java)
        assertTrue(initializer is NrMigrationStarter)

        AppConstants.APP_VERSION_CODE = 1240
        initializer.attach(RuntimeEnvironment.getApplication())
        // With the version code set to 1240, a single attach delivers exactly one event to the
        // subscriber.
        assertEquals(1, heard.size)
        assertTrue(heard[0] is NrMigrationEvent)

        AppConstants.APP_VERSION_CODE = 1241
        initializer.attach(RuntimeEnvironment.getApplication())
        // Still one: heard is never cleared, so this shows that the attach under 1241 added no
        // event.
        assertEquals(1, heard.size)
    }
}
