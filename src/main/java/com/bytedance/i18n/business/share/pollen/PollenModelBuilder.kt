/*
 * Turns one piece of share text into the model object the share library expects for a chosen
 * platform. A caller sets the public fields, then calls buildModel per platform; each call reads
 * the fields at that moment and builds a fresh model. Text is assembled through ShareManager in
 * two ways: buildContent sends title, URL, share type and media name to buildShareParams, while
 * buildShareContent sends only title and URL to the platform-specific formatUrl, which Facebook
 * and Twitter use.
 */
package com.bytedance.i18n.business.share.pollen

import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.share.channel.ShareManager
import com.ss.android.article.mynews.br.R
import com.ss.i18n.android.email.model.EmailPollenModel
import com.ss.i18n.android.facebook.model.FaceBookFBPollenSummary
import com.ss.i18n.android.facebook.model.FaceBookPollenSummary
import com.ss.i18n.android.facebook.model.FaceBookStorySummary
import com.ss.i18n.android.line.share.model.LinePollenModel
import com.ss.i18n.android.message.model.MessagePollenModel
import com.ss.i18n.android.twitter.model.TwitterPollenModel
import com.ss.i18n.android.whatsapp.model.WhatsAppPollenModel
import com.ss.i18n.share.config.PollenChannelPkgInfo
import com.ss.i18n.share.config.SystemPollenModel
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class PollenModelBuilder(
    contentType: ShareContentType
) {

    private var silentShare: Boolean = false

    /**
     * Title, description and shareUrl start empty, so a model built before they are set carries
     * empty text rather than failing.
     */
    var title = ""
    var description = ""
    var shareUrl = ""
    /**
     * Only the WhatsApp model uses this type; every other builder passes ShareContentType.TEXT.
     */
    private var contentType = contentType
    /**
     * Goes into buildContent's map as share_type; it is separate from the constructor's
     * contentType.
     */
    var shareType = 0
    /**
     * Replaced by an empty string when null before it reaches ShareManager.
     */
    var mediaName: String? = null
    /**
     * Only the system share model reads this, and a null value is passed through as is.
     */
    var pkgInfo: PollenChannelPkgInfo? = null
    /**
     * Read from app resources when the builder is created, so the application instance must exist
     * by then; only the Twitter model uses it.
     */
    private var silentShareDesc =
        BaseApplication.getInstance().getString(R.string.one_key_share_default_content)

    /**
     * WHATSAPP and WHATSAPP_CONTACT share one builder but each keeps its own platform in the
     * model. Platforms such as XENDER, KAKAO_TALK and KAKAO_STORY reach else and get null, so
     * callers must handle a missing model.
     */
    fun buildModel(platform: PollenSharePlatform): IPollenModel? {
        return when (platform) {
            PollenSharePlatform.WHATSAPP,
            PollenSharePlatform.WHATSAPP_CONTACT -> buildWhatsAppModel(platform)
            PollenSharePlatform.FACEBOOK -> buildFacebookModel(platform)
            PollenSharePlatform.TWITTER -> buildTwitterModel(platform)
            PollenSharePlatform.MESSAGE -> buildMessageModel(platform)
            PollenSharePlatform.EMAIL -> buildEmailModel(platform)
            PollenSharePlatform.SYSTEM -> buildSystemModel(platform)
            PollenSharePlatform.FACEBOOK_STORY -> buildFacebookStoryModel(platform)
            PollenSharePlatform.FB_MESSAGER -> buildFbMessengerModel(platform)
            PollenSharePlatform.LINE -> buildLineModel(platform)
            else -> null
        }
    }

    //whatsapp 类型
    private fun buildWhatsAppModel(platform: PollenSharePlatform):  WhatsAppPollenModel {
        // The WhatsApp model takes the caller's content type and an empty image list, so no image
        // is attached.
        return WhatsAppPollenModel(
            "",
            false,
            false,
            platform = platform,
            content = buildContent(title,shareUrl),
            imageList = ArrayList(),
            shareType = contentType,
            extra = null
        )
    }

    //facebook 类型
    private fun buildFacebookModel(platform: PollenSharePlatform): FaceBookPollenSummary {
        // Tags come from AppStateManager with nulls dropped, and a null list becomes empty; the
        // text is formatted per platform, with description and shareUrl passed on separately.
        return FaceBookPollenSummary(
            ServiceManager.getService(AppStateManager::class.java).getTags()?.filterNotNull().orEmpty(),
            true,
            silentShare,
            platform,
            ShareContentType.TEXT,
            buildShareContent(title,shareUrl,platform.platform),
            description,
            shareUrl
        )
    }


    //facebook messenger 类型
    private fun buildFbMessengerModel(platform: PollenSharePlatform): FaceBookFBPollenSummary {
        // Messenger takes the built content as its title and the raw URL as its link.
        return FaceBookFBPollenSummary(
            platform = platform,
            shareContentType = ShareContentType.TEXT,
            title = buildContent(title,shareUrl),
            link = shareUrl
        )
    }

    //facebook story 类型
    private fun buildFacebookStoryModel(platform: PollenSharePlatform): FaceBookStorySummary {
        // The story uses only description as text, ignoring title and shareUrl, over fixed black
        // and white backgrounds.
        return FaceBookStorySummary(
            topBgColor = "#000000",
            bottomBgColor = "#ffffff",
            platform = platform,
            shareContentType = ShareContentType.TEXT,
            title = description
        )
    }

    //twitter 类型
    private fun buildTwitterModel(platform: PollenSharePlatform): TwitterPollenModel {
        // Twitter gets platform-formatted content like Facebook, plus the silent share text loaded
        // at construction.
        return TwitterPollenModel(
            silentShare = silentShare,
            silentShareDescStr = silentShareDesc,
            tag = "",
            content = buildShareContent(title,shareUrl,platform.platform),
            shareType = ShareContentType.TEXT,
            channelname = platform,
            shareUrl = shareUrl
        )
    }

    //邮箱
    private fun buildEmailModel(platform: PollenSharePlatform): EmailPollenModel {
        // The subject comes from ShareManager, not from this builder's title.
        return EmailPollenModel(
            content = buildContent(title,shareUrl),
            title = ShareManager.getInstance().channelName ?: "",
            channelname = platform,
            shareType = ShareContentType.TEXT,
            tag = ""
        )
    }

    //message
    private fun buildMessageModel(platform: PollenSharePlatform): MessagePollenModel {
        return MessagePollenModel(
            tag = "",
            content = buildContent(title,shareUrl),
            channelname = platform,
            shareType = ShareContentType.TEXT
        )
    }

    //system 分享
    private fun buildSystemModel(platform: PollenSharePlatform): SystemPollenModel {
        // The system share title is a fixed resource string, not this builder's title.
        val systemShareTitle = BaseApplication.getInstance().getString(R.string.action_system_share)
        return SystemPollenModel(
            channelname = platform,
            shareType = ShareContentType.TEXT,
            title = systemShareTitle,
            content = buildContent(title,shareUrl),
            pkgInfo = pkgInfo
        )
    }

    //line
    private fun buildLineModel(platform: PollenSharePlatform): BasePollenModel {
        // Line receives only the built content as its text.
        return LinePollenModel(
            platform = platform,
            shareContentType = ShareContentType.TEXT,
            text = buildContent(title,shareUrl)
        )
    }

    /**
     * Nulls become empty strings before formatting, and a null result becomes an empty string, so
     * callers always get a String; for example title "Hi" with a null url sends title "Hi" and
     * share_url "".
     */
    private fun buildShareContent(title: String?, url: String?, platform: String): String {
        val map = HashMap<String, String?>()
        map["title"] = title ?: ""
        map["share_url"] = url ?: ""
        return ShareManager.getInstance().formatUrl(platform, map) ?: ""
    }

    /**
     * Unlike buildShareContent it adds share_type and media_name and ignores the platform, so
     * every platform using it gets the same text for the same fields; shareType is an Int, so the
     * map holds Any.
     */
    private fun buildContent(title: String?, url: String?): String {
        val map: HashMap<String, Any> = HashMap()
        map["title"] = title ?: ""
        map["share_url"] = url ?: ""
        map["share_type"] = shareType
        map["media_name"] = mediaName ?: ""
        return ShareManager.getInstance().buildShareParams(map) ?: ""
    }

    companion object {
    }
}
