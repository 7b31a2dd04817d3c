/*
 * Both tests get the sheet through the service registry's ShareSheetFactory, show it on an
 * AbsActivity host and drain the main looper. They then look up the hint TextView inside the
 * sheet's own layout. BuzzSPModel.shareApkToWhatsappText is set before each sheet is built,
 * because the assertions depend on it. The sheet last shown is kept so the @After hook can dismiss
 * it.
 */
package com.ss.android.buzz.share

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.share.stub.ShareSheetFactory
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.AbsNetworkClient
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.utils.ConfigProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Buzz share panel: the registered share sheet factory builds the Buzz panel, whose
 * APK area offers the app on WhatsApp with the configured text, or the app's name by default.
 */
@RunWith(RobolectricTestRunner::class)
class BuzzDetailActionDialogTest {

    /**
     * An empty subclass gives Robolectric an instantiable AbsActivity to build as the sheet's
     * host.
     */
    class HostActivity : AbsActivity()

    /**
     * Item clicks are ignored, since the tests only read the sheet's layout and never tap its
     * items.
     */
    private val noClicks = object : ActionDialog.OnItemClickListener<DetailActionItem, ActionDialog> {
        override fun onItemClick(dialog: ActionDialog, view: View, item: DetailActionItem) {}
    }

    /**
     * The sheet last shown, for closeTheSheet; it stays null when a test fails before showing.
     */
    private var shown: ActionDialog? = null

    /** The sheet watches its host's layout while it shows: it is closed, so that no later test's frame reaches it. */
    @After
    fun closeTheSheet() {
        shown?.dismiss()
        // Idling the main looper runs whatever the dismissal posted to the main thread before the
        // next test begins.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun showSheet(): ActionDialog {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // The factory returns a nullable sheet, so the !! makes a missing panel fail right here.
        // Besides the host and the click listener, the call passes false, a ParaInfo for the
        // buzz_card_more position, one empty group of items, an event helper named after this
        // test, the default network client and the registered config.
        val sheet = ServiceManager.getService(ShareSheetFactory::class.java).createSheet(
            activity, false, ParaInfo("buzz_card_more", 0), noClicks,
            mutableListOf(mutableListOf<DetailActionItem>()), EventParamHelper("BuzzDetailActionDialogTest"),
            AbsNetworkClient.getDefault(), ServiceManager.getService(ConfigProvider::class.java).getConfig()
        )!!
        sheet.show()
        shown = sheet
        // Idling lets the work posted by show() finish before any view is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    @Test
    fun panelShowsTheConfiguredApkShareText() {
        BuzzSPModel.shareApkToWhatsappText.value = "Send the app to friends"
        val sheet = showSheet()
        // The factory must hand back the Buzz subclass, not only a generic ActionDialog, and it
        // must be showing.
        assertTrue(sheet is BuzzDetailActionDialog && sheet.isShowing)
        val hint = sheet.findViewById<TextView>(R.id.buzz_action_dialog_share_apk_hint)
        assertEquals("Send the app to friends", hint.text.toString())
    }

    @Test
    fun withoutConfiguredTextTheHintNamesTheApp() {
        // An empty string counts as no configured text. The hint then falls back to the
        // buzz_share_apk_to_whatsapp resource, formatted with app_name.
        BuzzSPModel.shareApkToWhatsappText.value = ""
        val sheet = showSheet()
        val hint = sheet.findViewById<TextView>(R.id.buzz_action_dialog_share_apk_hint)
        val context = sheet.context
        assertEquals(context.getString(R.string.buzz_share_apk_to_whatsapp, context.getString(R.string.app_name)),
            hint.text.toString())
    }
}
