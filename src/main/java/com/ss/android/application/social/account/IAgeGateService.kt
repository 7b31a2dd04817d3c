package com.ss.android.application.social.account

/** The age gate before login, under the name some callers use: the same service as [AccountAuthApi]. */
typealias IAgeGateService = AccountAuthApi
