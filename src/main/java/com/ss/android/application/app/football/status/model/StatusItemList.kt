/*
 * Gson wrapper for the items array of league score boards; it is null when the array is absent.
 */
package com.ss.android.application.app.football.status.model

import com.google.gson.annotations.SerializedName

class StatusItemList(
    @SerializedName("items")
    val items: List<LeagueScoreBoards>? = null
)
