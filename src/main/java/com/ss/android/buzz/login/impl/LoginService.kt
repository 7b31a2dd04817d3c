package com.ss.android.buzz.login.impl

/**
 * The login service type that DefaultLoginService stands for; it declares no members.
 */
interface LoginService
