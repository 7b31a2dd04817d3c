/*
 * Builds the extra map for a feed item's panel from its shareInfo fields, keyed by snake_case
 * names. It hands the map to CellRefParser.appendExtraMap and then logs. The cleanData flag
 * decides whether the item's own data and data flag go in or are blanked.
 */
package com.ss.android.application.article.panel

import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.cardparse.CellRefParser
import com.ss.android.utils.kit.Logger

object PanelDataReporter {

    fun prepareExtraData(ref: FeedItem, cleanData:Boolean) {
        val extraMap = HashMap<String, Any>()

        extraMap["cell_height"] = ref.shareInfo.cellHeight
        extraMap["data_callback"] = ref.shareInfo.dataCallback
        extraMap["event_name"] = ref.shareInfo.eventName
        extraMap["data_url"] = ref.shareInfo.dataUrl
        extraMap["delete"] = ref.shareInfo.delete
        extraMap["refresh_interval"] = ref.shareInfo.refreshInterval
        extraMap["template_url"] = ref.shareInfo.templateUrl
        extraMap["local_scripts"] = ref.shareInfo.localScripts
        extraMap["template_md5"] = ref.shareInfo.templateMd5
        extraMap["base_url"] = ref.shareInfo.baseUrl
        extraMap["template_html"] = ref.shareInfo.templateHtml
        // The timestamp and the data flag are stored as strings; the other fields go in with their
        // own types.
        extraMap["last_timestamp"] = ref.shareInfo.lastTimestamp.toString()
        // With cleanData, data is empty and data_flag is "false" whatever the item holds. The log
        // below still prints the item's real dataFlag.
        if (cleanData) {
            extraMap["data"] = ""
            extraMap["data_flag"] = "false"
        } else {
            // A null data becomes an empty string because the map only takes non-null values.
            extraMap["data"] = ref.shareInfo.data ?: ""
            extraMap["data_flag"] = ref.shareInfo.dataFlag.toString() // in string format
        }

        CellRefParser.appendExtraMap(ref, extraMap)
        Logger.d("pannel", "prepareExtraData called, data_flag-->${ref.shareInfo.dataFlag}, cleanData-->$cleanData")
    }
}
