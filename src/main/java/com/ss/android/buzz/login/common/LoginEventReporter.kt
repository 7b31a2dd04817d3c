/*
 * Turns a LoginResult into a GsmaLoginResultEvent and sends it through StatisticSender. It copies
 * the source, content ids, result, step, error, timing, operator and location fields one for one.
 */
package com.ss.android.buzz.login.common

import com.ss.android.buzz.event.BuzzEvents.LoginResult
import com.ss.android.framework.statistic.model.StatisticSender

object LoginEventReporter {
    @JvmStatic
    fun reportLoginResult(loginResult: LoginResult) {
        val event = GsmaLoginResultEvent().apply {
            setLoginFrom(loginResult.mLoginFrom)
            // The login type is fixed as phone and is not read from the LoginResult.
            setLoginType("phone")
            setGroupId(loginResult.mGroupId)
            setItemId(loginResult.mItemId)
            setCategoryName(loginResult.mCategoryName)
            setArticleClass(loginResult.mArticleClass)
            setArticleSubClass(loginResult.mArticleSubClass)
            setEventTrace(loginResult.mEventTrace)
            setLoginResult(loginResult.mLoginResult)
            setStep(loginResult.mStep)
            setErrorString(loginResult.mErrorString)
            setErrorCode(loginResult.mErrorCode)
            setTokenDuration(loginResult.mTokenDuration)
            setOperator(loginResult.mOperator)
            setApiDuration(loginResult.mApiDuration)
            setGsmaDuration(loginResult.mGSMADuration)
            setGsmaLoginFailed(loginResult.mGSMALoginFailed)
            setSubType(loginResult.mSubType)
            setCity(loginResult.mCity)
            setLongitude(loginResult.mLongitude)
            setLatitude(loginResult.mLatitude)
        }
        // Each call builds a fresh event and sends it once, so nothing is kept between reports.
        StatisticSender.send(event)
    }
}
