package com.ss.android.uilib.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog fragment without a title, whose content a subclass makes in
 * [onCreateView] (inflater, container) or [createContentView]. [cancelable] lets back close it,
 * [canceledOnTouchOutside] a touch outside. Its window shows [getBackgroundRes] (clear when 0), in
 * the theme [getThemeResId] (the default one when -1).
 */
open class BaseDialogFragment @JvmOverloads constructor(
    private val cancelable: Boolean = false,
    private val canceledOnTouchOutside: Boolean = false
) : DialogFragment() {

    open fun getThemeResId(): Int = -1

    open fun getBackgroundRes(): Int = 0

    open fun createContentView(layoutInflater: LayoutInflater, container: ViewGroup?): View? = null

    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? =
        createContentView(inflater, container)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val theme = getThemeResId()
        val dialog = if (theme == -1) Dialog(requireContext()) else Dialog(requireContext(), theme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = cancelable
        dialog?.window?.let { window ->
            val background = getBackgroundRes()
            if (background != 0) {
                window.setBackgroundDrawableResource(background)
            } else {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        return onCreateView(inflater, container)
    }

    /**
     * Shows a dialog fragment, committing with state loss allowed: a show after the host saved
     * its state is kept instead of throwing.
     */
    object Shower {
        @JvmStatic
        fun show(fragment: DialogFragment, manager: FragmentManager, tag: String?) {
            if (fragment.isAdded || manager.isDestroyed) return
            manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
        }
    }
}
