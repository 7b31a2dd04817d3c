/*
 * Contract with one callback, onComplete, which takes no arguments and returns nothing.
 */
package com.ss.android.application.share.stub

interface ShareCompletionListener {
    fun onComplete()
}
