/*
 * Checks LegacyPrefsMigrator.prepare, which reads the old preference files (setting_model,
 * feed_model, app_model, app_local_setting_model) and writes their keys into app_setting. The
 * first test seeds one key of each kind: a key marked rule mode 3 is copied, a key with no rule is
 * copied, a key marked mode 2 is dropped, and version_code arrives renamed as last_version_code.
 * The second test shows that boolean and string-set values of unknown keys survive the copy with
 * their types.
 */
package com.ss.android.framework.prefs

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.ss.android.framework.ConfigParams
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The old per-model prefs move into app_setting once: keys ruled "copy" (and keys without a rule)
 * are copied, the others dropped, and the old files are emptied.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyPrefsMigratorTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before each test so that SharePrefHelper is bound to this test's Application, with
        // the SharedPrefProvider class name as its key. Robolectric makes a fresh Application per
        // test, so the helper never keeps a context from an earlier one.
        SharePrefHelper.getInstance().setConfig(
            ConfigParams.Builder().setContext(app).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
    }

    @Test
    fun copiesRuledAndUnknownKeysDropsTheRestAndEmptiesOldFiles() {
        app.getSharedPreferences("setting_model", Context.MODE_PRIVATE).edit()
            .putInt("font_size_pref", 2)          // rule mode 3: copied
            .putString("my_unknown_key", "kept")  // no rule: copied
            .commit()
        app.getSharedPreferences("feed_model", Context.MODE_PRIVATE).edit()
            .putInt("ui_style_title_bar", 1)      // rule mode 2: dropped
            .commit()
        app.getSharedPreferences("app_model", Context.MODE_PRIVATE).edit()
            .putInt("version_code", 700)          // copied under its new name
            .commit()

        LegacyPrefsMigrator().prepare(app)

        val appSetting = app.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
        assertEquals(2, appSetting.getInt("font_size_pref", -1))
        assertEquals("kept", appSetting.getString("my_unknown_key", null))
        assertFalse(appSetting.contains("ui_style_title_bar"))
        assertEquals(700, appSetting.getInt("last_version_code", -1))
        // The renamed key is not also left under its old name.
        assertFalse(appSetting.contains("version_code"))
        // feed_model ends up empty even though its only key was dropped rather than copied, so
        // emptying covers every old file, not only the copied keys.
        assertTrue(app.getSharedPreferences("feed_model", Context.MODE_PRIVATE).all.isEmpty())
    }

    @Test
    fun copiesBooleanAndStringSetValuesOfUnknownKeys() {
        app.getSharedPreferences("app_local_setting_model", Context.MODE_PRIVATE).edit()
            .putBoolean("my_unknown_flag", true)
            .putStringSet("my_unknown_set", setOf("a", "b"))
            .commit()

        LegacyPrefsMigrator().prepare(app)

        val appSetting = app.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
        assertTrue(appSetting.getBoolean("my_unknown_flag", false))
        // The set comes back equal as a set of strings, not flattened into a single value.
        assertEquals(setOf("a", "b"), appSetting.getStringSet("my_unknown_set", null))
    }
}
