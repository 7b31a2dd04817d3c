/*
 * Share file wrapping raw text instead of a Uri.
 */
package com.ss.android.application.article.share.refactor.content

class TextFile(val text: String) : ShareFile()
