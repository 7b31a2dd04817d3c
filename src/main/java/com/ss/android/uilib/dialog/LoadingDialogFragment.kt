/*
 * Shows a loading dialog with an optional hint line and extra key listeners. The hint stays in the
 * arguments bundle until the fragment is added, and onViewCreated then applies it; later setHint
 * calls update the view directly. show and dismissAllowingStateLoss first flush pending fragment
 * transactions, act only when the added state allows, and log failures instead of throwing.
 * Listeners from addKeyListener receive every dialog key event and are cleared on dismiss.
 */
package com.ss.android.uilib.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ss.android.article.mynews.br.R
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.kit.Logger

open class LoadingDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * A null hint is stored as is, and onViewCreated then hides the hint text view.
         */
        fun newInstance(hint: String? = null): LoadingDialogFragment {
            val fragment = LoadingDialogFragment()
            val args = Bundle().apply { putString("hint", hint) }
            fragment.arguments = args
            return fragment
        }
    }
    
    private val keyListeners = mutableSetOf<DialogInterface.OnKeyListener>()
    
    override fun getBackgroundRes(): Int {
        return R.drawable.bg_loading_dialog
    }
    
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?
    ): View {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHint(arguments?.getString("hint"))
    }
    
    fun show(fragmentManager: FragmentManager?) {
        if (fragmentManager != null) {
            try {
                // Flushing queued transactions first lets isAdded reflect a show that is still
                // pending, so a second show call does not add the fragment twice.
                fragmentManager.executePendingTransactions()
            } catch (e: Exception) {
                Logger.e("LoadingDialog", e.toString())
            }
        }
        if (!isAdded && fragmentManager != null) {
            Shower.show(this, fragmentManager, "LoadingDialog")
        }
    }
    
    override fun dismissAllowingStateLoss() {
        try {
            fragmentManager?.executePendingTransactions()
        } catch (e: Exception) {
            ErrorReporter.logError(Exception("LoadingDialogFragment executePendingTransactions", e))
        }
        try {
            if (isAdded) {
                super.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            ErrorReporter.logError(Exception("LoadingDialogFragment dismissAllowingStateLoss", e))
        }
    }
    
    override fun onStart() {
        super.onStart()
        dialog?.setOnKeyListener { di, i, event ->
            di.notifyKeyListeners(i, event)
            // Returning false leaves every key, back included, to the dialog's default handling
            // after the listeners see it; the listeners' return values are ignored.
            false
        }
    }
    
    fun setHint(hint: String?) {
        if (isAdded) {
            if (hint.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.dialog_loading_tv)?.visibility = View.GONE
            } else {
                view?.findViewById<TextView>(R.id.dialog_loading_tv)?.visibility =
                        View.VISIBLE
                view?.findViewById<TextView>(R.id.dialog_loading_tv)?.text = hint
            }
        } else {
            // Before the fragment is added, the hint is saved for onViewCreated; if arguments is
            // null, the hint is dropped.
            arguments?.putString("hint", hint)
        }
    }
    
    fun addKeyListener(keyListener: DialogInterface.OnKeyListener) {
        keyListeners.add(keyListener)
    }
    
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        keyListeners.clear()
    }
    
    private fun DialogInterface.notifyKeyListeners(keyCode: Int, event: KeyEvent) {
        keyListeners.forEach {
            it.onKey(this, keyCode, event)
        }
    }
}
