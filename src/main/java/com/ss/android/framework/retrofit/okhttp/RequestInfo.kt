/*
 * Reads back the extra of a call's NetworkResult tag, or null.
 */
package com.ss.android.framework.retrofit.okhttp

import com.bytedance.i18n.business.framework.legacy.service.network.okhttp.NetworkResult
import okhttp3.Call

val Call.requestInfo
    get() = (this.request()?.tag() as? NetworkResult)?.extra
