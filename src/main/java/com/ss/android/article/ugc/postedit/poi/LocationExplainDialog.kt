/*
 * Shows a full-screen, non-cancelable dialog that explains the location request and offers a
 * positive button and a "later" button. Callers configure it with chained setters before showing
 * it. bindViews copies the stored texts into the inflated layout once the view exists. Each button
 * dismisses the dialog and then runs its stored action. onActivityCreated then stretches the
 * dialog window to the display size.
 */
package com.ss.android.article.ugc.postedit.poi

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.uilib.base.page.AbsDialogFragment

class LocationExplainDialog: AbsDialogFragment() {
  private var title:String? = null
  private var desc:String? = null

  private var positiveText: String? = null
  private var laterText: String? = null

  private var positiveAction: (() -> Unit)? = null
  private var laterAction: (() -> Unit)? = null

  /**
   * Each setter returns this dialog through apply, so a caller can chain the setters before show.
   */
  fun setPositiveText(positiveStr: String) = apply {
    positiveText = positiveStr
  }

  fun setPositiveAction(action: () -> Unit) = apply {
    positiveAction = action
  }

  fun setLaterAction(action: () -> Unit) = apply {
    laterAction = action
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(
      DialogFragment.STYLE_NORMAL,
      R.style.AppTheme_Dialog_FullScreen)
    // Back presses and outside taps are ignored, so the user can leave only through the two
    // buttons.
    isCancelable = false
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.explain_request_location_dialog, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViews()
  }

  private fun bindViews() {
    // A null field leaves the text already in the layout unchanged.
    title?.let {
      requireView().findViewById<TextView>(R.id.tv_title).text = it
    }

    desc?.let {
      requireView().findViewById<TextView>(R.id.tv_desc).text = it
    }

    positiveText?.let {
      requireView().findViewById<Button>(R.id.btn_positive).text = it
    }

    laterText?.let {
      requireView().findViewById<TextView>(R.id.btn_later).text = it
    }

    // The dialog is dismissed before the action runs, so an action that opens another screen
    // starts with the dialog already closing.
    requireView().findViewById<Button>(R.id.btn_positive).setDebounceOnClickListener {
      dismiss()
      positiveAction?.invoke()
    }

    requireView().findViewById<TextView>(R.id.btn_later).setDebounceOnClickListener {
      dismiss()
      laterAction?.invoke()
    }
  }

  /**
   * The dialog window exists by this point, so its attributes can be changed here.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    dialog?.window?.apply {
      val windowManager = windowManager
      val display = windowManager.defaultDisplay
      val lp = attributes
      val size = Point()
      // The window is set to the display's width and height; for example, a 1080×2340 size gives
      // lp.width 1080 and lp.height 2340.
      display.getSize(size)
      lp.width = size.x
      lp.height = size.y
      attributes = lp
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
