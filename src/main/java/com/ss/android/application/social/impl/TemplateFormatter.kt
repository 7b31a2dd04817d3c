package com.ss.android.application.social.impl

import org.json.JSONException
import org.json.JSONObject

/**
 * Fills the share text templates: the settings hold one JSON object of templates by key (a share
 * platform, or "default"), each a text with placeholders in square brackets, e.g.
 * "[title] [share_url]".
 */
object TemplateFormatter {
    const val DEFAULT_KEY = "default"

    /**
     * The template of templateKey in templateJson (the "default" one when that key has none), with
     * each [key] of replacements filled in; "" when neither is there or the JSON is unreadable.
     */
    @JvmStatic
    fun format(templateKey: String, templateJson: String, replacements: Map<String, String>): String {
        val templates = try {
            JSONObject(templateJson)
        } catch (e: JSONException) {
            return ""
        }
        var text = templates.optString(templateKey, "")
        if (text.isEmpty()) {
            text = templates.optString(DEFAULT_KEY, "")
        }
        replacements.forEach { (key, value) -> text = text.replace("[$key]", value) }
        return text
    }
}
