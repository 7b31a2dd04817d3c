/*
 * Builds a text-only email share model from an EmailContent. getShareJob passes the content, the
 * event parameters, the "default" cause and the platform to ShareTransformers, then fills a
 * PollenModelFactory from the returned ShareResult. When the result is null, the content's own
 * link and an empty summary are used instead. The subject comes from the content's email field,
 * and the title comes from extra or, failing that, from the share_subject template value.
 */
package com.ss.android.application.article.share.refactor.strategy.email

import android.content.Context
import android.text.TextUtils
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.share.refactor.ShareContext
import com.ss.android.application.article.share.refactor.content.EmailContent
import com.ss.android.application.article.share.refactor.content.PollenPackageInfo
import com.ss.android.application.article.share.refactor.content.ShareResult
import com.ss.android.application.article.share.refactor.strategy.BaseShareStrategy
import com.ss.android.application.article.share.refactor.strategy.PollenModelFactory
import com.ss.android.application.article.share.refactor.transformer.ShareTransformers
import com.ss.android.utils.ErrorReporter
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType
import com.ss.i18n.share.service.ShareListener
import org.json.JSONObject

class EmailTextShareStrategy(
    private val emailTextShareInfo: EmailContent, eventMap: Map<String, Any>,
    shareContext:ShareContext, context: Context,
    platform: PollenSharePlatform, listeners: List<ShareListener>?,
    pollenPackageInfo: PollenPackageInfo?

) : BaseShareStrategy(false, eventMap, shareContext, context, platform, listeners,null, pollenPackageInfo) {
    override suspend fun getShareJob(): PollenModelFactory {
        val ctx = context

        val eventParams = this.eventParams

        // The cast allows a null result, so each field read from shareResult below has a fallback.
        val shareResult = ShareTransformers.transform(emailTextShareInfo, ctx, eventParams, "default", platform) as ShareResult?

        val pollenModel = PollenModelFactory()
        // The transformer's link is the shortened URL when it could be fetched; otherwise the raw
        // content link is kept.
        pollenModel.link = shareResult?.link ?: emailTextShareInfo.link
        pollenModel.summary = shareResult?.summary ?:""
        pollenModel.subject = emailTextShareInfo.email
        // For example, if extra is null and the templates are {"share_subject":"Hi"}, the title
        // becomes "Hi"; with blank templates it becomes "".
        pollenModel.title = emailTextShareInfo.extra ?: shareSubject
        pollenModel.contentType = ShareContentType.TEXT

        return pollenModel
    }

    // "share_subject" from the share templates JSON; empty if absent or unparsable
    private val shareSubject: String
        get() {
            val share_subject = AppData.inst().shareTemplates

            if (!TextUtils.isEmpty(share_subject)) {
                try {
                    return JSONObject(share_subject).optString("share_subject")
                } catch (e: Exception) {
                    // A malformed template string is logged and falls through to the empty default
                    // rather than failing the share.
                    ErrorReporter.logError(e)
                }

            }

            return ""
        }

    /**
     * The model built above carries only text and a link, with content type TEXT.
     */
    override fun needsStoragePermission(): Boolean {
        return false
    }

    override fun getShareChannel(): String {
        return "email_text_share_strategy"
    }


}
