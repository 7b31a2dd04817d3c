/*
 * Declares URI handling that returns a Boolean for a nullable context and URI.
 */
package com.bytedance.i18n.business.framework.legacy.service.uri

import android.content.Context
import android.net.Uri

interface UriHandler {
    fun handleUri(
        context: Context?,
        uri: Uri?,
    ): Boolean

    companion object
}
