/*
 * Shows a full-screen dialog reporting an account problem, with sign-in and later buttons.
 * onViewCreated fills texts and click handlers through the overridable bindViews.
 * onActivityCreated then stretches the window to the display and calls onDialogReady only if no
 * saved state bundle is found in the arguments. saveViewState writes that bundle on save and on
 * view destruction, so a recreated dialog skips onDialogReady.
 */
package com.ss.android.application.app.tokensdk

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.setDebounceOnClickListener

open class AccountErrorDialog : AbsDialogFragment() {

  /**
   * Argument key for the saved view-state bundle; its presence, not its content, decides whether
   * onDialogReady runs.
   */
  private val stateKey = "internalSavedViewState123213123123"
  private var savedState: Bundle? = null

  protected var onSignIn: (() -> Unit)? = null
    private set

  fun setOnSignInAction(action: () -> Unit) {
    onSignIn = action
  }

  open fun bindViews(view: View) {
    view.findViewById<TextView>(R.id.tv_sure_account_error_title).setText(R.string.account_error)

    view.findViewById<TextView>(R.id.tv_sure_account_error)
        .setText(R.string.there_some_probleam_with_account)

    view.findViewById<TextView>(R.id.btn_account_error_signin)
        .setText(R.string.account_login_confirm)

    view.findViewById<TextView>(R.id.btn_account_error_later)
        .setText(R.string.account_enter_num_later)

    view.findViewById<View>(R.id.btn_account_error_later)
        .setOnClickListener {
          dismiss()
        }

    // Dismisses before invoking the callback, so the sign-in flow starts with this dialog already
    // closing; the debounce listener guards against repeated taps.
    view.findViewById<View>(R.id.btn_account_error_signin)
        .setDebounceOnClickListener {
          dismiss()
          onSignIn?.invoke()
        }
  }

  open fun onDialogReady() {

  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.account_error_dialog, container, false)

    return view
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.AppTheme_Dialog_FullScreen)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViews(view)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Sizes the window to the full display, e.g. a display reported as 1080x2340 gives a 1080x2340
    // window.
    dialog?.window?.let { window ->
      val windowManager = window.windowManager
      val display = windowManager.defaultDisplay
      val layoutParams = window.attributes
      val point = Point()
      display.getSize(point)
      layoutParams.width = point.x
      layoutParams.height = point.y
      window.attributes = layoutParams
    }
    if (!restoreViewState()) {
      onDialogReady()
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    saveViewState()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    saveViewState()
  }

  private fun saveViewState() {
    if (view != null) {
      savedState = createViewState()
    }
    // Without arguments nothing is stored, so a recreated dialog calls onDialogReady again.
    if (savedState != null && arguments != null) {
      arguments!!.putBundle(stateKey, savedState)
    }
  }

  private fun restoreViewState(): Boolean {
    val args = arguments
    savedState = if (args != null) args.getBundle(stateKey) else null
    return savedState != null
  }

  private fun createViewState(): Bundle {
    return Bundle()
  }
}
