/*
 * Media carrying preformatted share text, with optional share parameters and an optional request
 * target; open so subclasses can extend it.
 */
package com.ss.android.application.article.share.refactor.content

import com.ss.android.application.article.share.channel.ShareParams
import com.ss.android.application.social.impl.ShareRequestInfo

open class ShareTextMedia(val formatShareText: String, val shareInfo: ShareParams?, val target: ShareRequestInfo?) : ShareMedia()
