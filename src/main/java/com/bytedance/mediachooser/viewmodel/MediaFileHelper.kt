/*
 * Makes sure the folder holding a content Uri's file exists. It reads the file path from the
 * resolver's _data column, cuts it at the last slash and creates any missing directories. Any
 * failure is only printed.
 */
package com.bytedance.mediachooser.viewmodel

import android.app.Activity
import android.net.Uri
import java.io.File

/**
 * 媒体文件操作辅助工具
 */
object MediaFileHelper {

    fun ensureParentDirectory(activity: Activity, uri: Uri, clearPrevious: Boolean) {
        try {
            val filePathColumn = arrayOf("_data")
            val cursor =
                activity.contentResolver.query(uri, filePathColumn, null, null, null)!!
            try {
            val columnIndex =
                cursor.getColumnIndexOrThrow("_data")
            cursor.moveToFirst()
            val picturePath = cursor.getString(columnIndex)
            // For /a/b/c.jpg the folder is /a/b.
            val folderPath = picturePath.substring(0, picturePath.lastIndexOf("/"))
            val folder = File(folderPath)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            } finally {
                cursor.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
