/*
 * Static check for whether a summary shares a GIF image.
 */
package com.ss.android.application.article.share.channel

import com.ss.android.share.IShareSummary

class ShareSummaryChecks {
    companion object {
        @JvmStatic
        fun isGifImage(summary: IShareSummary): Boolean {
            // All three must hold: it is an image share, its image URL is not the NO_IMAGE_URL
            // marker, and its mime type equals image/gif exactly.
            return summary.isImageShare()
                && summary.getImageUrl() != "NO_IMAGE_URL"
                && summary.getMimeType() == "image/gif"
        }

        @JvmStatic
        fun isGifImageCompat(summary: IShareSummary): Boolean {
            // Gives the same result as isGifImage.
            return isGifImage(summary)
        }
    }
}
