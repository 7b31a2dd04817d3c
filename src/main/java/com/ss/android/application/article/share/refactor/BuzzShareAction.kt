package com.ss.android.application.article.share.refactor

/**
 * The share targets of the refactored share flow: platformName goes into the "platform" event
 * param, destination into the share link (several WhatsApp actions share "wa").
 */
enum class BuzzShareAction(val platformName: String, val destination: String) {
    FACEBOOK("facebook", "fb"),
    TWITTER("twitter", "tw"),
    WHATSAPP("whatsapp", "wa"),
    WHATSAPP_STATUS("whatsapp_status", "wa"),
    WHATSAPP_APK("whatsappapk", "wa"),
    WHATSAPP_CONTACT("whatsapp_contact", "wa"),
    XENDER("xender", "xd"),
    FACEBOOK_STORY("facebookstory", "fbs"),
    KAKAO_TALK("kakaotalk", "kt"),
    KAKAO_STORY("kakaostory", "ks"),
    EMAIL("email", "email"),
    FB_MESSAGER("fb_messenger", "msgr"),
    SYSTEM("system", "sys"),
    LINE("line", "line"),
    MESSAGE("message", "message");
}
