package com.ss.android.uilib.base

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.ss.android.framework.imageloader.base.ImageLoaderView

/**
 * The app's image view, the base of its own image views; layouts name it for every picture. It
 * loads pictures as [ImageLoaderView] does; the chain below sets the placeholder and then loads.
 */
open class SSImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageLoaderView(context, attrs, defStyleAttr) {

    /** The picture shown until the image has loaded. */
    fun placeholder(placeholderRes: Int?): SSImageView {
        setPlaceholderRes(placeholderRes)
        return this
    }

    fun placeholder(placeholder: Drawable?): SSImageView {
        setPlaceholder(placeholder)
        return this
    }

    /** This view, for the chains that ask it for its loader first. */
    fun loader(): SSImageView = this

    fun load(url: String?) = loadUrl(url)
}
