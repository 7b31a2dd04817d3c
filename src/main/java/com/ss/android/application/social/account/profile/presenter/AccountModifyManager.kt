/*
 * Runs the two network steps of a profile edit as GlobalScope coroutines on
 * ThreadPools.apiDispatcher, each returning a Deferred that the caller awaits. uploadProfileImage
 * sends a local image file and yields the parsed UploadResult, whose uri the caller copies into
 * UserInfo.avatarUri. updateUserInfo then posts the change JSON built by toChangeJson and yields
 * the parsed ModifyResponse. Both yield null instead of throwing when the network is down or any
 * step fails, so callers need only a null check.
 */
package com.ss.android.application.social.account.profile.presenter

import android.content.Context
import android.text.TextUtils
import com.bytedance.common.utility.NetworkUtils
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.social.account.delegate.network.NetworkHelper
import com.ss.android.application.social.account.delegate.network.TokenCodecDelegate
import com.ss.android.application.social.account.profile.model.ModifyResponse
import com.ss.android.application.social.account.profile.model.OldUserInfo
import com.ss.android.application.social.account.profile.model.UploadResult
import com.ss.android.application.social.account.profile.model.UserInfo
import com.ss.android.application.social.account.profile.model.toChangeJson
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import java.io.File
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

object AccountModifyManager {
    /**
     * Yields null without uploading when url is null or empty, when the device reports no network,
     * or on any failure below.
     */
    fun uploadProfileImage(url: String?, context: Context): Deferred<UploadResult?> {
        return GlobalScope.async(ThreadPools.apiDispatcher) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return@async null
            }
            var uploadResult: UploadResult? = null
            if (!TextUtils.isEmpty(url)) {
                try {
                    val result = TokenCodecDelegate.getInstance().uploadFile(
                        NetworkHelper.getInstance().getImageUploadUrl(),
                        "image",
                        "image/*",
                        File(url)
                    )
                    // The reply is a BaseResp envelope whose data holds the UploadResult; the
                    // TypeToken keeps the generic type for Gson.
                    val baseResp = GsonProvider.getDefaultGson().fromJson<BaseResp<UploadResult>>(
                        result,
                        object : TypeToken<BaseResp<UploadResult>>() {}.type
                    )

                    // A 403 permission status and a non-success reply both throw, but the catch
                    // below turns them into a null result like any other error.
                    if (baseResp.permissionStatus == 403) {
                        throw ForbiddenException(baseResp.permissionStatus)
                    }

                    if (!baseResp.isSuccess) {
                        throw ServerRespException(baseResp.errorCode, resp = JsonParser().parse(result))
                    }

                    // A successful reply with no data still ends as null.
                    baseResp.data?.let {
                        uploadResult = it
                    }
                } catch (e: Exception) {
                    return@async null
                }
            }
            return@async uploadResult
        }
    }

    fun updateUserInfo(userInfo: UserInfo, oldUserInfo: OldUserInfo, context: Context): Deferred<ModifyResponse?> {
        return GlobalScope.async(ThreadPools.apiDispatcher) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return@async null
            }
            var result: ModifyResponse? = null
            try {
                // The body lists only changed fields, and the parsed reply is judged later by
                // ModifyResponse.isSuccess rather than by a BaseResp envelope.
                TokenCodecDelegate.getInstance().postJson(userInfo.requestUrl, toChangeJson(userInfo, oldUserInfo)).let {
                    result = GsonProvider.getDefaultGson().fromJson(it, ModifyResponse::class.java)
                }
            } catch (e: Exception) {
                // ignore
            }
            return@async result
        }
    }
}
