/*
 * Turns an ad source's dislike reasons into unselected dislike options, keeping each reason's id
 * and text; it returns an empty list when the context, the source or its reasons are null.
 */
package com.ss.android.application.article

import android.content.Context
import android.text.TextUtils
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.framework.statistic.model.DislikeOptions

class DefaultReasonProvider : ReasonProvider {
    override fun getReasons(context: Context?, adSource: AdSource?): MutableList<DislikeOptions.DislikeOption> {
        val dislikeReasons = ArrayList<DislikeOptions.DislikeOption>()
        val reasons = adSource?.dislikeReasons
        if (context != null && adSource != null && reasons != null) {
            val service = ServiceManager.getService(LocaleService::class.java)
            service.initLocales(context)

            for (reason in reasons) {
                val id = reason.mId
                val text = reason.mText
                // Reasons without text are skipped.
                if (text == null) {
                    continue
                }

                // Trimming every char up to a space treats whitespace-only text as empty, so a
                // title of three blanks is dropped, while text with other characters keeps its
                // untrimmed form as the title.
                val isWhiteSpaceText = TextUtils.isEmpty(text.trim { it <= ' ' })
                if (!isWhiteSpaceText) {
                    val dislikeReason = DislikeOptions.DislikeOption()
                    dislikeReason.title = text
                    dislikeReason.setSelected(false)
                    dislikeReason.setViewType(5)
                    dislikeReason.type = id
                    dislikeReasons.add(dislikeReason)
                }
            }
        }
        return dislikeReasons
    }
}
