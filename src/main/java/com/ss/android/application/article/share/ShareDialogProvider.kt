package com.ss.android.application.article.share

import android.app.Activity

interface ShareDialogProvider {
    /**
     * Returns the shown dialog; cancelCallback runs when the user cancels it.
     */
    fun showDialog(mActivity: Activity, cancelCallback: () -> Unit): ShareDialog2
}
