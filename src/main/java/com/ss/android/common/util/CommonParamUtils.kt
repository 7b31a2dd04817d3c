package com.ss.android.common.util

import com.ss.android.framework.retrofit.BaseApiClient
import com.ss.android.utils.app.ParamBuilder

/**
 * Adds the app's common request parameters (device, app and locale ids) to a request being built.
 */
object CommonParamUtils {

    /** Before the API client knows its context there are no common parameters and nothing is added. */
    @JvmStatic
    fun apply(builder: ParamBuilder): ParamBuilder {
        BaseApiClient.getCommonParams()?.forEach { (name, value) -> builder.add(name, value) }
        return builder
    }
}
