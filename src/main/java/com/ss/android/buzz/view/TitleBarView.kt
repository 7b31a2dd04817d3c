/*
 * A RelativeLayout title bar that inflates its own child layout and offers setters for the title,
 * right text, more icon and back button. Every accessor looks up its child by id on each call and
 * uses !!, so the inflated layout must contain those ids.
 */
package com.ss.android.buzz.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.setDebounceOnClickListener
import com.ss.android.utils.dpToPx

class TitleBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as the root attaches the inflated children directly to this view.
        inflate(context, R.layout.buzz_title_bar_view, this)
    }

    fun setTitleTextSize(size: Float) {
        findViewById<SSTextView>(R.id.title)!!.setTextSize(size)
    }

    fun setTitleText(id: Int) {
        findViewById<SSTextView>(R.id.title)!!.setText(id)
    }

    fun setTitleText(text: String?) {
        findViewById<SSTextView>(R.id.title)!!.text = text
    }

    fun setRightMore(resId: Int) {
        // The icon is made visible before its image is set, so calling this shows it.
        findViewById<SSImageView>(R.id.top_more_title)!!.visibility = View.VISIBLE
        findViewById<SSImageView>(R.id.top_more_title)!!.setImageResource(resId)
    }

    fun setRightMorePadding(context: Context) {
        // 12 dp becomes pixels and toInt() truncates. At density 2.75 that is 33, and the same
        // value is used on all four sides.
        val padding = 12.dpToPx(context).toInt()
        findViewById<SSImageView>(R.id.top_more_title)!!.setPadding(
            padding, padding,
            padding, padding
        )
    }

    /**
     * Looked up on every read, not cached.
     */
    val rightText: TextView
        get() = findViewById<SSTextView>(R.id.right_text)!!

    fun setOnBackClickListener(doAction: () -> Unit) {
        // Clicks are debounced, so rapid repeated taps don't run the action each time.
        findViewById<SSImageView>(R.id.back)!!.setDebounceOnClickListener {
            doAction()
        }
    }

    fun setOnRightTextClickListener(doAction: () -> Unit) {
        findViewById<SSTextView>(R.id.right_text)!!.setDebounceOnClickListener {
            doAction()
        }
    }

    fun setOnRightMoreClickListener(doAction: () -> Unit) {
        findViewById<SSImageView>(R.id.top_more_title)!!.setDebounceOnClickListener {
            doAction()
        }
    }
}
