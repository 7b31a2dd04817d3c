/*
 * A builder whose setters each return it collects the settings, and show() hands that same builder
 * to a new fragment, which reads it only when onCreateDialog builds the CommonDialog. The builder
 * is held in a plain field, not in the fragment's arguments. A fragment that the system recreates
 * from saved state therefore has no builder, and it closes itself in onCreate.
 */
package com.ss.android.buzz.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ss.android.uilib.dialog.CommonDialog

/**
 * Builds the app's message dialog (uilib CommonDialog) and shows it as a DialogFragment: a message, a
 * confirm button that closes it and runs the confirm action, and a cancel button unless
 * singleButton() was called.
 */
class CommonDialogBuilder {
    private var single = false
    private var message: CharSequence? = null
    private var confirmText: CharSequence? = null
    private var onConfirm: (() -> Unit)? = null

    fun singleButton() = apply { single = true }

    fun setMessage(message: CharSequence?) = apply { this.message = message }

    fun setConfirmText(text: CharSequence?) = apply { confirmText = text }

    fun setOnConfirm(action: () -> Unit) = apply { onConfirm = action }

    fun show(manager: FragmentManager, tag: String) {
        CommonDialogFragment().also { it.builder = this }.show(manager, tag)
    }

    class CommonDialogFragment : DialogFragment() {
        internal var builder: CommonDialogBuilder? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // showsDialog = false keeps the fragment from trying to show a dialog it has nothing
            // to build from, and dismissAllowingStateLoss still works after state was saved.
            if (builder == null) {
                showsDialog = false
                dismissAllowingStateLoss()
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val b = builder ?: CommonDialogBuilder()
            val dialogBuilder = CommonDialog.Builder(requireContext())
                .setMessage(b.message)
                .setPositiveButton(b.confirmText ?: getString(android.R.string.ok), DialogInterface.OnClickListener { _, _ ->
                    dismissAllowingStateLoss()
                    b.onConfirm?.invoke()
                })
            // Without singleButton(), a cancel button with the platform's cancel text is added,
            // and it has no action of its own.
            if (!b.single) {
                dialogBuilder.setNegativeButton(getString(android.R.string.cancel), null)
            }
            return dialogBuilder.create()
        }
    }
}
