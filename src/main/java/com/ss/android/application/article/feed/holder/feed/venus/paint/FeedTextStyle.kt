/*
 * Builds the title TextPaint for feed cells and pre-lays out the article title at a width that
 * subclasses override. bindArticle creates the paint and passes it, with the width, to
 * LayoutCache.Store. The cached layout therefore follows this paint's size, color and typeface.
 * The base width is the screen width minus 24dp when JpAwareLayoutIds.isEnabled, else minus 32dp.
 */
package com.ss.android.application.article.feed.holder.feed.venus.paint

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import androidx.core.content.ContextCompat
import com.bytedance.i18n.business.framework.init.service.InitSettings
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds
import com.ss.android.application.article.view.feed.LayoutCache
import com.ss.android.application.article.view.feed.StaticTextView
import com.ss.android.article.mynews.br.R
import com.ss.android.topbuzz.feature.contract.CellExtra
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.utils.ViewUtils

/**
 * create feed style paint
 */
open class FeedTextStyle : CellExtra {

    private val titleTypeface: Typeface =
        Typeface.create("sans-serif-medium", ServiceDelegate.getFontProvider().getTypefaceStyle())
    private val appContext: Context = BaseApplication.getInst()
    /**
     * Evaluated once, when the object is built. A later change to the flag or the screen does not
     * update it.
     */
    open val width: Int =
            if (JpAwareLayoutIds.isEnabled) {
                (ViewUtils.getScreenWidth(appContext) - ViewUtils.dpToPx(appContext, 24)).toInt()
            } else {
                (ViewUtils.getScreenWidth(appContext) - ViewUtils.dpToPx(appContext, 32)).toInt()
            }

    protected val context: Context
        get() = appContext

    open fun createPaint(article: Article): TextPaint {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.typeface = titleTypeface
        textPaint.density = context.resources.displayMetrics.density
        // A read timestamp of zero or less is drawn black as unread. A positive timestamp uses the
        // C3_test color.
        if (article.mReadTimestamp <= 0) {
            //text not read
            textPaint.color = Color.BLACK
        } else {
            //text read
            textPaint.color = ContextCompat.getColor(context, R.color.C3_test)
        }
        val fontSize = ServiceManager
            .getService(InitSettings::class.java)
            .getFontSize()
        // The font setting maps to an index into FONT_SIZES. If that lookup throws, for example
        // for an out-of-range index, 18sp is kept.
        val scale = StaticTextView.scaleIndexFor(fontSize)
        var ft = 18F
        try {
            ft = StaticTextView.FONT_SIZES[scale].toFloat()
        } catch (e: Exception) {
        }
        textPaint.textSize = ViewUtils.spToPx(context, ft)
        textPaint.style = Paint.Style.FILL_AND_STROKE
        return textPaint
    }

    override fun bindArticle(article: Article) {
        val paint = createPaint(article)
        LayoutCache.Store.prepareTitleLayout(paint, article, width)
    }

}
