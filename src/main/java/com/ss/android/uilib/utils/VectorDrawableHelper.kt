package com.ss.android.uilib.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.ss.android.article.mynews.br.R
import com.ss.android.coremodel.AuthorVerifyInfo

/**
 * The verification badge that goes beside an author's name, by the author's auth_type (see
 * [UserTypeUtils]), sized to the given bounds; null for authors without a badge.
 */
object VectorDrawableHelper {

    /** This helper, for callers that ask a factory for the badge. */
    @JvmStatic
    val factory: VectorDrawableHelper
        get() = this

    private fun badgeRes(authType: String?): Int = when (UserTypeUtils.getUserType(
        AuthorVerifyInfo().apply { auth_type = authType })) {
        UserTypeUtils.UserType.VERIFIED -> R.drawable.ic_picv_normal
        UserTypeUtils.UserType.SUPERIOR -> R.drawable.ic_picv_star
        UserTypeUtils.UserType.PUNCHLINE_CREATER -> R.drawable.punchline_creater
        UserTypeUtils.UserType.OFFICIAL_CERTIFICATION, UserTypeUtils.UserType.POP_STAR -> R.drawable.ic_picv_official
        else -> 0
    }

    @JvmStatic
    fun createDrawable(resources: Resources, authType: String?, width: Int, height: Int): Drawable? {
        val res = badgeRes(authType)
        if (res == 0) return null
        return ResourcesCompat.getDrawable(resources, res, null)?.apply { setBounds(0, 0, width, height) }
    }

    @JvmStatic
    fun getVectorDrawable(resources: Resources, authType: String?, width: Int, height: Int): Drawable? =
        createDrawable(resources, authType, width, height)
}
