package com.ss.android.utils.kit.file

import android.content.Context
import com.ss.android.utils.kit.Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A log kept in a file of the app (files/file_logger.log), for paths such as notifications whose
 * steps must be read back after the fact; written only while debug logging is on. The file is
 * started again once it passes [MAX_BYTES].
 */
object FileLogger {
    private const val FILE_NAME = "file_logger.log"
    private const val MAX_BYTES = 256 * 1024L

    @JvmStatic
    @Synchronized
    fun log(context: Context?, message: String?) {
        if (context == null || !Logger.debug()) return
        Logger.d("FileLogger", message)
        try {
            val file = File(context.filesDir, FILE_NAME)
            if (file.length() > MAX_BYTES) {
                file.delete()
            }
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
            file.appendText("$time $message\n")
        } catch (e: Exception) {
            Logger.w("FileLogger", "write failed", e)
        }
    }
}
