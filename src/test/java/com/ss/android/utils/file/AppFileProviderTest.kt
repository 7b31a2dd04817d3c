package com.ss.android.utils.file

import android.provider.OpenableColumns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * A file of the app's own folders is shared as a content uri of the app's provider, and another
 * app that asks the provider about that uri learns the file's name and size; a file outside those
 * folders is not shared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppFileProviderTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun dropCachedFolders() = forgetTheFoldersOfEarlierApplications()

    @Test
    fun fileInTheCacheIsSharedAndReadsBack() {
        val file = File(context.cacheDir, "camera_shot.txt").apply { writeText("picture") }

        val uri = AppFileProvider.getUriForFile(context, file)!!

        assertEquals("content", uri.scheme)
        assertEquals(context.packageName + ".fileprovider", uri.authority)
        context.contentResolver.query(uri, null, null, null, null)!!.use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertEquals("camera_shot.txt", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)))
            assertEquals(7L, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)))
        }
    }

    @Test
    fun fileOutsideTheAppsFoldersIsNotShared() {
        val outside = File.createTempFile("outside", ".txt", File(System.getProperty("java.io.tmpdir")))

        assertNull(AppFileProvider.getUriForFile(context, outside))
    }
}
