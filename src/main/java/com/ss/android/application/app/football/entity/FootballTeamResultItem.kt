/*
 * Pairs a team with its scoreboard result as parsed by Gson, and exposes both, possibly null,
 * through read-only getters.
 */
package com.ss.android.application.app.football.entity

import com.google.gson.annotations.SerializedName

class FootballTeamResultItem(
  @SerializedName("team") private val teamItem: FootballTeamItemModel? = null,
  @SerializedName("result") private val result: FootballScoreBoardResultModel? = null
) {
  fun getTeamItem(): FootballTeamItemModel? = teamItem

  fun getResult(): FootballScoreBoardResultModel? = result
}
