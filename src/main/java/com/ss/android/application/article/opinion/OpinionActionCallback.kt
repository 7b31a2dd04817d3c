/*
 * Listener for an opinion action that ends in either onConfirm or onDismiss.
 */
package com.ss.android.application.article.opinion

interface OpinionActionCallback {
    fun onConfirm()

    fun onDismiss()
}
