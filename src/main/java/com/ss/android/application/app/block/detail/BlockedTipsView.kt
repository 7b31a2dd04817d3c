/*
 * Shows a tip on a profile hidden by blocking. updateTips checks isBlockedByProfile first: if it
 * is set, the view shows that message and hides the unblock button. Otherwise, if
 * isBlockingProfile() is true, it shows an unblock prompt, shows the button and makes the whole
 * view clickable.
 */
package com.ss.android.application.app.block.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.bean.nativeprofile.ProfileInfoModel
import com.ss.android.uilib.utils.ViewUtils

class BlockedTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImpressionConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The lookups are lazy, so they find the children on first use, after the layout is inflated.
     */
    private val mTipsTextView: TextView by lazy { findViewById<TextView>(R.id.blocked_tips_title) }

    private val mBlockBtn: TextView by lazy { findViewById<TextView>(R.id.blocked_tips_layout_unblock_btn) }

    fun updateTips(
        unBlockClickListener: OnClickListener,
        profileInfoModel: ProfileInfoModel
    ) {
        if (profileInfoModel.isBlockedByProfile) {
            mTipsTextView.text =
                context.getString(R.string.no_privacy_tips_enter_homepage_by_blocked_user)
            ViewUtils.setVisibility(mBlockBtn, View.GONE)
        } else if (profileInfoModel.isBlockingProfile()) {
            mTipsTextView.text = context.getString(R.string.unblock_and_view_tips)
            ViewUtils.setVisibility(mBlockBtn, View.VISIBLE)
            // The listener is set on the whole view, not on the button. If neither flag is set,
            // the text, button and listener stay as they were.
            setOnClickListener(unBlockClickListener)
        }
    }
}
