/*
 * Provides a title bar that inflates a layout holding back, title, share and more views and looks
 * them all up once at construction. Tapping the back view finishes the hosting screen when this
 * view's context is an Activity; with any other context the tap does nothing. setText writes the
 * title, while the share and more views are only looked up in this class.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView

class ProfileTabTitleLayout(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private var backView: ImageView? = null

    private var titleView: SSTextView? = null

    private var shareLayout: LinearLayout? = null

    private var shareView: SSImageView? = null

    private var moreLayout: LinearLayout? = null

    private var moreView: SSImageView? = null

    init {
        initViews()
    }

    private fun initViews() {
        // View.inflate with this as root attaches the layout and returns this view, so the lookups
        // below search its children.
        val rootView = View.inflate(context, R.layout.bottom_tab_profile_header_title_layout, this)
        backView = rootView?.findViewById<ImageView>(R.id.profile_back)
        titleView = rootView?.findViewById(R.id.profile_title)
        shareLayout = rootView?.findViewById(R.id.profile_share_layout)
        shareView = rootView?.findViewById(R.id.profile_share)
        moreLayout = rootView?.findViewById(R.id.profile_more_layout)
        moreView = rootView?.findViewById(R.id.profile_more)

        backView?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Checked on each tap; a context that is only a wrapper, not an Activity, leaves
                // the tap without effect.
                if (context is Activity) {
                    (context as Activity).finish()
                }
            }
        })
    }

    fun setText(text: String?) {
        // A null text clears the title.
        titleView?.text = text
    }
}
