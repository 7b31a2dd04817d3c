package com.ss.android.uilib.textview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * Shows one line of text at a time out of several, going on to the next every flip interval. The
 * listener hears each line that comes into view and the clicks on a line, by its index.
 */
class CarouselViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    interface ItemClickListener {
        fun onItemClick(index: Int, data: String)

        fun onItemShow(index: Int)
    }

    private var itemClickListener: ItemClickListener? = null

    /** The line the listener last heard of, -1 before any. */
    private var shownIndex = -1

    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    /** One line per text, in order; a null text keeps its place as an empty line. */
    fun setTexts(texts: List<String?>) {
        stopFlipping()
        removeAllViews()
        texts.forEachIndexed { index, text ->
            val line = TextView(context)
            line.maxLines = 1
            line.ellipsize = TextUtils.TruncateAt.END
            line.text = text.orEmpty()
            line.setOnClickListener { itemClickListener?.onItemClick(index, text.orEmpty()) }
            addView(line)
        }
        shownIndex = -1
        if (childCount > 0) {
            displayedChild = 0
        }
    }

    override fun setDisplayedChild(whichChild: Int) {
        super.setDisplayedChild(whichChild)
        notifyShown()
    }

    override fun showNext() {
        super.showNext()
        notifyShown()
    }

    override fun showPrevious() {
        super.showPrevious()
        notifyShown()
    }

    /** Tells the listener of the line in view, once each time another line comes in. */
    private fun notifyShown() {
        if (childCount > 0 && displayedChild != shownIndex) {
            shownIndex = displayedChild
            itemClickListener?.onItemShow(shownIndex)
        }
    }
}
