/*
 * Shows an empty state: it inflates a layout holding an icon and a text view into itself, keeps
 * both views, and lets callers set them from resource IDs.
 */
package com.ss.android.application.article.subscribe.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView

class ProfileEmptyLayout : LinearLayout {

  private var iconView: SSImageView? = null
  private var textView: TextView? = null

  constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
    initViews()
  }

  private fun initViews() {
    // Passing this as the root attaches the inflated children here, so the lookups below search
    // them.
    val view = View.inflate(context, R.layout.empty_layout, this)
    iconView = view?.findViewById(R.id.empty_icon)
    textView = view?.findViewById(R.id.empty_text_view)
  }

  fun setText(resId: Int) {
    textView?.setText(resId)
  }

  fun setIcon(resId: Int) {
    iconView?.setImageDrawable(VectorDrawableCompat.create(getContext()!!.resources, resId, null))
  }


}
