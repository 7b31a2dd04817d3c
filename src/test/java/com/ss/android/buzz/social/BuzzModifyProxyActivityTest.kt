/*
 * Both tests set BuzzSPModel.enableForceUploadAvatar before building BuzzModifyProxyActivity, so
 * the flag is in place when setup runs. Both find the edit form as the fragment tagged "dialog".
 * The second test swaps the form's presenter for a stub that answers at once with a rejected
 * update. It hands the form a picked image through onActivityResult, fills in the name and presses
 * Done.
 */
package com.ss.android.buzz.social

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.login.ILoginManager
import com.ss.android.utils.GsonProvider
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The profile-edit page opens its edit form, and Back cannot skip it while a new avatar is required. */
@RunWith(RobolectricTestRunner::class)
class BuzzModifyProxyActivityTest {

    @Test
    fun opensTheEditFormAndBackIsBlockedWhileAvatarIsRequired() {
        BuzzSPModel.enableForceUploadAvatar.value = true
        val activity = Robolectric.buildActivity(BuzzModifyProxyActivity::class.java).setup().get()

        assertNotNull(activity.supportFragmentManager.findFragmentByTag("dialog"))
        // Back is sent straight to the activity; with the flag on, the activity must not start
        // finishing.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aRejectedAvatarShowsItsReasonAndDoneStaysAvailableWhileAvatarIsRequired() {
        BuzzSPModel.enableForceUploadAvatar.value = true
        val activity = Robolectric.buildActivity(BuzzModifyProxyActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.findFragmentByTag("dialog") as BuzzModifyProxyDialogFragmentV1
        // The rejection is parsed with the app's default Gson. The keys code, extra.avatar_result
        // and extra.avatar_message therefore have to match the serialized names of
        // UpdateUserInfoResult: avatar_result false is the rejection, and avatar_message is the
        // reason shown to the user.
        val rejected = GsonProvider.getDefaultGson().fromJson(
            "{\"code\":1,\"extra\":{\"avatar_result\":false,\"avatar_message\":\"Pick another picture\"}}",
            ILoginManager.UpdateUserInfoResult::class.java
        )
        // updateProfileAsync returns an already completed CompletableDeferred, so the rejection is
        // available at once with no network call. The other presenter members do nothing.
        page.presenter = object : ModifyProxyContract.ModifyProxyPresenter {
            override fun updateProfileAsync(name: String?, avatarPath: String?, gender: Int) = CompletableDeferred(rejected)
            override fun reportResult(success: Boolean) {}
            override fun onDialogShown() {}
            override fun run() {}
        }
        // The result goes directly to the fragment with a file uri as the picked image, so no
        // picker Activity has to run.
        page.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///cache/head/1.jpg")))
        activity.findViewById<AppCompatEditText>(R.id.account_login_name_edittext).setText("Ann")

        val done = activity.findViewById<Button>(R.id.account_login_done_button)
        done.performClick()

        val reason = activity.findViewById<TextView>(R.id.new_avatar_illegal_tips_tv)
        assertEquals(View.VISIBLE, reason.visibility)
        assertEquals("Pick another picture", reason.text.toString())
        // After the rejected update, Done is expected to be enabled.
        assertTrue(done.isEnabled)
    }
}
