/*
 * Checks that the registered CacheManager deletes files under the app's cache folder, except under
 * paths added through CacheCleanService.addCachePath. In the test, a file in cacheDir/images is
 * removed and a file in cacheDir/upload stays.
 */
package com.ss.android.framework.usage

import com.bytedance.i18n.business.framework.legacy.service.cache.CacheManager
import com.bytedance.i18n.servicecache.ServiceManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * Clearing the cache: the registered cache manager empties the app's cache folders, except the
 * folders that the cache service keeps (web view, uploads...).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CacheManagerImplTest {

    @Test
    fun clearingDeletesCachedFilesButKeepsTheKeptFolders() {
        val context = RuntimeEnvironment.getApplication()
        val junk = File(context.cacheDir, "images/a.tmp").apply { parentFile!!.mkdirs(); writeText("x") }
        val keptDir = File(context.cacheDir, "upload").apply { mkdirs() }
        val kept = File(keptDir, "draft.jpg").apply { writeText("y") }
        // The kept folder must be registered before the clearing call; registering the folder
        // itself protects the file inside it.
        CacheCleanService.addCachePath(keptDir.path)

        // The deletion happens during this call; the test checks only which files remain
        // afterwards.
        ServiceManager.getService(CacheManager::class.java).isClearable(context)

        assertFalse(junk.exists())
        assertTrue(kept.exists())
    }
}
