/*
 * A dialog button listener that cancels the dialog whose button was clicked.
 */
package com.ss.android.application.app.weather

import android.content.DialogInterface

internal object CancelClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
