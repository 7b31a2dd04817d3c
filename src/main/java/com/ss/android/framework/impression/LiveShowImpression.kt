/*
 * Live-show event sent under the tag livesdk_live_show, with seven fields serialized under their
 * SerializedName keys. The JSON constructor merges group, item and live JSON into one object and
 * fills each field still null from it. It then fills from the helper any field left empty or zero.
 * ImpressionBatchUploader builds it for payload entries that carry live-show params.
 */
package com.ss.android.framework.impression

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.utils.json.putAllJson
import org.json.JSONObject

class LiveShowImpression constructor(
    @SerializedName("enter_from_merge")
    private var enterFromMerge : String? = null,
    @SerializedName("enter_method")
    private var enterMethod : String? = null,
    @SerializedName("anchor_id")
    private var anchorId : Long? = null,
    @SerializedName("room_id")
    private var roomId : Long? = null,
    @SerializedName("action_type")
    private var actionType : String? = null,
    @SerializedName("request_id")
    private var requestId : String? = null,
    @SerializedName("log_pb")
    private var logPb : String? = null
) : BuzzEvents.BaseEvent() {

    constructor(imprItem : JSONObject, imprGroup : JSONObject, liveJson : JSONObject, helper : EventParamHelper?) : this() {
        // Merged in group, item, live order into one lookup object.
        val json = JSONObject()
        json.putAllJson(imprGroup)
        json.putAllJson(imprItem)
        json.putAllJson(liveJson)
        // this() leaves every field null, so each check here passes and every field is read from
        // json. optString gives "" and optLong gives 0 for a missing key, which the helper step
        // below treats as empty.
        if (enterFromMerge == null) {
            enterFromMerge = json.optString("enter_from_merge")
        }
        if (enterMethod == null) {
            enterMethod = json.optString("enter_method")
        }
        if (anchorId == null) {
            // anchorId is read from the media_id key.
            anchorId = json.optLong("media_id")
        }
        if (roomId == null) {
            roomId = json.optLong("room_id")
        }
        if (actionType == null) {
            actionType = json.optString("action_type")
        }
        if (logPb == null) {
            logPb = json.optString("log_pb")
        }
        if (requestId == null) {
            // requestId is read from the impr_id key.
            requestId = json.optString("impr_id")
        }

        // The helper is read only for fields still empty or zero, using the same key mapping as above.
        if (helper != null) {
            if (enterFromMerge.isNullOrEmpty()) {
                enterFromMerge = helper.getString("enter_from_merge", "")
            }
            if (enterMethod.isNullOrEmpty()) {
                enterMethod = helper.getString("enter_method", "")
            }
            // A zero from optLong counts as missing, e.g. json without media_id yields 0 and the
            // helper's media_id, default 0, is used.
            if (anchorId == null || anchorId == 0L) {
                anchorId = helper.getLong("media_id", 0)
            }
            if (roomId == null || roomId == 0L) {
                roomId = helper.getLong("room_id", 0)
            }
            if (actionType.isNullOrEmpty()) {
                actionType = helper.getString("action_type", "")
            }
            if (logPb.isNullOrEmpty()) {
                logPb = helper.getString("log_pb", "")
            }
            if (requestId.isNullOrEmpty()) {
                requestId = helper.getString("impr_id", "")
            }
        }
    }

    override fun getTagName() : String? {
        return "livesdk_live_show"
    }
}
