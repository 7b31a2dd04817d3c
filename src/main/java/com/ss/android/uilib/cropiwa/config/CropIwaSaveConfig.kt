/*
 * Holds where and how a cropped image is saved. The Builder starts at PNG with quality 90, and
 * build() copies whatever values it has at that moment into a new config whose fields cannot
 * change.
 */
package com.ss.android.uilib.cropiwa.config

import android.graphics.Bitmap
import android.net.Uri

/**
 * Where and how the cropped image is written.
 */
class CropIwaSaveConfig private constructor(
    val dstUri: Uri,
    val compressFormat: Bitmap.CompressFormat,
    val quality: Int
) {
    class Builder(private val dstUri: Uri) {
        private var compressFormat = Bitmap.CompressFormat.PNG
        private var quality = 90

        fun setCompressFormat(format: Bitmap.CompressFormat): Builder {
            compressFormat = format
            return this
        }

        /** 0-100; values outside are clamped. */
        fun setQuality(quality: Int): Builder {
            // For example 150 becomes 100 and -5 becomes 0.
            this.quality = quality.coerceIn(0, 100)
            return this
        }

        fun build(): CropIwaSaveConfig = CropIwaSaveConfig(dstUri, compressFormat, quality)
    }
}
