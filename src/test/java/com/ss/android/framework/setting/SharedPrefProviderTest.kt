/*
 * Checks SharedPrefProvider as the path a PrefStore takes when SharePrefHelper's config is
 * disabled, the case these tests treat as another process. Before each test the provider is
 * registered under the authority that getAuthority gives for this context. Writes through such a
 * store must land in the plain shared-preferences file named by getPrefName and read back the
 * same. A raw query for a missing key and a bulkInsert are also checked directly against the
 * provider.
 */
package com.ss.android.framework.setting

import android.content.ContentValues
import android.net.Uri
import com.google.gson.Gson
import com.ss.android.framework.ConfigParams
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.prefs.PrefStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A setting that a store of another process writes goes through the provider into the main
 * process's file, and is read back through it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SharedPrefProviderTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Its pref name, provider_test, is the file the first test opens directly; onMigrate does
     * nothing and the migration version is 0.
     */
    private class OtherProcessStore : PrefStore() {
        val launchCount = IntPref("launch_count", 0)
        val region = StringPref("region", "")

        override fun getPrefName() = "provider_test"

        override fun onMigrate(from: Int) = Unit

        override fun getMigrationVersion() = 0
    }

    @Before
    fun bindTheMainProcessProviderToThisApplication() {
        // The provider is bound to the current Application, which Robolectric renews for each
        // test, so this runs before every test.
        Robolectric.setupContentProvider(SharedPrefProvider::class.java, SharedPrefProvider.getAuthority(context, SharedPrefProvider::class.java.name))
    }

    /** A store made as another process makes it; the process's own setting is put back at once (stores made later keep it). */
    private fun otherProcessStore(): OtherProcessStore {
        // The config field is private, so reflection reads the current value in order to restore
        // it after the store is built.
        val setting = SharePrefHelper::class.java.getDeclaredField("config").apply { isAccessible = true }
        val own = setting.get(SharePrefHelper.getInstance())
        SharePrefHelper.getInstance().setConfig(
            ConfigParams.Builder().setContext(context).setGson(Gson()).setEnabled(false)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
        // The store is built while the disabled config is in force; also then restores the saved
        // config.
        return OtherProcessStore().also { setting.set(SharePrefHelper.getInstance(), own) }
    }

    @Test
    fun settingOfAnotherProcessReachesTheFileAndReadsBack() {
        val store = otherProcessStore()

        store.launchCount.setValue(7)
        store.region.setValue("br")

        val file = context.getSharedPreferences("provider_test", 0)
        assertEquals(7, file.getInt("launch_count", 0))
        assertEquals("br", file.getString("region", null))
        assertEquals(7, store.launchCount.getValue())
        assertEquals("br", store.region.getValue())
    }

    @Test
    fun missingKeyGivesNoRowAndBulkInsertWritesEveryValue() {
        val authority = SharedPrefProvider.getAuthority(context, SharedPrefProvider::class.java.name)
        val uri = Uri.parse("content://$authority/bulk_test")
        val resolver = context.contentResolver

        // The file comes from the path segment and the key from the query parameter; a key that is
        // absent yields a cursor with no rows.
        resolver.query(uri.buildUpon().appendQueryParameter("key", "absent").build(), null, null, null, null)!!.use {
            assertFalse(it.moveToFirst())
        }

        val values = arrayOf(
            ContentValues().apply { put("key", "a"); put("value", 1) },
            ContentValues().apply { put("key", "b"); put("value", true) }
        )
        // Each ContentValues row carries one key and one value, and values of different types
        // (int, boolean) go in a single call.
        resolver.bulkInsert(uri, values)

        val file = context.getSharedPreferences("bulk_test", 0)
        assertEquals(1, file.getInt("a", 0))
        assertEquals(true, file.getBoolean("b", false))
    }
}
