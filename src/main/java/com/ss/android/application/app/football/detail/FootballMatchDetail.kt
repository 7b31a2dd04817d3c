package com.ss.android.application.app.football.detail

import com.ss.android.application.app.football.entity.FootballMatchFeedCardItemModel

/**
 * The answer of one match-detail request: the match card that came back, whether the request
 * succeeded, and the error message when it failed.
 */
class FootballMatchDetail {
    private var matchInfo: FootballMatchFeedCardItemModel? = null
    private var success = false
    private var error: String? = null

    val model: FootballMatchFeedCardItemModel?
        get() = matchInfo

    val isLoaded: Boolean
        get() = success

    val matchId: String?
        get() = matchInfo?.match?.id

    fun setMatchInfo(info: FootballMatchFeedCardItemModel?) {
        matchInfo = info
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    fun setErrorMessage(message: String?) {
        error = message
    }
}
