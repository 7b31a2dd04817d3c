/*
 * A frame layout that keeps references to four child views once its layout has been inflated: an
 * avatar image, a label image, a background view and a badge view.
 */
package com.ss.android.buzz.live.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.page.SSLabelImageView

class HeloLiveAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var avatar: SSLabelImageView? = null
    private var avatarLabel: AppCompatImageView? = null
    private var avatarBg: View? = null
    private var avatarBadge: View? = null

    /**
     * The lookups run here because the inflated children exist only after inflation finishes. Each
     * field stays null before this point, or if its id is missing from the layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        avatar = findViewById(R.id.live_avatar)
        avatarLabel = findViewById(R.id.live_avatar_label)
        avatarBg = findViewById(R.id.live_avatar_bg)
        avatarBadge = findViewById(R.id.live_avatar_badge)
    }
}
