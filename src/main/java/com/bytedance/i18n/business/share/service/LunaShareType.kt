/*
 * Lists the share targets, each with an integer code and a name.
 */
package com.bytedance.i18n.business.share.service

enum class LunaShareType(val type: Int, val typeName: String) {
    ARTICLE(0, "group"),
    PROFILE(1, "user"),
    TOPIC(2, "topic");
}
