/*
 * Builds a profile header by inflating a fixed layout into this RelativeLayout and keeping
 * references to its avatar, follower, follow-button, edit and badge views. The constructor does
 * every lookup once. Afterwards, callers reach the follow button and its group through the getters
 * and show or hide the button with setFollowVisibility. The follow button is tied to the layout's
 * circular progress view at construction. The follow-arrow and recommend-stub getters return null
 * for this header.
 */
package com.ss.android.application.app.nativeprofile.proflietab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.application.app.nativeprofile.follow.FollowButton
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.ViewUtils

class ProfileHeaderView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    // header userinfo部分
    private var avatarView: SSImageView? = null
    private var followerNumView: SSTextView? = null
    private var followerLayout: LinearLayout? = null
    private var followBtnGroupView: ViewGroup? = null
    private var followBtn: FollowButton? = null
    private var progressView: CircularProgressView? = null
    private var editButton: TextView? = null
    private var punsterView: SSImageView? = null
    private var shiningView: ShiningView? = null

    val followBtnGroup: View?
        get() = followBtnGroupView

    fun getFollowBtn(): FollowButton? {
        return followBtn
    }

    init {
        // Attaches the layout to this view (attachToRoot true), so the findViewById calls below
        // search its children. They must run after this line.
        LayoutInflater.from(context).inflate(R.layout.profile_header_en, this, true)
        avatarView = findViewById(R.id.profile_avatar)
        // Each as-cast is to a non-null type, so construction throws if the layout lacks the id or
        // holds another view type there. The ids and types here must stay in step with the layout.
        followerNumView = findViewById<View>(R.id.follower_num) as SSTextView
        followerLayout = findViewById<View>(R.id.follower_layout) as LinearLayout
        followBtnGroupView = findViewById(R.id.follow_btn_group)
        followBtn = findViewById<View>(R.id.profile_follow_btn) as FollowButton
        progressView = findViewById<View>(R.id.loading_progress_view) as CircularProgressView
        editButton = findViewById<View>(R.id.profile_edit_btn) as TextView
        punsterView = findViewById<View>(R.id.punster_view) as SSImageView
        shiningView = findViewById<View>(R.id.shining_view) as ShiningView
        // Hands the progress view to the follow button, which needs both lookups above to have run
        // first.
        followBtn?.setProgressView(progressView)
        followBtn?.run {
            this.setTextColors(R.color.C2_test, R.color.C7_test)
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
     */
    fun setFollowVisibility(visible: Boolean) {
        ViewUtils.setVisibility(followBtn, if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Returns the header itself, for callers that need it as a plain View.
     */
    fun getView(): View {
        return this
    }

    fun getFollowArrowView(): SSImageView? =
            null

    fun getRecommendWrapperLayoutViewStub(): ViewStub? =
            null
}
