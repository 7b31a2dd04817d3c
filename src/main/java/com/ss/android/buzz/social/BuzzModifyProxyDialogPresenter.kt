/*
 * Drives the profile-edit dialog. run fills the view from the stored session name and avatar, and
 * onDialogShown and reportResult send analytics events. updateProfileAsync works on the API
 * dispatcher: it decodes the chosen image and rewrites it as a JPEG in the cache, uploads it, and
 * stores the returned URL. It then sends name, gender and avatar URI to the login service and
 * yields that call's result. When no new URI was obtained and no avatar is stored, one of twelve
 * default URIs is chosen at random instead.
 */
package com.ss.android.buzz.social

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.widget.Toast
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.social.account.business.model.AvatarUploadModel
import com.ss.android.application.social.account.delegate.network.NetworkHelper
import com.ss.android.application.social.account.delegate.network.TokenCodecDelegate
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.buzz.login.ILoginManager
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.toast.ToastUtils
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

class BuzzModifyProxyDialogPresenter(
    val context: Context,
    private val view: ModifyProxyContract.ModifyProxyView,
    private val eventParamHelper: EventParamHelper
) : ModifyProxyContract.ModifyProxyPresenter {
    companion object {
        /**
         * A fixed name means every compression overwrites the same cache file.
         */
        const val AVATAR_FILE_NAME = "upload.JPEG"
    }

    override fun run() {
        view.setUserName(SpipeData.instance().userName)
        // A null or empty stored URL is skipped, so the view keeps whatever avatar it already
        // shows.
        if (!TextUtils.isEmpty(SpipeData.instance().avatarUrl)) {
            view.setAvatarUrl(SpipeData.instance().avatarUrl)
        }
    }


    override fun reportResult(success: Boolean) {
        // The second value is read from the view at call time: "done" with an enabled update
        // button sends 1, otherwise 0.
        send(BuzzEvents.LoginUserProfileEditResult(
            eventParamHelper, if (success) "done" else "cancel", if (view.isUpdateEnabled()) 1 else 0
        ), context)
    }

    override fun onDialogShown() {
        send(BuzzEvents.LoginUserProfileEditShow(
            eventParamHelper
        ), context)
    }

    /**
     * Resolved once, when the presenter is constructed.
     */
    private val loginService = ServiceManager.getService(
        ILoginManager::class.java
    )

    override fun updateProfileAsync(
        name: String?,
        avatar: String?,
        gender: Int
    ): Deferred<ILoginManager.UpdateUserInfoResult> {
        // GlobalScope ties the job to no lifecycle; closing the dialog does not cancel the upload
        // or update.
        return GlobalScope.async(ThreadPools.getApiDispatcher()) {
            var avatarUri: String? = null

            avatar?.let {
                val path = compressImageToFile(context, it)
                path?.let {
                    val result = uploadAvatar(context, it)
                    // The new URL is saved locally as soon as the upload succeeds, before the
                    // profile update itself has run or succeeded.
                    if (result?.url != null) {
                        SpipeData.instance().setAvatarUrl(result.url)
                    }
                    result?.uri?.let {
                        avatarUri = it
                    }
                }
            }

            // Example: the upload fails and the stored avatar URL is empty, so a random default
            // URI is sent; if a URL is stored, null is sent. An upload whose response lacks "uri"
            // yields an empty string, not null, so this branch is skipped.
            if (avatarUri == null) {
                avatarUri = if (TextUtils.isEmpty(SpipeData.instance().avatarUrl))
                    defaultAvatarUri
                else null
            }
            // await suspends until the login service answers, and its result becomes the value of
            // the returned Deferred.
            loginService.updateUserInfoAsync(
                ILoginManager.LoginUserInfo(
                    name,
                    gender = gender.toString(),
                    avatarUri = avatarUri
                )
            ).await()
        }
    }

    private fun compressImageToFile(context: Context, imagePath: String): String? {
        // decodeFile returns null for a missing or non-image path, which ends the avatar step with
        // no upload.
        val image = BitmapFactory.decodeFile(imagePath)
        image ?: return null

        val file = getAvatarCacheFile(context)
        var os: FileOutputStream? = null
        val path = try {
            os = FileOutputStream(file)
            // Quality 100 re-encodes at full quality; only the format changes to JPEG.
            image.compress(Bitmap.CompressFormat.JPEG, 100, os)
            os.flush()
            os.close()

            file.absolutePath
        } catch (ex: IOException) {
            // The finally block still runs before this return, so the stream is closed on failure
            // too.
            return null
        } finally {
            try {
                os?.close()
            } catch (ex: IOException) {
                // Ignore
            }
        }

        return path
    }

    private fun getAvatarCacheFile(context: Context): File {
        // The images subdirectory under the cache dir is created on demand before the file is
        // opened.
        val path = context.cacheDir.toString() + "/images/"
        val file = File(path)
        file.mkdirs()
        return File(file, AVATAR_FILE_NAME)
    }

    private fun uploadAvatar(context: Context, filePath: String): AvatarUploadModel.UploadResult? {
        // Without a network a toast is shown and null returned, so updateProfileAsync continues
        // with the fallback avatar logic.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Action with no network
            ToastUtils.show(
                context.resources.getString(R.string.ss_error_no_connections),
                Toast.LENGTH_SHORT
            );
            return null
        }

        val data: String? = try {
            val tokenCodecDelegate = TokenCodecDelegate.getInstance()
            val helper = NetworkHelper.getInstance()
            tokenCodecDelegate.uploadFile(
                helper.uploadImageUrl,
                "image",
                "image/*",
                File(filePath)
            )
        } catch (e: Exception) {
            // Any upload failure is reported as a connection timeout
            ToastUtils.show(context.resources.getString(R.string.ss_error_connect_timeout), Toast.LENGTH_SHORT)
            null
        }
        // A null body, from the exception path, skips parsing and returns null.
        return if (data != null) parseUploadResponse(data) else null
    }

    private fun parseUploadResponse(data: String): AvatarUploadModel.UploadResult? {
        val result = AvatarUploadModel.UploadResult()
        try {
            val detailObj = JSONObject(data)
            val responseData = detailObj.optJSONObject("data")
            // If "data" is missing, optJSONObject gives null and this line throws; a missing or
            // empty array throws at get(0). Both are caught and yield null.
            val thumbUrlList = responseData.getJSONArray("thumb_url_list")
            val jsonObject = thumbUrlList.get(0) as JSONObject
            // optString gives "" for a missing key, so url and uri can be empty strings rather
            // than null.
            val url = jsonObject.optString("url")

            val uri = responseData.optString("uri")
            result.url = url
            result.uri = uri
        } catch (e: Exception) {
            return null
        }

        return result
    }

    /**
     * The lazy delegate picks once per presenter instance, so repeated updates reuse the same
     * default.
     */
    private val defaultAvatarUri: String by lazy {
        val keys = arrayListOf(
            "f05b5ee56457c0b20d31",
            "f05b5ee57bccc0128be7",
            "f05b5ee58eb040c7d8c8",
            "f05b5ee5a79b80b1a1be",
            "f05b5ee5bb0f80b4c194",
            "f05b5ee5ce1080c60d01",
            "f05b5ee5e08740c5a288",
            "f05b5ee5f57500b28178",
            "f05b5ee61b9a40bdfd27",
            "f05b5ee6343500b35ac0",
            "f05b5ee67c7b80b31792",
            "f05b5ee691f680b11d2c"
        )

        // nextInt(size) gives an index from 0 to 11, each of the twelve entries equally likely.
        keys[Random().nextInt(keys.size)]
    }
}
