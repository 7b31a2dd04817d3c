/*
 * Converts UgcUploadStatus values to the integer codes 0 through 7 and back through a companion
 * object, pairing each listed status with the same code in both directions. Anything unmatched
 * falls back to FAILED or its code 3, so an unknown code such as 9 becomes FAILED, which then maps
 * back to 3.
 */
package com.bytedance.i18n

import com.ss.android.article.ugc.upload.UgcUploadStatus

interface UploadStatusConstants {
    companion object UploadStatusMapper {
        var currentCode: Int = 0
        var defaultCode: Int = 17

        fun toCode(status: UgcUploadStatus): Int {
            return when (status) {
                UgcUploadStatus.WAITING -> 0
                UgcUploadStatus.UPLOADING -> 1
                UgcUploadStatus.STOPPED -> 2
                UgcUploadStatus.FAILED -> 3
                UgcUploadStatus.PUBLISHING -> 4
                UgcUploadStatus.FINISHED -> 5
                UgcUploadStatus.DELETED -> 6
                UgcUploadStatus.PROCESSING -> 7
                else -> 3
            }
        }

        fun fromCode(code: Int): UgcUploadStatus {
            return when (code) {
                0 -> UgcUploadStatus.WAITING
                1 -> UgcUploadStatus.UPLOADING
                2 -> UgcUploadStatus.STOPPED
                3 -> UgcUploadStatus.FAILED
                4 -> UgcUploadStatus.PUBLISHING
                5 -> UgcUploadStatus.FINISHED
                6 -> UgcUploadStatus.DELETED
                7 -> UgcUploadStatus.PROCESSING
                else -> UgcUploadStatus.FAILED
            }
        }
    }
}
