package com.ss.android.application.app.football.entity

import com.google.gson.annotations.SerializedName

/**
 * One team's line of a league table.
 */
class FootballScoreBoardResultModel(
  @SerializedName("rank") val rank: Int = 0,
  @SerializedName("played") val played: Int = 0,
  @SerializedName("win") val win: Int = 0,
  @SerializedName("draw") val draw: Int = 0,
  @SerializedName("loss") val loss: Int = 0,
  @SerializedName("goal_diff") val goalDiff: Int = 0,
  @SerializedName("points") val points: Int = 0
)
