/*
 * Turns one set of impression parameters into either entries on an event helper or a JSON string
 * key, and both paths put "unknown" in place of an empty or null article class or subclass. As a
 * Kotlin object it is one shared instance that keeps no state, so both methods can be called in
 * any order and from any caller.
 */
package com.ss.android.application.app.nativeprofile.follow

import android.text.TextUtils
import com.bytedance.i18n.business.mine.service.ImpressionHelper
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.json.JSONException
import org.json.JSONObject

object ImpressionLogger : ImpressionHelper {
    override fun reportImpression(helper: EventParamHelper?, articleClass: String?, imprId: String, groupId: Long, itemId: Long, articleSubClass: String?) {
        // A null helper makes reporting a silent no-op, and nothing is recorded.
        if (helper == null) return
        val finalArticleClass = if (TextUtils.isEmpty(articleClass)) "unknown" else articleClass
        val finalArticleSubClass = if (TextUtils.isEmpty(articleSubClass)) "unknown" else articleSubClass
        helper.putString("article_class", finalArticleClass)
        helper.putString("impr_id", imprId)
        helper.putLong("item_id", itemId)
        helper.putString("article_sub_class", finalArticleSubClass)
        helper.putLong("group_id", groupId)
    }

    override fun getImpressionKey(articleClass: String?, imprId: String, groupId: Long, itemId: Long, articleSubClass: String?): String {
        val finalArticleClass = if (TextUtils.isEmpty(articleClass)) "unknown" else articleClass
        val finalArticleSubClass = if (TextUtils.isEmpty(articleSubClass)) "unknown" else articleSubClass
        val json = JSONObject()
        try {
            // These keys differ from the ones reportImpression writes, for example "Article Class"
            // against "article_class", but article_sub_class is spelled the same in both.
            json.put("Article Class", finalArticleClass)
            json.put("Impr ID", imprId)
            json.put("Item ID", itemId)
            json.put("article_sub_class", finalArticleSubClass)
            json.put("Group ID", groupId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // If a put throws, the partly filled object is still serialized, so the key can lack the
        // fields after the failing one.
        return json.toString()
    }
}
