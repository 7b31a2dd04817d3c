/*
 * Gson model for one ad entry and the configuration nested in it, with every property private and
 * bound to a JSON key by @SerializedName. Some key names repeat with different shapes at different
 * depths. Each class must therefore keep the type its own level expects.
 */
package com.ss.android.application.article.buzzad.model

import com.google.gson.annotations.SerializedName

/**
 * One ad entry. The ad body under "ad_data" is parsed into BuzzAdModel, and "sdk_data" is parsed into
 * SdkData.
 */
class AdItem {

    @SerializedName("impr_id")
    private var imprId: String? = null

    @SerializedName("ad_id")
    private var adId: Long = 0

    @SerializedName("ad_data")
    private var bytedanceAd: BuzzAdModel? = null

    @SerializedName("log_pb")
    private var logPb: String? = null

    /**
     * Here log_extra is a plain string, whereas the same key inside CommonData holds a SlotConfig
     * object.
     */
    @SerializedName("log_extra")
    private var logExtra: String? = null

    @SerializedName("placement_id")
    private var placementId: String? = null

    /**
     * Dislike and report entries share the AdDislikeAndReportReason type, so both lists use the
     * same id and text shape.
     */
    @SerializedName("dislike_reasons")
    private var dislikeReasons: List<AdDislikeAndReportReason>? = null

    @SerializedName("report_reasons")
    private var reportReasons: List<AdDislikeAndReportReason>? = null

    @SerializedName("common_data")
    private var commonData: CommonData? = null

    /**
     * At this level label is an AdLabel object with text and style, while CommonData reads label
     * as a plain string.
     */
    @SerializedName("label")
    private var label: AdLabel? = null

    @SerializedName("call_to_action_color")
    private var callToActionColor: CallToActionColor? = null

    @SerializedName("sdk_data")
    private var sdkData: SdkData? = null


    class AdLabel {
        @SerializedName("text")
        private var text: String? = null

        @SerializedName("style")
        private var style: Int = 0
    }

    class CallToActionColor {

        @SerializedName("text")
        private var text: String? = null

        @SerializedName("border")
        private var border: String? = null

    }

    class CommonData {

        @SerializedName("ad_id")
        private var adId: Long = 0

        @SerializedName("placement_type")
        private var placementType: List<String>? = null

        @SerializedName("label")
        private var label: String? = null

        @SerializedName("log_extra")
        private var logExtra: SlotConfig? = null

        @SerializedName("fill_strategy")
        private var fillStrategy: FillStrategy? = null
    }

    /**
     * display_sort is a flat list, but preload_sort is a list of lists such as [[1, 2], [3]], so
     * the two cannot share one field type.
     */
    class FillStrategy {
        /**
         *
         * display order
         */
        @SerializedName("display_sort")
        private var displaySort: List<Int>? = null
        /**
         *
         * 填充顺序
         */
        @SerializedName("preload_sort")
        private var preloadSort: List<List<Int>>? = null

        @SerializedName("gender")
        private var gender: Int = 0
    }

    class SlotConfig {

        /**
         *
         * 广告位
         */
        @SerializedName("rit")
        private var rit: Int = 0
        /**
         *
         * 填充顺序
         */
        @SerializedName("preload_sort")
        private var preloadSort: List<List<Int>>? = null

        @SerializedName("display_sort")
        private var displaySort: List<Int>? = null

        /**
         * This key and "Fill Sort" contain a space and capitals, and Gson matches them only when
         * the JSON spells them exactly so.
         */
        @SerializedName("First Refresh")
        private var firstRefresh: Int = 0

        @SerializedName("placement_type")
        private var placementType: List<String>? = null


        /**
         *
         * 填充顺序
         */
        @SerializedName("Fill Sort")
        private var fillSort: String? = null


        /**
         * Unlike placement_type, which is a list of strings, ad_slot_type is a single string.
         */
        @SerializedName("ad_slot_type")
        private var adSlotType: String? = null
    }
}
