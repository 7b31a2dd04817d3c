/*
 * Gives each kind of share target an integer code and a name label; FILE and APK carry the same
 * label, "apk".
 */
package com.ss.android.application.article.share.refactor.article

enum class ShareType(
    val type: Int,
    val typeName: String
) {

    ARTICLE(0, "group"),
    PROFILE(1, "user"),
    FILE(2, "apk"),
    H5(3, "h5"),
    UGC_CHALLENGE_SHARE(4, "ugc_challenge"),

    TOPIC(5, "topic"),

    CRICKET(6, "cricket"),

    APK(7, "apk"),

    AD(8, "ad"),

    LIVE(9, "live"),

    POLARIS(10, "polaris"),
    APPBRAND(11, "appBrand"),
    DAILY_DRAW(12, "daily_draw"),

    NOOP(999999999, "noop")

}
