package com.ss.android.topbuzz.feature.contract

import android.graphics.Typeface
import com.bytedance.i18n.business.framework.init.service.InitStatus
import com.bytedance.i18n.servicecache.ServiceManager

/**
 * The type style of feed titles, from the font_style of the server settings: "bold" makes titles
 * bold; any other style keeps the typeface family's own weight.
 */
object FontProvider {
    fun getTypefaceStyle(): Int {
        val style = ServiceManager.getServiceOrNull(InitStatus::class.java)?.getFontSettings()?.fontStyle
        return if ("bold".equals(style, ignoreCase = true)) Typeface.BOLD else Typeface.NORMAL
    }
}
