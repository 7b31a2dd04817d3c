/*
 * Gson model that pairs one league with its list of team score rows. Both fields default to null,
 * so a JSON key that is absent leaves its field null.
 */
package com.ss.android.application.app.football.status.model

import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballTeamResultItem

class LeagueScoreBoards(
    @SerializedName("league")
    val league: FootballLeagueItemModel? = null,
    @SerializedName("score_boards")
    val scoreBoards: List<FootballTeamResultItem>? = null
)
