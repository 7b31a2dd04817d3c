/*
 * Holds five nullable, read-only fields, all set once through the constructor.
 */
package com.bytedance.i18n.business.framework.legacy.service.appstate

class SessionPayload(
    val items: List<String>?,
    val source: UrlRulesConfig?,
    val title: String?,
    val url: String?,
    val tag: String?,
)
