/*
 * Declares storage for account users. It covers loading from SharedPreferences and persisting
 * through an editor, clearing, refreshing, storing and updating account data, and checking whether
 * a uid is allowed or current. Single-user and array lookups may return null, while the list
 * lookup is non-null. All behavior belongs to implementations.
 */
package com.ss.android.application.app.spipe

import android.content.Context
import android.content.SharedPreferences
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.buzz.login.UserInfo
import com.ss.android.coremodel.CoreModelItem

interface SpipeStorage {
    fun clear()
    fun getUser(): CoreModelItem?
    fun getUserArray(): Array<CoreModelItem>?
    fun getUserList(): List<CoreModelItem>
    fun isAllowed(uid: String): Boolean
    fun isCurrentUser(uid: String): Boolean
    fun load(from: SharedPreferences)
    fun persist(to: SharedPreferences.Editor)
    fun refresh()
    fun resolveLoginType(isProfileIdentical: Boolean, currentProfileLoginType: String): Int
    fun setLoginCallback(callback: UserInfo)
    fun storeAccount(uid: String, sessionKey: Context?)
    fun updateAccount(fromPush: Boolean, userInfo: AccountInfo, isFirstLogin: Boolean): Boolean
}
