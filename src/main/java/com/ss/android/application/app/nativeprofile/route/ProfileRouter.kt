/*
 * Routes to a user profile screen. buildIntent checks the bundle, then picks either the activity
 * class from ActivityHolder or the v2 route, depending on AppConstants.isUserProfileV2Enabled. It
 * copies tracking values from the event helper into the bundle and attaches the bundle as extras.
 * navigate builds that intent and starts it, adding a new-task flag when the context is not an
 * Activity, because starting an activity from such a context requires one.
 */
package com.ss.android.application.app.nativeprofile.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.mine.service.MineNavigator
import com.bytedance.router.h
import com.ss.android.application.app.nativeprofile.init.ActivityHolder
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.utils.ErrorReporter
import org.json.JSONObject

class ProfileRouter : MineNavigator {
    override fun navigate(
        context: Context,
        bundle: Bundle?,
        helper: EventParamHelper?) {
        val intent = buildIntent(context, bundle, helper)
        if (intent != null && context != null) {
            if (context !is Activity) {
                // Assigning flags replaces any flags already on the intent instead of adding to
                // them.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun buildIntent(context: Context, bundle: Bundle?, helper: EventParamHelper?): Intent? {
        if (context == null || bundle == null) {
            return null
        }

        val mediaId = bundle.getLong("media_id", 0)
        val userId = bundle.getLong("user_id", 0)
        // At least one of media_id or user_id must be positive. If both are absent they read as 0,
        // so the method returns null and navigate does nothing.
        if (mediaId <= 0 && userId <= 0) {
            return null
        }

        val intent = if(!AppConstants.isUserProfileV2Enabled) {
            Intent(context, ActivityHolder.activityClass)
        } else {
            h.a(context, "//buzz/user_profile_v2").b()
        }

        if(helper != null) {
            val recommendCardImpId = helper.getString("recommend_card_impr_id","")
            val imprId = helper.getString("impr_id","")
            // The helper's values are copied into the bundle here, and a non-empty
            // recommend_card_impr_id read above is then written to the bundle explicitly.
            helper.writeTo(bundle)

            if (!TextUtils.isEmpty(recommendCardImpId)) {
                bundle.putString("recommend_card_impr_id", recommendCardImpId)
            }

            try {
                val logExtra = helper.getString("log_extra_v1", "")

                // An empty or malformed log_extra_v1 falls back to a new empty object, so existing
                // keys survive only when the string parses.
                val logExtraJson = try {
                    JSONObject(logExtra)
                } catch (ignored: Exception) {
                    JSONObject()
                }

                logExtraJson.put("Group ID",helper.getString("group_id",""))
                logExtraJson.put("Item ID",helper.getString("item_id",""))
                logExtraJson.put("Article Class",helper.getString("article_class",""))
                logExtraJson.put("article_sub_class",helper.getString("article_sub_class",""))
                logExtraJson.put("Impr ID", imprId)

                val logExtraStr = logExtraJson.toString()

                // Stores the merged JSON back on the helper under the same key, replacing the
                // original string.
                helper.putString("log_extra_v1", logExtraStr)
            } catch (e: Exception) {
                ErrorReporter.logError(e)
            }
        }

        intent.putExtras(bundle)

        return intent
    }
}
