package com.ss.android.buzz.login.common

import com.ss.android.buzz.event.BuzzEvents.LoginResult
import com.ss.android.framework.statistic.model.StatisticSender

object LoginEventReporter {
    @JvmStatic
    fun reportLoginResult(loginResult: LoginResult) {
        // Copies the LoginResult fields one-to-one into a single event. The login type is always
        // "phone", whatever loginFrom is.
        val event = GsmaLoginResultEvent().apply {
            setLoginFrom(loginResult.loginFrom)
            setLoginType("phone")
            setGroupId(loginResult.groupId)
            setItemId(loginResult.itemId)
            setCategoryName(loginResult.categoryName)
            setArticleClass(loginResult.articleClass)
            setArticleSubClass(loginResult.articleSubClass)
            setEventTrace(loginResult.eventTrace)
            setLoginResult(loginResult.result)
            setStep(loginResult.step)
            setErrorString(loginResult.errorString)
            setErrorCode(loginResult.errorCode)
            setTokenDuration(loginResult.tokenDuration)
            setOperator(loginResult.operator)
            setApiDuration(loginResult.apiDuration)
            setGsmaDuration(loginResult.gsmaDuration)
            setGsmaLoginFailed(loginResult.gsmaLoginFailed)
            setSubType(loginResult.subType)
            setCity(loginResult.city)
            setLongitude(loginResult.longitude)
            setLatitude(loginResult.latitude)
        }
        // Each call sends exactly one event, with no deduplication across repeated results.
        StatisticSender.send(event)
    }
}
