/*
 * Holds one events feed card: cell type, city, card text, logging fields, timing values, an id and
 * a list of EventsInfo entries. Gson fills it from JSON by the @SerializedName keys. As a
 * MarkerInterface and Serializable, it can be returned by a card parser.
 */
package com.ss.android.application.app.events.data

import com.google.gson.annotations.SerializedName
import com.ss.android.application.article.article.model.EventsInfo
import com.ss.android.marker.MarkerInterface
import java.io.Serializable

/**
 * Every field has a default, so keys missing from the JSON keep these values. Items is nullable,
 * so readers must handle null as well as an empty list.
 */
data class EventsRefModel(
    @SerializedName("cell_type")
    var cellType: Int = 0,
    @SerializedName("city_name")
    var cityName: String = "",
    @SerializedName("article_class")
    var article_class: String = "",
    @SerializedName("card_text")
    var cardText: String = "",
    @SerializedName("log_extra")
    var log_extra: String = "",
    @SerializedName("log_pb")
    var log_pb: String = "",
    @SerializedName("impr_id")
    var imprId: String = "",
    @SerializedName("behot_time")
    var behot_time: Double = 0.0,
    @SerializedName("display_time")
    var display_time: Double = 0.0,
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("items")
    var items: List<EventsInfo>? = ArrayList()
) : MarkerInterface, Serializable
