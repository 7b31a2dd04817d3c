/*
 * Shows a full-screen confirmation dialog whose message and confirm action are set from outside
 * before its views are built. Tapping the background or the cancel button only dismisses it, while
 * the clear button dismisses and then runs the stored action.
 */
package com.ss.android.buzz.account.view

import android.view.View
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.view.dialog.FullScreenDialogFragment
import com.ss.android.uilib.base.setDebounceOnClickListener

class ClearConfirmDialog : FullScreenDialogFragment() {

    private var action: (() -> Unit)? = null
    /**
     * Read once in initViews, so it must be set before the views are built.
     */
    private var textResId: Int = 0

    fun setAction(action: () -> Unit) {
        this.action = action
    }

    fun setTextResId(textResId: Int) {
        this.textResId = textResId
    }

    override fun initViews(view: View) {
        view.findViewById<TextView>(R.id.tv_sure_clear)!!.setText(textResId)
        view.findViewById<View>(R.id.clear_dialog_parent)!!.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_cancel)!!.setOnClickListener { dismiss() }
        val findViewById = view.findViewById<View>(R.id.btn_clear)!!
        // The dialog is dismissed first; the action is skipped if none was set.
        findViewById!!.setDebounceOnClickListener {
            dismiss()
            action?.invoke()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.buzz_clear_search_dialog
    }
}
