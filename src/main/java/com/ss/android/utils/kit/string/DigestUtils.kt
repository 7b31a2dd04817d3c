package com.ss.android.utils.kit.string

/** [HashUtils] under the name some callers use. */
object DigestUtils {
    @JvmStatic
    fun digest(text: String?): String? = HashUtils.hash(text)
}
