/*
 * Share payload pairing APK share parameters with optional media and an enabled switch.
 */
package com.ss.android.application.article.share.refactor.content

open class ApkShareContent(
    val apkInjectContent: ApkShareParams,
    val flag: Boolean? = null,
    val media: ShareMedia? = null,
    val enabled: Boolean = true
) : ShareContent()
