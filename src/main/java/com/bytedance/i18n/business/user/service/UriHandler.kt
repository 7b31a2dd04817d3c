/*
 * Defines how a block-user action reacts to a URI; DefaultUriHandler implements it by ignoring
 * both.
 */
package com.bytedance.i18n.business.user.service

import android.net.Uri
import com.ss.android.topbuzz.block.user.action.BlockUserAction

interface UriHandler {
    fun handleUri(action: BlockUserAction?, uri: Uri)

    class DefaultUriHandler : UriHandler {
        override fun handleUri(action: BlockUserAction?, uri: Uri) {
            // no-op
        }
    }
}
