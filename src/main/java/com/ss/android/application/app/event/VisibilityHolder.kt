/*
 * Mutable holder for a visibility string that starts as "visible" until a caller sets another
 * value.
 */
package com.ss.android.application.app.event

class VisibilityHolder {
    var value: String = "visible"
}
