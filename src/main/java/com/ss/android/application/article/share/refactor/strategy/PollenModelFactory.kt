/*
 * Collects share fields through mutable properties and turns them into the IPollenModel for one
 * share platform. buildModel first forces the content type to TEXT when no image URIs are held,
 * then dispatches on the platform to a private builder, and any platform outside the listed ones
 * yields null. Only the WhatsApp builder passes contentType and the image list on; the others
 * always use TEXT and take their own subset of title, summary, link and text. The fields must be
 * filled in before buildModel, and the object keeps its state between calls.
 */
package com.ss.android.application.article.share.refactor.strategy

import android.net.Uri
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.article.mynews.br.R
import com.ss.i18n.android.email.model.EmailPollenModel
import com.ss.i18n.android.facebook.model.FaceBookFBPollenSummary
import com.ss.i18n.android.facebook.model.FaceBookPollenSummary
import com.ss.i18n.android.facebook.model.FaceBookStorySummary
import com.ss.i18n.android.message.model.MessagePollenModel
import com.ss.i18n.android.twitter.model.TwitterPollenModel
import com.ss.i18n.android.whatsapp.model.WhatsAppPollenModel
import com.ss.i18n.share.config.PollenChannelPkgInfo
import com.ss.i18n.share.config.SystemPollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class PollenModelFactory {
    var isMultiple = false
    var isFromFile = false
    var uri: Uri? = null
    var messageText: String? = null
    val imageUris: ArrayList<Uri> = arrayListOf()
    /**
     * Private and assigned nowhere in this class, so it stays false and is forwarded unchanged to
     * the Facebook and Twitter models.
     */
    private var silent = false
    /**
     * Read from string resources when the object is created, so the BaseApplication instance must
     * already be available at construction.
     */
    private var silentShareDesc =
            BaseApplication.getInstance().getString(R.string.one_key_share_default_content)

    /**
     * Must be set before buildModel, which reads it first; an unset value throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentType: ShareContentType
    var caption = ""
    var text = ""
    var summary = ""
    var title = ""
    var link = ""
    var subject = ""
    var channelPkgInfo: PollenChannelPkgInfo? = null

    fun buildModel(platform: PollenSharePlatform): IPollenModel? {

        // Without any image only plain text can be shared
        if (imageUris.isEmpty() && contentType != ShareContentType.TEXT) {
            contentType = ShareContentType.TEXT
        }

        return when (platform) {
            PollenSharePlatform.WHATSAPP, PollenSharePlatform.WHATSAPP_CONTACT -> buildWhatsAppModel(platform)
            PollenSharePlatform.FACEBOOK -> buildFacebookModel(platform)
            PollenSharePlatform.TWITTER -> buildTwitterModel(platform)
            PollenSharePlatform.MESSAGE -> buildMessageModel(platform)
            PollenSharePlatform.EMAIL -> buildEmailModel(platform)
            PollenSharePlatform.SYSTEM -> buildSystemModel(platform)
            PollenSharePlatform.FACEBOOK_STORY -> buildFacebookStoryModel(platform)
            PollenSharePlatform.FB_MESSAGER -> buildFacebookMessengerModel(platform)
            else -> null
        }
    }

    private fun buildWhatsAppModel(platform: PollenSharePlatform): WhatsAppPollenModel {
        // The uri is added after buildModel's check, so a lone uri with an empty imageUris is
        // still sent with TEXT; each call adds it again, so two calls list it twice.
        uri?.let {
            imageUris.add(it)

        }
        return WhatsAppPollenModel.CREATOR.build(text, isFromFile, isMultiple, platform, caption, imageUris, contentType, uri)
    }

    private fun buildFacebookModel(platform: PollenSharePlatform): FaceBookPollenSummary {
        // A null tag list becomes empty and null entries are dropped before the tags reach the
        // summary.
        val tags = ServiceManager
                .getService(AppStateManager::class.java)
                .getTags().orEmpty().filterNotNull()
        return FaceBookPollenSummary(
                tags,
                true,
                silent,
                platform,
                ShareContentType.TEXT,
                title,
                summary,
                link)
    }

    private fun buildFacebookMessengerModel(platform: PollenSharePlatform): FaceBookFBPollenSummary {
        // The summary, not the title field, is passed as this model's title.
        return FaceBookFBPollenSummary(
                link = link,
                platform = platform,
                shareContentType = ShareContentType.TEXT,
                title = summary
        )
    }

    private fun buildFacebookStoryModel(platform: PollenSharePlatform): FaceBookStorySummary {
        return FaceBookStorySummary(
                "#000000",
                "#ffffff",
                platform,
                ShareContentType.TEXT,
                summary)
    }

    private fun buildTwitterModel(platform: PollenSharePlatform): TwitterPollenModel {
        return TwitterPollenModel.CREATOR.build(
                silent, silentShareDesc, title, summary, ShareContentType.TEXT, platform, link
        )
    }

    private fun buildEmailModel(platform: PollenSharePlatform): EmailPollenModel {
        // subject becomes the email title, and the title field is reused for both tag and content.
        return EmailPollenModel(
                title = subject,
                tag = title,
                channelname = platform,
                shareType = ShareContentType.TEXT,
                content = title
        )
    }

    private fun buildMessageModel(platform: PollenSharePlatform): MessagePollenModel {
        return MessagePollenModel(
                messageText ?: "",
                platform,
                ShareContentType.TEXT,
                summary
        )
    }

    private fun buildSystemModel(platform: PollenSharePlatform): SystemPollenModel {
        // Looked up on every call, unlike silentShareDesc, which is read once at construction.
        val systemShareTitle = BaseApplication.getInstance().getString(R.string.action_system_share)
        return SystemPollenModel.CREATOR.build(
                platform,
                ShareContentType.TEXT,
                summary,
                channelPkgInfo,
                systemShareTitle
        )
    }
}
