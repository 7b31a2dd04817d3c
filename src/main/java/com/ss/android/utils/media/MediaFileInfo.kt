/*
 * Sniffs a file's type from up to its first 16 bytes: fromFile reads them once and tests every
 * entry of the ordered signature table, returning one MediaFileInfo per match in table order.
 */
package com.ss.android.utils.media

import java.io.File
import java.io.IOException

/**
 * What a file holds, read from its first bytes (its signature), not from its name.
 */
class MediaFileInfo(val mimeType: String?) {

    companion object {
        /**
         * Order sets the ranking: a file whose bytes at offset 4 fit both the heif and the mp4
         * checks yields heif first, then mp4.
         */
        private val signatures: List<Pair<String, (ByteArray) -> Boolean>> = listOf(
            "image/jpeg" to { b -> b.startsWith(0xFF, 0xD8, 0xFF) },
            "image/png" to { b -> b.startsWith(0x89, 0x50, 0x4E, 0x47) },
            "image/gif" to { b -> b.startsWith(0x47, 0x49, 0x46, 0x38) },
            "image/bmp" to { b -> b.startsWith(0x42, 0x4D) },
            "image/webp" to { b -> b.startsWith(0x52, 0x49, 0x46, 0x46) && b.at(8, 0x57, 0x45, 0x42, 0x50) },
            "image/heif" to { b -> b.at(4, 0x66, 0x74, 0x79, 0x70) && (b.at(8, 0x68, 0x65, 0x69, 0x63) || b.at(8, 0x6D, 0x69, 0x66, 0x31)) },
            "video/mp4" to { b -> b.at(4, 0x66, 0x74, 0x79, 0x70) }
        )

        private fun ByteArray.startsWith(vararg bytes: Int) = at(0, *bytes)

        /**
         * The size check makes a short read fail the match instead of overrunning; toByte lets
         * 0xFF compare equal to the signed byte -1.
         */
        private fun ByteArray.at(offset: Int, vararg bytes: Int): Boolean =
            size >= offset + bytes.size && bytes.indices.all { this[offset + it] == bytes[it].toByte() }

        /** The kinds that the file's signature fits, best first; empty when none does. */
        @JvmStatic
        @Throws(IOException::class)
        fun fromFile(file: File): List<MediaFileInfo> {
            val head = ByteArray(16)
            val read = file.inputStream().use { it.read(head) }
            if (read <= 0) return emptyList()
            val bytes = head.copyOf(read)
            return signatures.filter { it.second(bytes) }.map { MediaFileInfo(it.first) }
        }
    }
}
