/*
 * A ConstraintLayout that inflates the change-mobile layout, sets the background and title once in
 * init, and offers setters for the description and the change action. Each setter looks up its
 * child by id on every call, so it works only after init has inflated the layout.
 */
package com.ss.android.buzz.account.view.changemobile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.view.TitleBarView
import com.ss.android.uilib.base.setDebounceOnClickListener

class BuzzChangeMobileView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * Looked up on every access rather than cached. The !! throws if the inflated layout has no
   * title bar.
   */
  val titleBar: View
    get() = findViewById<View>(R.id.title_bar_layout)!!

  init {
    // Passing this as the root adds the inflated children to this view, which lets the
    // findViewById calls below find them.
    ConstraintLayout.inflate(context, R.layout.buzz_change_mobile_view, this)
    setBackgroundResource(R.color.c13)
    findViewById<TitleBarView>(R.id.title_bar_layout)!!.run {
      setTitleText(context.getString(R.string.buzz_account_bind_mobile_title))
    }
  }

  fun setDescriptionText(text: String) {
    findViewById<TextView>(R.id.description)!!.run {
      this!!.text = text
    }
  }

  fun setOnChangeNumberClickListener(action: () -> Unit) {
    findViewById<TextView>(R.id.change)!!.run {
      // The action is passed through setDebounceOnClickListener rather than a plain click
      // listener.
      setDebounceOnClickListener {
        action()
      }
    }
  }
}
