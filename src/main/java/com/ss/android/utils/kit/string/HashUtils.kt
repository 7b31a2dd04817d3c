package com.ss.android.utils.kit.string

import java.security.MessageDigest

/** MD5 digests as lowercase hex, for keys and signatures; null in, null out. */
object HashUtils {

    @JvmStatic
    fun hash(bytes: ByteArray?): String? {
        bytes ?: return null
        val digest = MessageDigest.getInstance("MD5").digest(bytes)
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    }

    @JvmStatic
    fun hash(text: String?): String? = hash(text?.toByteArray(Charsets.UTF_8))
}
