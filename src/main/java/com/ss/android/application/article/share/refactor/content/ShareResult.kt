package com.ss.android.application.article.share.refactor.content

/** A mail share turned into text: the body (summary) and the (short) link in it. */
class ShareResult(val summary: String, val link: String) : ShareFile()
