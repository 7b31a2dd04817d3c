/*
 * Lists the share targets, each pairing a platform name with a short destination code; four
 * WhatsApp variants share the code "wa", so the code alone does not identify the entry.
 */
package com.bytedance.i18n.business.share

enum class LunaShareAction(val platformName: String, val destination: String) {
    FACEBOOK("facebook","fb"),
    TWITTER("twitter","tw"),
    WHATSAPP("whatsapp","wa"),
    WHATSAPP_STATUS("whatsapp_status","wa"),
    WHATSAPP_APK("whatsappapk","wa"),
    WHATSAPP_CONTACT("whatsapp_contact","wa"),
    XENDER("xender","xd"),
    FACEBOOK_STORY("facebookstory","fbs"),
    KAKAO_TALK("kakaotalk", "kt"),
    KAKAO_STORY("kakaostory", "ks"),
    EMAIL("email","email"),
    FB_MESSAGER("fb_messenger","msgr"),
    SYSTEM("system","sys"),
    LINE("line", "line"),
    MESSAGE("message", "message");
}
