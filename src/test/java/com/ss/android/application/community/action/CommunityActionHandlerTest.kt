package com.ss.android.application.community.action

import android.view.View
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.community.CommunityAction
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A comment action (like, follow...) asks for sign-in only under the server's login-dialog switch
 * and only in the two app ids that use it; this app's id runs the action at once, switch or not.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityActionHandlerTest {

    @Test
    fun aSignedOutUsersActionRunsAtOnceInThisApp() {
        BuzzSPModel.loginDialogSwitch.value = true
        val view = View(RuntimeEnvironment.getApplication())
        val results = ArrayList<String>()
        ServiceManager.getService(CommunityAction::class.java).performAction(
            "like", view, RuntimeEnvironment.getApplication(), EventParamHelper("CommunityActionHandlerTest"),
            object : ActionCallback {
                override fun onActionAllowed(viewToActed: View, action: String) {
                    results.add("allowed $action")
                }

                override fun onActionBlocked(action: String) {
                    results.add("blocked $action")
                }
            })
        assertEquals(listOf("allowed like"), results)
        BuzzSPModel.loginDialogSwitch.value = false
    }
}
