package com.ss.android.application.article.panel

import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.cardparse.CellRefParser
import com.ss.android.utils.kit.Logger

object PanelDataReporter {

    /**
     * Copies the item's panel settings into a string-keyed map and hands it to CellRefParser for
     * this item.
     */
    fun prepareExtraData(ref: FeedItem, cleanData:Boolean) {
        val extraMap = HashMap<String, Any>()

        extraMap["cell_height"] = ref.panel.cellHeight
        extraMap["data_callback"] = ref.panel.dataCallback
        extraMap["event_name"] = ref.panel.eventName
        extraMap["data_url"] = ref.panel.dataUrl
        extraMap["delete"] = ref.panel.delete
        extraMap["refresh_interval"] = ref.panel.refreshInterval
        extraMap["template_url"] = ref.panel.templateUrl
        extraMap["local_scripts"] = ref.panel.localScripts
        extraMap["template_md5"] = ref.panel.templateMd5
        extraMap["base_url"] = ref.panel.baseUrl
        extraMap["template_html"] = ref.panel.templateHtml
        extraMap["last_timestamp"] = ref.panel.lastTimestamp.toString()
        // With cleanData the payload is blanked and data_flag forced to "false", whatever the
        // panel holds.
        if (cleanData) {
            extraMap["data"] = ""
            extraMap["data_flag"] = "false"
        } else {
            // A null dataObj becomes an empty string because the map only takes non-null values.
            extraMap["data"] = ref.panel.dataObj ?: ""
            extraMap["data_flag"] = ref.panel.dataFlag.toString() // in string format
        }

        CellRefParser.appendExtraMap(ref, extraMap)
        Logger.d("pannel", "prepareExtraData called, data_flag-->${ref.panel.dataFlag}, cleanData-->$cleanData")
    }
}
