/*
 * LinkMovementMethod subclass with one shared instance created with its companion object.
 */
package com.ss.android.application.article.share.text

import android.text.method.LinkMovementMethod

class RichTextLinkMovement : LinkMovementMethod() {
    companion object {
        val sharedInstance = RichTextLinkMovement()
    }
}
