/*
 * Avatar layout inflated from avatar_layout, combining an avatar image, a level icon and a click
 * overlay. XML attributes set the avatar size and the margins later given to the level icon.
 * Whenever layout params are set, their width goes through AvatarSizeHelper to size or hide the
 * level icon, while setLabelSize passes a raw pixel size instead.
 */
package com.ss.android.uilib.avatar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.ss.android.article.mynews.br.R
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.SSLabelImageView
import com.ss.android.utils.dpToPx

class AvatarView @JvmOverloads constructor(context: Context,
                                           val attrs: AttributeSet? = null,
                                           @AttrRes defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var rightMargin:Int = 0
    private var bottomMargin: Int = 0
    private val padding = 2.dpToPx(context).toInt()

    init {
        View.inflate(context, R.layout.avatar_layout, this)
        applyAttributes()
    }

    private fun applyAttributes() {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, com.ss.android.article.pagenewark.business.R.styleable.AvatarView, 0, 0)

            // Attributes are read by index, each defaulting to 0: 0 is the avatar size, 1 the
            // bottom margin and 2 the right margin. A size of 0 keeps the layout's own avatar
            // size.
            val iconSizePx = typedArray.getDimensionPixelSize(0, 0)
            rightMargin = typedArray.getDimensionPixelSize(2, 0)
            bottomMargin = typedArray.getDimensionPixelSize(1, 0)

            if (iconSizePx != 0) {
                val icon = findViewById<SSLabelImageView>(R.id.avatar_icon)
                val params = icon.layoutParams
                params.width = iconSizePx
                params.height = iconSizePx

                findViewById<SSLabelImageView>(R.id.avatar_icon).layoutParams = params
            }

            typedArray.recycle()
        }
    }

    private fun setIconSize(iconSize: Int) {

        if (iconSize == 0) {
            findViewById<SSImageView>(R.id.level_icon).visibility= GONE
            return
        }

        findViewById<SSImageView>(R.id.level_icon).visibility= VISIBLE
        // If the level icon's params are not ConstraintLayout params, only its visibility changes.
        val params = findViewById<SSImageView>(R.id.level_icon).layoutParams as? LayoutParams

        if (params != null) {
            // An unchanged width returns early, so the attribute margins are applied only when the
            // size actually changes.
            if (params.width == iconSize) {
                return
            }
            params.width = iconSize
            params.height = iconSize
            params.bottomMargin = bottomMargin
            params.rightMargin = rightMargin

            findViewById<SSImageView>(R.id.level_icon).layoutParams = params
        }
    }

    fun setAvatarPadding(show: Boolean) {
        // Passing false leaves the current padding untouched.
        if (show) {
            findViewById<SSLabelImageView>(R.id.avatar_icon).setPadding(padding)
            findViewById<SSLabelImageView>(R.id.avatar_icon).applyPadding()
        }
    }

    fun setAvatarClickAreaListener(listener: View.OnClickListener) {
        findViewById<SSImageView>(R.id.avatar_pendant_bg_click).visibility = View.VISIBLE
        findViewById<SSImageView>(R.id.avatar_pendant_bg_click).setOnClickListener(listener)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        val width = params?.width

        // A null width means the params were null; a negative width such as MATCH_PARENT falls
        // below every band and so hides the level icon.
        if (width != null) {
            setIconSize(AvatarSizeHelper.getIconSize(context, width).toInt())
        }

        super.setLayoutParams(params)
    }

    /**
     * Bypasses AvatarSizeHelper, so the width is used directly as the icon size in pixels.
     */
    fun setLabelSize(width: Int) {
        setIconSize(width)
    }
}
