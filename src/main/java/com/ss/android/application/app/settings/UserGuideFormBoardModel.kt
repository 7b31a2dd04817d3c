/*
 * Gson shape of the form board setting: a switch integer plus untyped form_board items.
 */
package com.ss.android.application.app.settings

import com.google.gson.annotations.SerializedName

data class UserGuideFormBoardModel(
    @SerializedName("switch") val switch: Int,
    @SerializedName("form_board") val userGuideFormBoardModelItems: List<Any>
)
