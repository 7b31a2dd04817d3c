/*
 * Generic server response that Gson maps through the serialized names. It holds a status message,
 * an optional payload, and an exception that is excluded from serialization. Success needs both
 * the message "success" and a non-null payload. errorCode folds the failure cases into one string.
 */
package com.ss.android.utils.network

import com.google.gson.annotations.SerializedName
import com.ss.android.utils.Taggable
import com.ss.android.utils.getErrorCode2
import java.io.Serializable
import kotlin.math.roundToLong

open class BaseResp<T>(
    @SerializedName("message")
    val message: String = "fail",
    @SerializedName("data")
    var data: T? = null,
    @Transient
    var exception: Exception? = null,
    @SerializedName("error_message")
    val error_message: String? = null,
    @SerializedName(value = "permission_status")
    val permissionStatus: Int = 0,
    @SerializedName(value = "server_time")
    val time: String? = null
) : Taggable, Serializable {

    open fun afterDeserialize() { }

    /**
     * 是否成功返回有效数据
     */
    val isSuccess: Boolean
        get() = "success" == message && data != null
    /**
     * 错误码, 如果返回成功返回success同时errorCode=="success"
     * 如果返回无数据, 则返回"no_data"
     */
    @Suppress("ConstantConditionIf")
    val errorCode: String
        get() = if (isSuccess) "success" else if ("success" == message && data == null) "no_data" else {
            // A stored exception takes priority over server text. Without one, a non-empty
            // error_message is used, else message, which defaults to "fail".
            val e = exception
            if (e != null)
                e.getErrorCode2()
            else
                if (error_message.isNullOrEmpty()) message else error_message!!
        }

    /**
     * A value such as "12.6" rounds to 13; a missing or non-numeric value gives null.
     */
    val serverTime: Long?
        get() = time?.toDoubleOrNull()?.roundToLong()

    companion object {
        const val STATUS_CODE_PERMISSION_DENIED = 403
    }
}
