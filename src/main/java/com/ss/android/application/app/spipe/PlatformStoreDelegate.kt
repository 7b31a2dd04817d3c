/*
 * Implements SpipeStorage by forwarding each call, with the same arguments, to
 * SpipePlatformManager and returning its result unchanged. The delegate holds no state of its own.
 * Account data, login type and persisted preferences all live in the manager, so any rules on call
 * order belong to it. Because EmptyPlatformStore implements the same interface, the two classes
 * can be swapped without changing callers.
 */
package com.ss.android.application.app.spipe

import android.content.Context
import android.content.SharedPreferences
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.buzz.login.UserInfo
import com.ss.android.coremodel.CoreModelItem

class PlatformStoreDelegate : SpipeStorage {
    /**
     * Referenced by name, not constructed, so every delegate instance reads and writes the same
     * manager state.
     */
    private val platformStoreImpl = SpipePlatformManager

    override fun resolveLoginType(fromAuto: Boolean, platname: String): Int {
        return platformStoreImpl.resolveLoginType(fromAuto, platname)
    }

    override fun clear() {
        platformStoreImpl.clear()
    }

    override fun persist(editor: SharedPreferences.Editor) {
        platformStoreImpl.persist(editor)
    }

    override fun load(sp: SharedPreferences) {
        platformStoreImpl.load(sp)
    }

    override fun setLoginCallback(resp: UserInfo) {
        platformStoreImpl.setLoginCallback(resp)
    }

    override fun storeAccount(expiredPlatform: String, context: Context?) {
        platformStoreImpl.storeAccount(expiredPlatform, context)
    }

    override fun isAllowed(platform: String): Boolean {
        return platformStoreImpl.isAllowed(platform)
    }

    override fun updateAccount(forceUpdate: Boolean, info: AccountInfo, needRefresh: Boolean): Boolean {
        return platformStoreImpl.updateAccount(forceUpdate, info, needRefresh)
    }

    override fun getUser(): CoreModelItem? {
        return platformStoreImpl.getUser()
    }

    override fun isCurrentUser(platform: String): Boolean {
        return platformStoreImpl.isCurrentUser(platform)
    }

    override fun refresh() {
        platformStoreImpl.refresh()
    }

    override fun getUserArray(): Array<CoreModelItem>? {
        return platformStoreImpl.getUserArray()
    }

    override fun getUserList(): List<CoreModelItem> {
        return platformStoreImpl.getUserList()
    }
}
