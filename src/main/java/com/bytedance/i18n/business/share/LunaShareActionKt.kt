/*
 * Maps each share action to the share library's platform enum. The when covers every enum entry
 * with no else branch, so adding an action stops compilation until it is mapped here.
 */
package com.bytedance.i18n.business.share

import com.ss.i18n.share.service.PollenSharePlatform

fun LunaShareAction.toTargetPlatform(): PollenSharePlatform {
    return when(this) {
        LunaShareAction.FACEBOOK -> PollenSharePlatform.FACEBOOK
        LunaShareAction.TWITTER -> PollenSharePlatform.TWITTER
        // WHATSAPP_STATUS and WHATSAPP_APK collapse onto plain WHATSAPP, so the target platform
        // cannot tell them apart; WHATSAPP_CONTACT keeps its own platform.
        LunaShareAction.WHATSAPP,
        LunaShareAction.WHATSAPP_STATUS,
        LunaShareAction.WHATSAPP_APK-> PollenSharePlatform.WHATSAPP
        LunaShareAction.WHATSAPP_CONTACT -> PollenSharePlatform.WHATSAPP_CONTACT
        LunaShareAction.FB_MESSAGER -> PollenSharePlatform.FB_MESSAGER
        LunaShareAction.XENDER -> PollenSharePlatform.XENDER
        LunaShareAction.FACEBOOK_STORY -> PollenSharePlatform.FACEBOOK_STORY
        LunaShareAction.KAKAO_TALK -> PollenSharePlatform.KAKAO_TALK
        LunaShareAction.KAKAO_STORY -> PollenSharePlatform.KAKAO_STORY
        LunaShareAction.EMAIL -> PollenSharePlatform.EMAIL
        LunaShareAction.SYSTEM -> PollenSharePlatform.SYSTEM
        LunaShareAction.LINE -> PollenSharePlatform.LINE
        LunaShareAction.MESSAGE -> PollenSharePlatform.MESSAGE
    }
}
