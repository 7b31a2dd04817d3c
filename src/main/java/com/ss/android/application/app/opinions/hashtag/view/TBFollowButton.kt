/*
 * A follow toggle that combines a text label and a circular spinner inflated from one layout.
 * setFollowing records the state, marks the view selected, swaps the label and hides the spinner.
 * showLoading blanks the label and shows the spinner, which stays visible until the next
 * setFollowing call.
 */
package com.ss.android.application.app.opinions.hashtag.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSTextView

class TBFollowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private val followButton: SSTextView

    private val progressView: CircularProgressView

    private var following = false

    init {
        inflate(context, R.layout.hashtag_follow_button, this)
        followButton = findViewById(R.id.hashtag_follow_btn)
        progressView = findViewById(R.id.hashtag_follow_progress)
    }

    fun isFollowing() = following

    fun setFollowing(isSelected: Boolean) {
        following = isSelected
        // On a ViewGroup, setSelected is passed down to the children, so the label and the spinner
        // take the selected state too.
        setSelected(isSelected)
        followButton.setText(if (isSelected) R.string.subscribe_following else R.string.subscribe_follow)
        updateProgressColor()
    }

    fun showLoading() {
        followButton.text = ""
        progressView.visibility = View.VISIBLE
    }

    private fun updateProgressColor() {
        progressView.visibility = View.GONE
        // The spinner colour is set ahead of the next loading phase: the pressed-unselected colour
        // while following, and white otherwise.
        progressView.setColor(resources.getColor(if (following) R.color.follow_btn_unselected_pressed else R.color.white))
    }

}
