/*
 * Open base type for file-like share attachments such as Uri or text files.
 */
package com.ss.android.application.article.share.refactor.content

open class ShareFile
