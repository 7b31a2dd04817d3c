package com.ss.android.application.social.account.business.model

import android.content.Context
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.social.account.delegate.network.NetworkHelper
import com.ss.android.application.social.account.profile.model.OldUserInfo
import com.ss.android.application.social.account.profile.model.UserInfo
import com.ss.android.application.social.account.profile.presenter.AccountModifyManager
import kotlinx.coroutines.runBlocking
import rx.Observable

/**
 * Saves the signed-in user's profile edits: a new avatar picture is uploaded first, then the
 * changed name, avatar and description are posted against the profile as AccountDataManager
 * holds it. Each call gives one Result on the thread it is subscribed on. The profile request has
 * no gender field, so isMale is not sent.
 */
object AccountBusinessModel {

    /** avatarUrl is the uploaded avatar's address from the server, null when none was uploaded. */
    class Result(@JvmField val success: Boolean, @JvmField val avatarUrl: String?)

    @JvmStatic
    fun saveAccountInfo(isMale: Boolean, avatarPath: String?, userName: String?, context: Context): Observable<Result> =
        save(userName, avatarPath, AccountDataManager.getInstance().description, context)

    @JvmStatic
    fun saveAccountDescription(isMale: Boolean, userName: String?, description: String?, context: Context): Observable<Result> =
        save(userName, null, description ?: "", context)

    private fun save(name: String?, avatarPath: String?, description: String?, context: Context): Observable<Result> =
        Observable.fromCallable {
            runBlocking {
                val account = AccountDataManager.getInstance()
                val old = OldUserInfo(account.userName, account.avatarUrl, account.description)
                val info = UserInfo(name ?: "", avatarPath ?: account.avatarUrl, description ?: "",
                    NetworkHelper.getInstance().getProfileExtra())
                var avatarUrl: String? = null
                if (!avatarPath.isNullOrEmpty()) {
                    // a picture that doesn't upload fails the save
                    val upload = AccountModifyManager.uploadProfileImage(avatarPath, context).await()
                        ?: return@runBlocking Result(false, null)
                    info.avatarUri = upload.uri
                    avatarUrl = upload.avatarUrl
                }
                val response = AccountModifyManager.updateUserInfo(info, old, context).await()
                Result(response?.isSuccess == true, avatarUrl)
            }
        }
}
