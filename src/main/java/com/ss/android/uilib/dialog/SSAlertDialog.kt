package com.ss.android.uilib.dialog

import android.app.AlertDialog
import android.content.Context

/** The app's alert dialog: the platform's, built through [Builder]. */
object SSAlertDialog {
    class Builder(context: Context) : AlertDialog.Builder(context)
}
