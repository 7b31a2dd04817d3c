/*
 * Provides current user info as a nullable UserInfo, a read-only holder of login state, name,
 * avatar and ids.
 */
package com.ss.android.article.ugc.depend

interface UgcUserProvider {
    fun getUserInfo(): UserInfo?
    class UserInfo(
        val loggedIn: Boolean,
        val name: String,
        val avatarUrl: String,
        val deviceId: String,
        val userId: String,
        val heloId: String
    )
}
