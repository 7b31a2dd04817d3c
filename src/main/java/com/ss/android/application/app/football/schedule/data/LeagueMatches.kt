/*
 * Gson model that pairs one league with its matches inside a schedule day. The setters are
 * private, so outside code only reads what Gson fills in, and either field stays null when its key
 * is absent.
 */
package com.ss.android.application.app.football.schedule.data

import com.google.gson.annotations.SerializedName
import com.ss.android.application.app.football.entity.FootballLeagueItemModel
import com.ss.android.application.app.football.entity.FootballMatchItemModel

class LeagueMatches {
  @SerializedName("league")
  var league: FootballLeagueItemModel? = null
    private set

  @SerializedName("matches")
  var matchList: List<FootballMatchItemModel>? = null
    private set
}
