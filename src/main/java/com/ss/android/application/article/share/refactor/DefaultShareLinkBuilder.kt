/*
 * Builds share links and share payloads from short-url info. buildShareLink fills in tracking
 * query parameters that are missing from a link. createShareContent and createShareMessage each
 * read a short url from ShortUrlInfo; if it is missing or expired, they log a ShortUrlAckEvent
 * with the reason and return their unchanged default. Otherwise they attach the short url with the
 * destination added as the c parameter through appendChannelParam.
 */
package com.ss.android.application.article.share.refactor

import android.net.Uri
import android.text.TextUtils
import com.bytedance.i18n.business.framework.legacy.service.config.ArticleBaseBuildConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.share.channel.ShareParams
import com.ss.android.application.article.share.events.ShareEvents
import com.ss.android.application.share.stub.ShareContentFactory
import com.ss.android.application.social.impl.ShareRequestInfo
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.ShortUrlInfo
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.app.ParamBuilder

class DefaultShareLinkBuilder : ShareContentFactory {

    /**
     * Query keys looked up in the origin link; appendChannelParam also adds channelKey to short
     * urls.
     */
    private val impressionIdKey = "impr_id"
    private val appIdKey = "app_id"
    private val languageKey = "language"
    private val regionKey = "region"
    private val channelKey = "c"
    private val groupIdKey = "gid"

    override fun buildShareLink(
        origin: String,
        destination: String,
        imprId: String,
        groupId: String
    ): String {
        // Any exception while parsing or building is reported and the untouched origin is
        // returned; an empty origin is also returned as is.
        try {
            if (!TextUtils.isEmpty(origin)) {
                val or = Uri.parse(origin)
                // Reads go through the parsed original while appends go to a separate builder, so
                // each check sees only the origin's own parameters.
                val builder = Uri.parse(origin).buildUpon()

                val originImprId = or.getQueryParameter(impressionIdKey)
                val appId = or.getQueryParameter(appIdKey)
                val locale = AppData.inst().getLocale()
                val language = or.getQueryParameter(languageKey)
                val region = or.getQueryParameter(regionKey)
                val channel = or.getQueryParameter(channelKey)
                val originGroupId = or.getQueryParameter(groupIdKey)

                // A parameter is appended only when it is absent or empty in the origin, so values
                // already in the link win over the arguments. If the key is present with an empty
                // value, it is kept and a second one is appended.
                if (TextUtils.isEmpty(originImprId)) {
                    builder.appendQueryParameter(impressionIdKey, imprId)
                }

                if (TextUtils.isEmpty(appId)) {
                    builder.appendQueryParameter(appIdKey, ArticleBaseBuildConfig.APP_ID)
                }

                if (TextUtils.isEmpty(language)) {
                    // A locale language of in is sent as id, so an in_ID locale yields
                    // language=id; other languages pass through unchanged.
                    val name = if ("in".equals(locale.language, true)) "id" else locale.language
                    builder.appendQueryParameter(languageKey, name)
                }

                if (TextUtils.isEmpty(region)) {
                    builder.appendQueryParameter(regionKey, locale.country)
                }

                if (TextUtils.isEmpty(originGroupId)) {
                    builder.appendQueryParameter(groupIdKey, groupId)
                }

                if (TextUtils.isEmpty(channel)) {
                    builder.appendQueryParameter(channelKey, destination)
                }

                return builder.build().toString()
            }
        } catch (e: Exception) {
            ErrorReporter.logError(e)
        }
        return origin
    }

    override fun createShareContent(
        info: ShortUrlInfo?,
        shareUrl: String,
        destination: String
    ): ShareParams {
        val params = ShareParams("", shareUrl)
        val startTime = info?.getStartTime() ?: 0L
        val duration = info?.getExpireDuration() ?: 0

        // If info is null or either one-link url is blank, the method ends early and returns the
        // params built from shareUrl.
        if (info?.getOneLinkShortUrl().isNullOrBlank() || info?.getOneLinkUrl().isNullOrBlank()) {
            StatisticSender.send(
                ShareEvents.ShortUrlAckEvent().apply {
                    setFrom("onelink")
                    setShortUrl(info?.getOneLinkShortUrl())
                    setMessage("short url or longUrl is empty")
                }
            )
            return params
        }

        // The short url counts as expired when either timing field is zero or the elapsed seconds
        // reach the duration. Started 100000 ms ago with duration 100 gives 100 >= 100, so it is
        // expired.
        return if (duration == 0 || startTime == 0L || ((System.currentTimeMillis() - startTime) / 1000 >= duration)) {
            StatisticSender.send(
                ShareEvents.ShortUrlAckEvent().apply {
                    setFrom("onelink")
                    setShortUrl(info?.getOneLinkShortUrl())
                    setMessage("short url is expired")
                }
            )
            params
        } else {
            val shortUrl = info?.getOneLinkShortUrl() ?: ""
            params.apply {
                // Only a live short url is put into text, with c set to destination.
                text = appendChannelParam(shortUrl, destination)
            }
        }
    }

    /**
     * Runs the same checks as createShareContent but on the share short url and share url, logged
     * as landing_page; on success the short url goes into subtitle instead of text.
     */
    override fun createShareMessage(
        info: ShortUrlInfo?,
        shareUrl: String,
        destination: String
    ): ShareRequestInfo {
        // The app-link flag is read once from BuzzSPModel and goes into every returned message,
        // including the fallbacks.
        val enableShareAppLink = BuzzSPModel.enableShareAppLink.value
        val msg = ShareRequestInfo(shareUrl, enableShareAppLink, false, "")
        val startTime = info?.getStartTime() ?: 0L
        val duration = info?.getExpireDuration() ?: 0

        if (info?.getShareShortUrl().isNullOrBlank() || info?.getShareUrl().isNullOrBlank()) {
            StatisticSender.send(
                ShareEvents.ShortUrlAckEvent().apply {
                    setFrom("landing_page")
                    setShortUrl(info?.getShareShortUrl())
                    setMessage("short url or longUrl is empty")
                }
            )
            return msg
        }

        return if (duration == 0 || startTime == 0L || ((System.currentTimeMillis() - startTime) / 1000 >= duration)) {
            StatisticSender.send(
                ShareEvents.ShortUrlAckEvent().apply {
                    setFrom("landing_page")
                    setShortUrl(info?.getShareShortUrl())
                    setMessage("short url is expired")
                }
            )
            msg
        } else {
            val shortUrl = info?.getShareShortUrl() ?: ""
            msg.apply {
                subtitle = appendChannelParam(shortUrl, destination)
            }
        }
    }

    /**
     * Adds c to the short url through ParamBuilder, which decides how it joins any existing query.
     */
    private fun appendChannelParam(url: String, channelId: String): String {
        val builder = ParamBuilder(url)
        builder.addParam(channelKey, channelId)
        return builder.toString()
    }
}
