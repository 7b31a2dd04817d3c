package com.ss.android.buzz.login.register

import com.bytedance.common.utility.ByteArrayEncoder
import com.ss.android.buzz.login.common.PhoneNum

/**
 * 加密输入的手机号码
 */
fun PhoneNum.toEventEncrypt(): String {
    // Any exception during building or encoding yields an empty string instead of propagating.
    return try {
        // Swap the country prefix, append a suffix, then encode the bytes
        val eventPhone =
            (toString().replace("+91-", "65") + "66").toByteArray()
                .run { ByteArrayEncoder.encode(this, 0, size) }
        eventPhone
    } catch (e: Exception) {
        ""
    }
}
