package com.ss.android.application.article.share.callback

/** The share dialog's view binder under the name some dialogs import. */
typealias ShareDialogCallback = com.ss.android.application.article.share.dialog.ShareDialogCallback
