/*
 * Declares a LoginService implementation with no members of its own.
 */
package com.ss.android.buzz.login.impl

class DefaultLoginService : LoginService {

}
