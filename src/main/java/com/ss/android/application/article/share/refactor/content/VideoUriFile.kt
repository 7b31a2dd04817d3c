/*
 * Share file wrapping a video Uri and its optional MIME type.
 */
package com.ss.android.application.article.share.refactor.content

import android.net.Uri

class VideoUriFile(val uri: Uri, val mimeType: String?) : ShareFile()
