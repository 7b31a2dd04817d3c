/*
 * Shows one or two avatar images for a notification row. The first setAvatars call inflates the
 * notification_avatar layout into this view and points three ViewStubs at the same image layout.
 * Each stub is inflated only the first time its avatar is needed; after that, the view is just
 * shown again. Two URLs show the pair and hide the single image, and one URL does the reverse.
 */
package com.ss.android.application.article.notification.list

import android.content.Context
import android.util.AttributeSet
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.page.SSLabelImageView
import com.ss.android.uilib.utils.ViewUtils

class NotificationAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var avatarOne: SSLabelImageView? = null
    private var avatarTwo: SSLabelImageView? = null
    private var singleAvatar: SSLabelImageView? = null

    private var firstStub: ViewStub? = null
    private var secondStub: ViewStub? = null
    private var singleStub: ViewStub? = null

    /**
     * Guards the one-time inflation of the container layout, since setAvatars may run on every
     * bind.
     */
    private var inflated = false


    fun setAvatars(urls: List<String>) {
        if (!inflated) {
            ConstraintLayout.inflate(context, R.layout.notification_avatar, this)
            singleStub = findViewById(R.id.notification_avatar_alone)
            singleStub?.layoutResource = R.layout.notification_avatar_image
            firstStub = findViewById(R.id.notification_icon_first)
            firstStub?.layoutResource = R.layout.notification_avatar_image
            secondStub = findViewById(R.id.notification_icon_second)
            secondStub?.layoutResource = R.layout.notification_avatar_image

            inflated = true
        }

        val firstUrl = urls.getOrNull(0)
        val secondUrl = urls.getOrNull(1)
        // Only the first two URLs are used. An empty list matches neither branch and leaves the
        // current avatars as they were.
        if (firstUrl != null && secondUrl != null) {
            bindTwoAvatars(firstUrl, secondUrl)
        } else if (firstUrl != null) {
            setSingleAvatar(firstUrl)
        }
    }

    private fun bindTwoAvatars(firstUrl: String, secondUrl: String) {
        ViewUtils.setVisible(singleAvatar, false)
        avatarOne = inflateAvatar(avatarOne, firstStub)
        avatarTwo = inflateAvatar(avatarTwo, secondStub)
        // Only the first avatar of the pair gets the 2 dp border.
        avatarOne?.setBorder(ViewUtils.dpToPx(2), resources.getColor(R.color.C0_test))
        loadAvatar(avatarOne, firstUrl)
        loadAvatar(avatarTwo, secondUrl)
    }

    private fun setSingleAvatar(url: String) {
        ViewUtils.setVisible(avatarOne, false)
        ViewUtils.setVisible(avatarTwo, false)
        singleAvatar = inflateAvatar(singleAvatar, singleStub)
        loadAvatar(singleAvatar, url)
    }

    private fun inflateAvatar(view: SSLabelImageView?, stub: ViewStub?): SSLabelImageView? {
        return if (view == null) {
            // A ViewStub can be inflated only once. The caller stores the returned view, so later
            // calls take the else branch and just show it again.
            stub?.inflate() as SSLabelImageView
        } else {
            ViewUtils.setVisible(view, true)
            view
        }
    }

    private fun loadAvatar(view: SSLabelImageView?, url: String) {
        view?.imageLoaderView()?.setPlaceholderRes(R.drawable.vector_pic_face)?.loadUrl(url)
    }
}
