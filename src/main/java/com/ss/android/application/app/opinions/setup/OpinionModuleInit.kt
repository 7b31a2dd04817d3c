/*
 * Wires the opinion feature into the app at start-up, but only when the opinion-post or
 * nearby-post flag is on; otherwise nothing is registered. It registers the detail, inner and
 * editor activity classes with OpinionNavigator and installs a service implementation there. It
 * also refreshes the local UGC account status with the launch position. The service forwards
 * repost calls to OpinionUgcUtil and builds the Intent that opens whichever editor activity start
 * registered, so publishing depends on start having run with a flag on.
 */
package com.ss.android.application.app.opinions.setup

import com.bytedance.i18n.business.framework.init.service.Installable
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.opinions.service.OpinionsUgcService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.opinions.detail.OpinionDetailActivity
import com.ss.android.application.app.opinions.instream.InnerOpinionActivity
import com.ss.android.application.app.opinions.ugc.OpinionPostActivity
import com.ss.android.application.app.opinions.ugc.OpinionUgcUtil
import com.ss.android.application.app.opinions.ugc.nearby.NearbyPostActivity
import com.ss.android.application.article.opinion.OpinionCommentCallback
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.ugc.NearbyTypeExtras
import com.ss.android.application.article.opinion.ugc.OpinionPostModels
import com.ss.android.application.article.opinion.ugc.OpinionPostResponse
import com.ss.android.application.communitystatus.UgcAccountStatusManager
import com.ss.android.framework.statistic.helper.EventParamHelper

class OpinionModuleInit : Installable {
    override fun start() {
        // The flag service is looked up again for each check rather than kept in a field.
        if (ServiceManager.getService(FeatureFlagService::class.java).isOpinionPostEnabled() || ServiceManager.getService(
                FeatureFlagService::class.java).isNearbyPostEnabled()) {
            OpinionNavigator.registerOpinionActivityClass(OpinionDetailActivity::class.java)
            OpinionNavigator.registerInnerOpinionActivityClass(InnerOpinionActivity::class.java)
            // Opinion post takes precedence. When both flags are on the opinion editor is used,
            // and the nearby editor is used only when opinion post is off.
            OpinionNavigator.registerUgcActivityClass(
                if (ServiceManager.getService(FeatureFlagService::class.java).isOpinionPostEnabled()) OpinionPostActivity::class.java else NearbyPostActivity::class.java)
            OpinionNavigator.opinionService = OpinionServiceImpl()
            // Refreshed only after the classes and service are in place, and only in the enabled
            // branch.
            UgcAccountStatusManager.updateLocalUgcAccountStatus(false, UgcAccountStatusManager.Position.POS_LAUNCH)
        }
    }

    class OpinionServiceImpl : OpinionsUgcService {
        /**
         * Passes the repost request, activity and callback straight through.
         */
        override fun openUgcEditor(opinionRepostBean: OpinionPostModels.OpinionRepostRequest, activity: android.app.Activity, callback: OpinionCommentCallback) {
            OpinionUgcUtil.doRepost(opinionRepostBean, activity, callback)
        }

        override fun createUgcFragment(opinionRepostBean: OpinionPostModels.OpinionRepostRequest): OpinionPostResponse {
            // Returns the response of the synchronous repost call directly, without any wrapping.
            return OpinionUgcUtil.doRepostCommentOrArticleSync(opinionRepostBean)
        }

        override fun publishUgc(
            enterFrom: String,
            eventParam: EventParamHelper?,
            context: android.content.Context,
            opinionRepostBean: String?,
            opinionPostExtraBean: String?,
            postCursorPosition: Int?,
            nearbyTypeExtras: NearbyTypeExtras?
        ) {

            // The target is the editor class chosen in start.
            val intent = android.content.Intent(context,OpinionNavigator.ugcActivityClass)
            // Android rejects starting an activity from a non-activity context unless the new-task
            // flag is set.
            if(context !is android.app.Activity){
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("post_cursor_position", postCursorPosition)
            intent.putExtra("enter_from", enterFrom)

            // Event params are copied into a new helper labelled with the editor class name, or
            // with a fixed fallback when no class is registered, and merged in as extras.
            eventParam?.run intentParam@{
                intent.putExtras(EventParamHelper(this, OpinionNavigator.ugcActivityClass?.name?:"OpinionModuleInit").toBundle(null))
            }

            // Both beans arrive as strings and are added only when present.
            if (opinionRepostBean != null) {
                intent.putExtra("bundle_opinion_repost_data", opinionRepostBean)
            }
            if (opinionPostExtraBean != null) {
                intent.putExtra("bundle_opinion_post_extra", opinionPostExtraBean)
            }
            nearbyTypeExtras?.writeToIntent(intent)
            // Account status is refreshed with the publish-click position just before the editor
            // opens.
            UgcAccountStatusManager.updateLocalUgcAccountStatus(false, UgcAccountStatusManager.Position.POS_UGC_PUBLISH_CLICK)
            context.startActivity(intent)

        }
    }
}
