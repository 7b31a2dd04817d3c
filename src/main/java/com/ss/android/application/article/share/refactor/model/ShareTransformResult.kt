package com.ss.android.application.article.share.refactor.model

import com.ss.android.application.article.share.refactor.content.ShareFile

/** A link share turned into text: the filled share template and the (short) link in it. */
class ShareTransformResult(val text: String, val link: String) : ShareFile()
