/*
 * A dialog button listener that dismisses, rather than cancels, the clicked dialog.
 */
package com.ss.android.application.app.weather

import android.content.DialogInterface

internal object DismissClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
