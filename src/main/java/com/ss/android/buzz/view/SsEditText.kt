/*
 * An EditText that calls an optional callback whenever the keyboard deletes text through its input
 * connection.
 */
package com.ss.android.buzz.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

/**
 * attrs is non-null, so this view can't be built from code without an AttributeSet.
 */
class SsEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
) : EditText(context, attrs, defStyleAttr) {

    var onDeleteAction: (() -> Unit)? = null

    /**
     * Only deletions sent through deleteSurroundingText fire the callback. It runs before the
     * deletion and fires even when there is nothing left to delete.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        return object : InputConnectionWrapper(super.onCreateInputConnection(outAttrs), true) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                onDeleteAction?.invoke()
                return super.deleteSurroundingText(beforeLength, afterLength)
            }
        }
    }

}
