/*
 * Declares attaching a nullable Context, with no return value.
 */
package com.bytedance.i18n.business.framework.legacy.service.uri

import android.content.Context

interface UriContextInitializer {
    fun attach(context: Context?)
}
