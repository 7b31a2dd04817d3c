/*
 * Converts each BuzzShareAction into its PollenSharePlatform with one exhaustive when. The two
 * extension aliases and the @JvmStatic object method all delegate to toTargetPlatform, so the
 * mapping lives in one place.
 */
package com.ss.android.application.article.share.refactor

import com.ss.i18n.share.service.PollenSharePlatform

fun BuzzShareAction.toTargetPlatform(): PollenSharePlatform {
    return when (this) {
        // All three WhatsApp variants map to one platform, so the status and apk distinction is
        // not carried past this point; WHATSAPP_CONTACT stays separate.
        BuzzShareAction.WHATSAPP, BuzzShareAction.WHATSAPP_STATUS, BuzzShareAction.WHATSAPP_APK -> PollenSharePlatform.WHATSAPP
        BuzzShareAction.WHATSAPP_CONTACT -> PollenSharePlatform.WHATSAPP_CONTACT
        BuzzShareAction.FACEBOOK -> PollenSharePlatform.FACEBOOK
        BuzzShareAction.TWITTER -> PollenSharePlatform.TWITTER
        BuzzShareAction.LINE -> PollenSharePlatform.LINE
        BuzzShareAction.KAKAO_STORY -> PollenSharePlatform.KAKAO_STORY
        BuzzShareAction.KAKAO_TALK -> PollenSharePlatform.KAKAO_TALK
        BuzzShareAction.FACEBOOK_STORY -> PollenSharePlatform.FACEBOOK_STORY
        BuzzShareAction.EMAIL -> PollenSharePlatform.EMAIL
        BuzzShareAction.XENDER -> PollenSharePlatform.XENDER
        BuzzShareAction.SYSTEM -> PollenSharePlatform.SYSTEM
        BuzzShareAction.MESSAGE -> PollenSharePlatform.MESSAGE
        BuzzShareAction.FB_MESSAGER -> PollenSharePlatform.FB_MESSAGER
    }
}

fun BuzzShareAction.toPollenPlatform(): PollenSharePlatform = toTargetPlatform()

fun BuzzShareAction.toPollenSharePlatform(): PollenSharePlatform = toTargetPlatform()

object BuzzSharePlatformMapper {
    // @JvmStatic lets Java callers use this as a static method.
    @JvmStatic
    fun toPollenPlatform(action: BuzzShareAction): PollenSharePlatform = action.toTargetPlatform()
}
