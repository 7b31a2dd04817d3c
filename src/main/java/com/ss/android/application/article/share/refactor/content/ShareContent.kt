/*
 * Abstract base for share payloads; media payloads extend it through ShareMedia.
 */
package com.ss.android.application.article.share.refactor.content

abstract class ShareContent
