/*
 * Implements SpipeStorage with nothing behind it. Every write-side call (clear, persist, load,
 * storeAccount, refresh, setLoginCallback) does nothing. Every query answers as if no account
 * exists: login type 0, false for every check, a null user and array, and an empty list.
 */
package com.ss.android.application.app.spipe

import android.content.Context
import android.content.SharedPreferences
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.buzz.login.UserInfo
import com.ss.android.coremodel.CoreModelItem

class EmptyPlatformStore : SpipeStorage {
    private var account: CoreModelItem? = null
    override fun resolveLoginType(fromAuto: Boolean,  platname: String): Int {
        return 0
    }
    override fun clear() {

    }

    override fun persist(editor: SharedPreferences.Editor) {

    }

    override fun load(sp: SharedPreferences) {

    }

    override fun setLoginCallback(resp: UserInfo) {
    }

    override fun storeAccount(expiredPlatform: String, context: Context?) {
    }

    override fun isAllowed(platform: String): Boolean {
        return false
    }

    override fun updateAccount(forceUpdate: Boolean, info: AccountInfo, needRefresh: Boolean): Boolean {
        return false
    }

    override fun getUser(): CoreModelItem? {
        return account
    }

    override fun isCurrentUser(platform: String): Boolean {
        return false
    }

    override fun refresh() {
    }

    /**
     * Unlike getUserList, this returns null rather than an empty array, so callers must handle
     * both shapes.
     */
    override fun getUserArray(): Array<CoreModelItem>? {
        return null
    }

    override fun getUserList(): List<CoreModelItem> {
        return emptyList()
    }

}
