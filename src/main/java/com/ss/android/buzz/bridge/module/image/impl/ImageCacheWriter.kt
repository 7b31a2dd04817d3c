/*
 * Shrinks a picked image and stores it as a JPEG under a fixed name in a given directory, where
 * the uploader later reads it. compressAndCache decodes only the bounds first, derives an integer
 * sample size from them, decodes the scaled bitmap, then hands it to saveToCache, which replaces
 * any earlier file.
 */
package com.ss.android.buzz.bridge.module.image.impl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.ss.android.utils.kit.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ImageCacheWriter {

    private var TAG = ImageCacheWriter::class.java.simpleName

    /**
     * 压缩图片
     *
     * @param filepath 文件完整路径，带后缀
     * @param cacheDir 缓存路径
     */
    fun compressAndCache(filepath: String, cacheDir: String) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filepath, options)
        // 计算实际样本值
        options.inSampleSize = calculateSampleSize(options, 2800, 1575)
        // 使用实际样本值解码图片
        options.inJustDecodeBounds = false
        // An undecodable file throws rather than leave the last cached image to be uploaded.
        val finalBitmap = BitmapFactory.decodeFile(filepath, options) ?: throw IOException("can not decode $filepath")
        saveToCache(finalBitmap, cacheDir)
    }

    /**
     * Raises the divisor until the integer-divided area drops below 2800*1575 = 4,410,000. A
     * 4000x3000 image gives 12,000,000 at 1, then 2000*1500 = 3,000,000 at 2, so it returns 2.
     * Unknown bounds keep 1.
     */
    private fun calculateSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // 获取原始图片的长宽
        val height = options.outHeight
        val width = options.outWidth

        var inSampleSize = 1

        if (height > 0 && width > 0) {
            // 循环检测，直到缩放后的面积小于目标面积
            while (height / inSampleSize * (width / inSampleSize) >= reqHeight * reqWidth) {
                // 扩大样本值
                inSampleSize++
            }
        }

        return inSampleSize
    }

    private fun saveToCache(finalBitmap: Bitmap, cacheDir: String) {
        // Always the same file name, which uploadIdCard expects; deleting first means a failed
        // write leaves no stale image behind.
        val finalPicFile = File(cacheDir, "idcardCache.jpg")
        if (finalPicFile.exists()) {
            finalPicFile.delete()
        }
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(finalPicFile)
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos) // 将Bitmap对象压缩为JPG格式，并写入输出流中
            fos.flush() // 将输出流缓衝区内容写到文件中

        } catch (ex: FileNotFoundException) {
            Logger.error(TAG, "File doesn't found.", ex)
        } catch (ex: IOException) {
            Logger.error(TAG, "Failed to close fos.", ex)
        } finally {
            fos?.run {
                try {
                    close()
                } catch (ex: IOException) {
                    Logger.error(TAG, "Failed to close fos.", ex)
                }
            }
        }
    }
}
