/*
 * Completion listener whose onComplete callback does nothing when it is invoked.
 */
package com.ss.android.application.share.stub

class NoOpShareCompletionListener: ShareCompletionListener {
    override fun onComplete() {

    }
}
