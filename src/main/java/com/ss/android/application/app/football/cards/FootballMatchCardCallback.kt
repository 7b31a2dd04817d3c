/*
 * Receives match card events: clicks, exposure, hiding, status changes, detail requests and
 * view-more clicks. Three members have empty default bodies, and onMatchHidden,
 * onMatchStatusChanged and onDetailRequested must be implemented.
 */
package com.ss.android.application.app.football.cards

import com.ss.android.application.app.football.detail.FootballMatchDetail
import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel

interface FootballMatchCardCallback {
    fun onMatchClicked(match: FootballMatchFeedCardItemModel) {}
    fun onMatchExposed(match: FootballMatchFeedCardItemModel) {}
    fun onMatchHidden(match: FootballMatchFeedCardItemModel)
    fun onMatchStatusChanged(matchId: String)
    fun onDetailRequested(detail: FootballMatchDetail)
    fun onViewMoreClicked(matchList: FootballMatchFeedCardItemModel?) {}
}
