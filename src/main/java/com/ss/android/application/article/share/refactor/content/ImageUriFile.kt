/*
 * Share file wrapping an image Uri and its optional MIME type.
 */
package com.ss.android.application.article.share.refactor.content

import android.net.Uri

class ImageUriFile(val uri: Uri, val mimeType: String?) : ShareFile()
