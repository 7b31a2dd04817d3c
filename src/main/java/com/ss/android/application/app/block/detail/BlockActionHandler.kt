/*
 * Turns a block or unblock link into a dialog request and turns the result into a toast. handleUri
 * reads media_id, media_name and is_to_block from the query, drops links without a numeric id, and
 * hands the rest to the given BlockUserAction. showBlockResultToast picks the success or failure
 * text for a block or an unblock.
 */
package com.ss.android.application.app.block.detail

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.bytedance.i18n.business.user.service.UriHandler
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.block.model.BlockActionResult
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.topbuzz.block.user.action.BlockUserAction
import com.ss.android.uilib.toast.ToastUtils

object BlockActionHandler : UriHandler {
    override fun handleUri(userAction: BlockUserAction?, uri: Uri) {
        val blockUserId = uri.getQueryParameter("media_id")
        var blockUserName: String? = uri.getQueryParameter("media_name")
        // A missing or blank id ends the call silently, with nothing reported.
        if (blockUserId == null || blockUserId.isBlank()) {
            return
        }
        // A missing name is reported, and an empty name is used so the dialog can still show.
        if (blockUserName == null) {
            ThrowableReporter.reportSafely(RuntimeException("Unexpected userName == null"))
            blockUserName = ""
        }
        // Only the exact value "1" means block. A missing value or any other value, such as
        // "true", means unblock.
        val isBlock: Boolean =
            TextUtils.equals(uri.getQueryParameter("is_to_block"), "1")
        // An id that is not a number or does not fit in a Long, such as "12ab", is reported and no
        // dialog is shown.
        val mediaId: Long = try {
            blockUserId.toLong()
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
            return
        }
        // With a null userAction nothing happens after parsing.
        userAction?.showBlockDialog(isBlock, blockUserName, mediaId)
    }

    fun showBlockResultToast(
        activity: Activity,
        result: BlockActionResult?,
        mediaName: String?,
        isBlock: Boolean
    ) {
        // A null result counts as a failure.
        val hasSucceed = result?.isSuccess() ?: false
        if (hasSucceed) {
            val resultToast: String = if (isBlock) {
                activity.resources.getString(R.string.block_result_success_toast)
            } else {
                activity.resources.getString(R.string.unblock_result_success_toast)
            }
            // The name is put into the string's format. A null mediaName appears as "null" through
            // %s.
            ToastUtils.showToast(String.format(resultToast, mediaName), Toast.LENGTH_SHORT)
        } else {
            // A failed block uses the name in its message, whichever of the two texts is chosen.
            val resultToast: String = if (isBlock) {
                // 如果因为超上限而 Block 失败，Toast 文案不一样
                val blockFailToast: String = if (result?.isAlreadyBlocked() ?: false) {
                    activity.resources.getString(R.string.buzz_block_full_msg)
                } else {
                    activity.resources.getString(R.string.block_result_fail_toast)
                }
                String.format(blockFailToast, mediaName)
            } else {
                // A failed unblock shows its text without the name.
                activity.resources.getString(R.string.unblock_result_fail_toast)
            }
            ToastUtils.showToast(resultToast, Toast.LENGTH_SHORT)
        }
    }
}
