/*
 * Holds a label and channel package info, always an empty string and null.
 */
package com.ss.android.application.article.share.refactor.content

import com.ss.i18n.share.config.PollenChannelPkgInfo

class PollenPackageInfo {
    val label: String = ""
    val packageInfo: PollenChannelPkgInfo? = null
}
