/*
 * Shows a dialog that names the needed permissions and offers to open the settings screen, with
 * the activity's enter and exit transitions replaced by the stay animation. The permissions,
 * message and button text come from the saved state if there is one, otherwise from the launch
 * extras. Missing or empty permissions end the activity at once. Cancelling, the negative button
 * and the positive button all finish the activity. onSaveInstanceState copies the extras, so a
 * recreated instance reads the same keys.
 */
package com.ss.android.uilib.base.page.permission

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ss.android.article.mynews.br.R

private const val TAG = "sys_perm_act"

class SystemPermissionDialogActivity : AppCompatActivity() {

    /**
     * Set in onCreate before the dialog text is built. getSimpleSystemPermissionTip asserts it is
     * non-null.
     */
    private var permissions: Array<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the extras. It contains the same keys because
        // onSaveInstanceState copies the extras into it.
        val bundle = savedInstanceState ?: intent.extras
        if (bundle == null) {
            Log.e(TAG, "bundle is null")
            finish()
            return
        }
        permissions = bundle.getStringArray(EXTRA_KEY_PERMISSIONS)
        // isNullOrEmpty covers both a missing key and an empty array; either way no dialog is
        // shown.
        if (permissions.isNullOrEmpty()) {
            Log.e(TAG, "perms:$permissions")
            finish()
            return
        }
        // The default message is built from the permissions field, so that field must already be
        // set and non-empty by this point.
        val dialogMessage = bundle.getString(EXTRA_KEY_DIALOG_MESSAGE)
            ?: getSimpleSystemPermissionTip()
        val confirmButton = bundle.getString(EXTRA_KEY_CONFIRM_BUTTON)
            ?: getGoToSettingsText()
        AlertDialog.Builder(this)
            .setMessage(dialogMessage)
            .setNegativeButton(R.string.permission_cancel) { _, _ ->
                finish()
            }
            .setOnCancelListener {
                finish()
            }
            .setPositiveButton(confirmButton) { _, _ ->
                try {
                    val intent = PermissionSettingsHelper.createSettingsIntent(this)
                    // The intent is pinned to the package of the first activity that resolves it.
                    // If none resolves it, only an error is logged.
                    val infoList = packageManager
                        .queryIntentActivities(
                            intent,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )
                    val firstResolveInfo = infoList.firstOrNull()
                    if (firstResolveInfo != null) {
                        intent.setPackage(firstResolveInfo.activityInfo.packageName)
                        startActivity(intent)
                    } else {
                        Log.e(TAG, "no handler:$intent")
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e(TAG, "intent fail", e)
                } finally {
                    // finish runs in finally, so the activity closes whether the settings screen
                    // started, no handler was found, or NameNotFoundException was caught.
                    finish()
                }
            }.show()
        /**
         * 关闭页面切换动画
         */
        overridePendingTransition(R.anim.stay, R.anim.stay)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The extras are copied after super, so the restored bundle holds the same keys that
        // onCreate reads.
        intent.extras?.let { outState.putAll(it) }
    }

    override fun finish() {
        super.finish()
        /**
         * 关闭页面切换动画
         */
        overridePendingTransition(R.anim.stay, R.anim.stay)
    }

    private fun getSimpleSystemPermissionTip(): String {
        // The plural form is picked by the permission count, and the labels are joined with the
        // default comma separator as the format argument. For example, two permissions select the
        // plural text for two, with both labels listed.
        val perms = permissions!!
        /**
         * 拼装提示文本
         */
        val tip = resources.getQuantityString(
            R.plurals.permission_never_ask_tips,
            perms.size, perms.joinToString { getPermissionLabel(it) }
        )
        return tip
    }

    private fun getGoToSettingsText(): String {
        return getString(R.string.permission_go_to_settings)
    }

    /**
     * Keys read from the launch extras or saved state in onCreate. Permissions must be present;
     * the message and button text fall back to defaults when absent.
     */
    companion object {

        /**
         * 权限列表
         */
        const val EXTRA_KEY_PERMISSIONS = "permissions"

        /**
         * 自定义提示
         */
        const val EXTRA_KEY_DIALOG_MESSAGE = "dialog_message"

        /**
         * 自定义按钮文本
         */
        const val EXTRA_KEY_CONFIRM_BUTTON = "confirm_button"

    }
}
