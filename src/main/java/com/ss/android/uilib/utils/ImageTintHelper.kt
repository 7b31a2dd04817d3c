package com.ss.android.uilib.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Puts icons (vector drawables included) into views, tinted to a colour, with an even padding
 * around them.
 */
object ImageTintHelper {

    /** This helper, under the name that the Java callers read. */
    @JvmField
    val instance: ImageTintHelper = this

    /** The drawable of [resId]; vectors are inflated on every API level. Null when it can't be loaded. */
    fun getDrawable(context: Context?, resId: Int): Drawable? {
        if (context == null || resId == 0) return null
        return try {
            AppCompatResources.getDrawable(context, resId)
        } catch (e: Exception) {
            null
        }
    }

    /** The drawable of [resId] tinted with the colour [color] (a colour, not a resource). */
    @JvmStatic
    fun getTintedDrawable(context: Context?, resId: Int, color: Int): Drawable? {
        val drawable = getDrawable(context, resId) ?: return null
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    /** Shows [resId] in [view], tinted with the colour resource [colorRes]. */
    fun setTintedImage(view: ImageView?, resId: Int, colorRes: Int) {
        view ?: return
        view.setImageDrawable(getTintedDrawable(view.context, resId, ContextCompat.getColor(view.context, colorRes)))
    }

    /** As [setTintedImage], with [paddingDp] around the icon on every side. */
    fun setTintedImageWithPadding(view: ImageView?, resId: Int, colorRes: Int, paddingDp: Int) {
        view ?: return
        setTintedImage(view, resId, colorRes)
        setPadding(view, paddingDp)
    }

    /** Shows [resId] in [view], untinted, with [paddingDp] around it on every side. */
    fun setImageWithPadding(view: ImageView?, resId: Int, paddingDp: Int) {
        view ?: return
        view.setImageDrawable(getDrawable(view.context, resId))
        setPadding(view, paddingDp)
    }

    private fun setPadding(view: ImageView, paddingDp: Int) {
        val padding = ViewUtils.dpToPx(view.context, paddingDp).toInt()
        view.setPadding(padding, padding, padding, padding)
    }
}
