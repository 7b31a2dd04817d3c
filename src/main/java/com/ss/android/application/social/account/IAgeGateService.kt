package com.ss.android.application.social.account

import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * The age gate before sign-in: whether it applies, asking the user for a birthday, and sending the
 * birthday that was picked.
 */
interface IAgeGateService {
    fun isAuthorized(): Boolean

    /** Asks for the birthday; [success] runs when the gate is passed, [failure] gets the birthday or an error text. */
    fun authorize(trackParams: EventParamHelper?, success: () -> Unit, failure: (String) -> Unit, loginStyle: Int)

    fun postBirthDay(birthday: String)
}
