/*
 * A MotionLayout header that plays its motion scene in step with the scroll of its parent
 * AppBarLayout. It registers itself as an offset listener only while attached, and only when its
 * direct parent is an AppBarLayout, and turns each offset into a progress value. The layout is
 * inflated in init and the child references are bound in onFinishInflate. onMeasure then reads
 * those children to set a minimum height that fits the follower count and the description.
 */
package com.ss.android.application.app.opinions.hashtag.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.appbar.AppBarLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx

class HashTagCollapsibleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MotionLayout(context, attrs, defStyle), AppBarLayout.OnOffsetChangedListener {

    private lateinit var iconView : SSImageView
    private lateinit var descriptionView: SSTextView
    private lateinit var followerCountLabel: SSTextView
    private var toolbarBaseHeight : Int = 0


    init {
        // The base height is the status bar height plus 36 dp, and onMeasure adds the two text
        // blocks to it.
        toolbarBaseHeight = ViewUtils.getStatusBarHeight(context) + 36.dpToPx(context).toInt()
        inflate(context, R.layout.hashtag_collaps_toolbar_layout, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        iconView = findViewById(R.id.icon)
        descriptionView = findViewById(R.id.description)
        followerCountLabel = findViewById(R.id.hash_tag_follower_count_label)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        val totalScrollRange = appBarLayout?.totalScrollRange?.toFloat() ?: 0f
        if (totalScrollRange == 0f) return
        // The offset runs from 0 when expanded to minus totalScrollRange when fully collapsed, so
        // progress goes from 0 to 1. For example, an offset of -150 with a range of 300 gives 0.5.
        val progress = -offset / totalScrollRange
        setProgress(progress)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? AppBarLayout)?.addOnOffsetChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (parent as? AppBarLayout)?.removeOnOffsetChangedListener(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var desiredHeight = toolbarBaseHeight
        // The lateinit views are always bound here, because onFinishInflate runs before any
        // measure pass.
        desiredHeight += followerCountLabel.measuredHeight
        desiredHeight += getVerticalMargins(followerCountLabel)
        desiredHeight += descriptionView.measuredHeight
        desiredHeight += getVerticalMargins(descriptionView)

        minimumHeight = desiredHeight
        setMinHeight(desiredHeight)
    }

    private fun getVerticalMargins(view: View): Int {
        // Views without MarginLayoutParams add no margin.
        return (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.bottomMargin + it.topMargin
        } ?: 0
    }
}
