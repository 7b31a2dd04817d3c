/*
 * Shared Glide downsample strategy. It picks a power-of-two sample size that keeps the decoded
 * image at least as large as the request. It raises that size when needed so that neither side
 * exceeds ImageSizeUtils' max size.
 */
package com.ss.android.framework.imageloader.glideloader

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.ss.android.framework.imageloader.base.size.ImageSizeUtils

/**
 *  the strategy for sample size
 */
class SampleSizeStrategy private constructor() : DownsampleStrategy() {

    override fun getScaleFactor(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): Float {
        // A zero or negative requested side skips sampling and keeps scale 1.
        if (requestedWidth > 0 && requestedHeight > 0) {
            // For a 1000x800 source and a 200x200 request: 500x400 gives 2, 250x200 gives 4, and
            // 125x100 stops the loop. Scale 0.25 decodes 250x200, with each side at least the
            // request.
            var newWidth = sourceWidth shr 1
            var newHeight = sourceHeight shr 1

            var sampleSize = 1
            while (newWidth >= requestedWidth && newHeight >= requestedHeight) {
                sampleSize = sampleSize shl 1
                newWidth = newWidth shr 1
                newHeight = newHeight shr 1
            }
            //避免图片过大
            sampleSize = Math.max(sampleSize, calculateInSampleSize(sourceWidth, sourceHeight))
            return 1f / sampleSize
        }
        return 1.0f
    }

    override fun getSampleSizeRounding(sourceWidth: Int, sourceHeight: Int, requestedWidth: Int, requestedHeight: Int): SampleSizeRounding {
        // QUALITY lets Glide round toward the larger decode rather than save memory.
        return SampleSizeRounding.QUALITY
    }

    private fun calculateInSampleSize(rawWidth: Int, rawHeight: Int): Int {
        val maxSize = ImageSizeUtils.getMaxSize()
        var inSampleSize = 1
        // With a max of 4096 and a 10000x3000 source, the ratio is 2.44 and rounds up to 3.
        // highestOneBit gives 2, which is below 3, so it shifts to 4; an exact power of two is
        // kept as is.
        if (rawWidth.toFloat() > maxSize || rawHeight.toFloat() > maxSize) {
            val ratio = Math.max(rawWidth.toFloat() / maxSize, rawHeight.toFloat() / maxSize)
            val roundedRatio = Math.ceil(ratio.toDouble()).toInt()
            inSampleSize = Math.max(1, Integer.highestOneBit(roundedRatio))
            inSampleSize = inSampleSize shl if (inSampleSize < roundedRatio) 1 else 0
        }
        return inSampleSize
    }

    companion object {
        /**
         * With the private constructor, this is the only instance.
         */
        private val instance: SampleSizeStrategy = SampleSizeStrategy()

        fun getInstance(): SampleSizeStrategy {
            return instance
        }
    }
}
