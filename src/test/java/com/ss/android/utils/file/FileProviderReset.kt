package com.ss.android.utils.file

import androidx.core.content.FileProvider

/**
 * androidx's FileProvider keeps the folders it resolved for an authority in a process-wide cache; Robolectric gives
 * each test's application other folders, so a test that shares a file drops the folders of earlier applications first.
 */
fun forgetTheFoldersOfEarlierApplications() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}
