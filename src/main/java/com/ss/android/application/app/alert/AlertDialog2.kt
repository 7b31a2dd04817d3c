/*
 * A dialog that can be shown; by default show() does nothing.
 */
package com.ss.android.application.app.alert

interface AlertDialog2 {
    fun show() {
    }

    companion object
}
